package idcapture;

import com.telrofen.welcome_sdk.R;

/**
 * The hints the capture screen shows over the camera's picture: how to begin, and what keeps the capture from
 * going on. A skippable hint gives way to the next one; a persistent one stays until another replaces it.
 */
public enum CaptureHint {
    AUTO_CAPTURE(R.string.welcome_hint_auto_capture, 0, false, true),
    ID_INTRO(R.string.welcome_hint_id_intro, 0, true, false),
    PASSPORT_INTRO(R.string.welcome_hint_passport_intro, 0, true, false),
    ID_FIRST_ISSUE(R.string.welcome_hint_id_not_found, R.drawable.welcome_ic_warning, true, false),
    ID_SECOND_ISSUE(R.string.welcome_hint_id_too_far, R.drawable.welcome_ic_warning, true, false),
    ID_THIRD_ISSUE(R.string.welcome_hint_id_blurred, R.drawable.welcome_ic_warning, true, false),
    PASSPORT_FIRST_ISSUE(R.string.welcome_hint_passport_not_found, R.drawable.welcome_ic_warning, true, false),
    PASSPORT_SECOND_ISSUE(R.string.welcome_hint_passport_too_far, R.drawable.welcome_ic_warning, true, false),
    PASSPORT_THIRD_ISSUE(R.string.welcome_hint_passport_blurred, R.drawable.welcome_ic_warning, true, false),
    GENERIC_FIRST_ISSUE(R.string.welcome_hint_document_not_found, R.drawable.welcome_ic_warning, true, false),
    GENERIC_SECOND_ISSUE(R.string.welcome_hint_document_blurred, R.drawable.welcome_ic_warning, true, false);

    private static final long DURATION_MS = 3000L;

    private final int messageRes;
    private final int iconRes;
    private final boolean skippable;
    private final boolean persistent;

    CaptureHint(int messageRes, int iconRes, boolean skippable, boolean persistent) {
        this.messageRes = messageRes;
        this.iconRes = iconRes;
        this.skippable = skippable;
        this.persistent = persistent;
    }

    public int getMessageRes() {
        return messageRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    /** What accessibility services read out: the hint itself. */
    public int getAnnouncementRes() {
        return messageRes;
    }

    public long getDuration() {
        return DURATION_MS;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public boolean isPersistent() {
        return persistent;
    }
}

package co.lorbemex.android

/**
 * What a smart action asks the end user for. The pre-session checklist maps rows by ordinal
 * (0 photo, 3 screenshot, 4 text, 5 video, 7 verification), so the order is fixed.
 */
enum class MediaType {
    PHOTO,
    SCREENSHOT_PREVIEW,
    COBROWSE,
    SCREENSHOT,
    TEXT,
    VIDEO,
    VIDEO_PREVIEW,
    VERIFY
}

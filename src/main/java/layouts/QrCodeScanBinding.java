/*
 * Holds the views of the qr_code_scan layout, whose root is a FrameLayout. A screen reaches the
 * scan frame, vignette, borders, texts, buttons and failure hint as fields instead of looking each
 * one up.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.commons.ui.ScanFrameView;
import com.telrofen.welcome_sdk.commons.ui.VignetteView;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout qr_code_scan, as its view binding gives them.
 */
public final class QrCodeScanBinding {
    private final FrameLayout rootView;
    public final FrameLayout contentRoot;
    public final VignetteView vignette;
    public final View frameBorder;
    public final View frameOverlay;
    public final ScanFrameView scanFrame;
    public final IncodeTextView statusText;
    public final IncodeTextView messageText;
    public final IncodeButton captureButton;
    public final IncodeButton primaryButton;
    public final View failureHint;

    /**
     * Each field is looked up once by id under the root. An id missing from the layout leaves its
     * field null, and a root that is not a FrameLayout fails the cast.
     */
    private QrCodeScanBinding(View root) {
        rootView = (FrameLayout) root;
        contentRoot = root.findViewById(R.id.content_root);
        vignette = root.findViewById(R.id.vignette);
        frameBorder = root.findViewById(R.id.frame_border);
        frameOverlay = root.findViewById(R.id.frame_overlay);
        scanFrame = root.findViewById(R.id.scan_frame);
        statusText = root.findViewById(R.id.status_text);
        messageText = root.findViewById(R.id.message_text);
        captureButton = root.findViewById(R.id.capture_button);
        primaryButton = root.findViewById(R.id.primary_button);
        failureHint = root.findViewById(R.id.failure_hint);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static QrCodeScanBinding inflate(LayoutInflater inflater) {
        // This form inflates without a parent, so the root gets no layout parameters from one and
        // stays detached.
        return inflate(inflater, null, false);
    }

    public static QrCodeScanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.qr_code_scan, parent, false);
        // The parent was passed to inflate only for its layout parameters; the root is added here
        // only when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QrCodeScanBinding bind(View root) {
        return new QrCodeScanBinding(root);
    }
}

/*
 * Holds the views of the qr_failure_hint layout: its LinearLayout root, an inner container and a
 * dismiss button, all bound by id when the binding is built.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;

/**
 * The views of layout qr_failure_hint, as its view binding gives them.
 */
public final class QrFailureHintBinding {
    private final LinearLayout rootView;
    public final LinearLayout container;
    public final IncodeButton dismissButton;

    private QrFailureHintBinding(View root) {
        rootView = (LinearLayout) root;
        container = root.findViewById(R.id.container);
        dismissButton = root.findViewById(R.id.dismiss_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static QrFailureHintBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Both inflate forms end in bind, so a root inflated elsewhere gets the same fields. Attaching
     * to the parent happens after inflation, not within it.
     */
    public static QrFailureHintBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.qr_failure_hint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QrFailureHintBinding bind(View root) {
        return new QrFailureHintBinding(root);
    }
}

/*
 * Wraps the qr_code_scan_tips layout, a LinearLayout root with one continue button found by id
 * when bound; inflate creates the tree, adds it to a parent on request, and then binds it.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;

/**
 * The views of layout qr_code_scan_tips, as its view binding gives them.
 */
public final class QrCodeScanTipsBinding {
    private final LinearLayout rootView;
    public final IncodeButton continueButton;

    private QrCodeScanTipsBinding(View root) {
        rootView = (LinearLayout) root;
        // Null when the layout has no continue_button id.
        continueButton = root.findViewById(R.id.continue_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static QrCodeScanTipsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static QrCodeScanTipsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching happens in the addView below, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.qr_code_scan_tips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QrCodeScanTipsBinding bind(View root) {
        return new QrCodeScanTipsBinding(root);
    }
}

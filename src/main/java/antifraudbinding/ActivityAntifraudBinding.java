/*
 * Wraps the inflated activity_antifraud layout and exposes only its root, a LinearLayout; inflate
 * creates the view tree and bind wraps a tree that already exists.
 */
package antifraudbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;

/**
 * The views of layout activity_antifraud, as its view binding gives them.
 */
public final class ActivityAntifraudBinding {
    private final LinearLayout rootView;


    private ActivityAntifraudBinding(View root) {
        // Throws ClassCastException when the layout's root is not a LinearLayout.
        rootView = (LinearLayout) root;

    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAntifraudBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAntifraudBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false here still lets the parent supply layout params, and attaching is left to
        // the addView below; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_antifraud, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAntifraudBinding bind(View root) {
        return new ActivityAntifraudBinding(root);
    }
}

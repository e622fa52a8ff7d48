/*
 * Wraps the activity_accept_video_selfie layout, a LinearLayout root holding an accept button that
 * is found by id when bound. inflate creates the tree, adds it to a parent when asked, and then
 * wraps it.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;

/**
 * The views of layout activity_accept_video_selfie, as its view binding gives them.
 */
public final class ActivityAcceptVideoSelfieBinding {
    private final LinearLayout rootView;
    public final IncodeButton acceptButton;

    private ActivityAcceptVideoSelfieBinding(View root) {
        // Throws ClassCastException if the layout's root is some other view type.
        rootView = (LinearLayout) root;
        // Stays null if the layout has no accept_button id.
        acceptButton = root.findViewById(R.id.accept_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAcceptVideoSelfieBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAcceptVideoSelfieBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the explicit addView below, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_accept_video_selfie, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAcceptVideoSelfieBinding bind(View root) {
        return new ActivityAcceptVideoSelfieBinding(root);
    }
}

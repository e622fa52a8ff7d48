/*
 * Binds the tutorial layout, whose only looked-up view is the continue button; the root is
 * returned by getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;

/**
 * The views of layout tutorial, as its view binding gives them.
 */
public final class TutorialBinding {
    private final LinearLayout rootView;
    public final IncodeButton continueButton;

    private TutorialBinding(View root) {
        rootView = (LinearLayout) root;
        // The lookup runs once here; later reads of continueButton do not search the tree again.
        continueButton = root.findViewById(R.id.continue_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TutorialBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TutorialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tutorial, parent, false);
        // Runs after inflation, so the parent receives a fully built root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TutorialBinding bind(View root) {
        return new TutorialBinding(root);
    }
}

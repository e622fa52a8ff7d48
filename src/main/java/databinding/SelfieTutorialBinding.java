/*
 * Exposes the animation view and continue button of the selfie_tutorial layout, reached through
 * the same inflate-then-bind path as the other bindings in this package.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.commons.ui.IncodeLottieAnimationView;
import com.telrofen.welcome_sdk.views.IncodeButton;

/**
 * The views of layout selfie_tutorial, as its view binding gives them.
 */
public final class SelfieTutorialBinding {
    private final LinearLayout rootView;
    public final IncodeLottieAnimationView animationView;
    public final IncodeButton continueButton;

    private SelfieTutorialBinding(View root) {
        rootView = (LinearLayout) root;
        // findViewById is generic, so a view of another type under this id fails with
        // ClassCastException on assignment to the IncodeLottieAnimationView field.
        animationView = root.findViewById(R.id.animation_view);
        continueButton = root.findViewById(R.id.continue_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SelfieTutorialBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SelfieTutorialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.selfie_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Any View can be passed here, but the root cast in the constructor limits it to a
     * LinearLayout.
     */
    public static SelfieTutorialBinding bind(View root) {
        return new SelfieTutorialBinding(root);
    }
}

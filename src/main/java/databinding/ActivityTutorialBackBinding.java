/*
 * Exposes the animation, subtitle and continue button of the activity_tutorial_back layout.
 * Callers get an instance either from inflate, which builds a new tree, or from bind, which looks
 * the three views up in a tree that already exists. Both paths end in the same private
 * constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.commons.ui.IncodeLottieAnimationView;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout activity_tutorial_back, as its view binding gives them.
 */
public final class ActivityTutorialBackBinding {
    private final LinearLayout rootView;
    public final IncodeLottieAnimationView animationView;
    public final IncodeTextView subtitleText;
    public final IncodeButton continueButton;

    private ActivityTutorialBackBinding(View root) {
        rootView = (LinearLayout) root;
        animationView = root.findViewById(R.id.animation_view);
        subtitleText = root.findViewById(R.id.subtitle_text);
        continueButton = root.findViewById(R.id.continue_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityTutorialBackBinding inflate(LayoutInflater inflater) {
        // With no parent the inflater has nothing to resolve the root's layout attributes against,
        // so the caller sets layout parameters when placing the root.
        return inflate(inflater, null, false);
    }

    public static ActivityTutorialBackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_tutorial_back, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityTutorialBackBinding bind(View root) {
        return new ActivityTutorialBackBinding(root);
    }
}

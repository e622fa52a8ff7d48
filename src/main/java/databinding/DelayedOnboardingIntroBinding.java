/*
 * Binds the start and close buttons of the delayed_onboarding_intro layout; the root LinearLayout
 * stays private and is reached through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;

/**
 * The views of layout delayed_onboarding_intro, as its view binding gives them.
 */
public final class DelayedOnboardingIntroBinding {
    private final LinearLayout rootView;
    public final IncodeButton startButton;
    public final IncodeButton closeButton;

    private DelayedOnboardingIntroBinding(View root) {
        rootView = (LinearLayout) root;
        startButton = root.findViewById(R.id.start_button);
        closeButton = root.findViewById(R.id.close_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DelayedOnboardingIntroBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DelayedOnboardingIntroBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.delayed_onboarding_intro, parent, false);
        // attachToParent true with a null parent throws NullPointerException at addView; only the
        // one-argument overload passes a null parent, and it pairs that with false.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * bind makes no checks of its own; every lookup and the root cast happen in the constructor.
     */
    public static DelayedOnboardingIntroBinding bind(View root) {
        return new DelayedOnboardingIntroBinding(root);
    }
}

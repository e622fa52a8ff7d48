/*
 * Inflates the tutorial_passport layout and holds its root and three child views, so callers do
 * not have to look them up again. Both inflate overloads end in bind. bind's constructor casts the
 * root to LinearLayout and finds the pager and the next and skip buttons by id, once each.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;

/**
 * The views of layout tutorial_passport, as its view binding gives them.
 */
public final class TutorialPassportBinding {
    private final LinearLayout rootView;
    public final ViewPager viewPager;
    public final IncodeButton nextButton;
    public final IncodeButton skipButton;

    private TutorialPassportBinding(View root) {
        rootView = (LinearLayout) root;
        // Each lookup searches the inflated tree one time, and an id that is missing from the
        // layout leaves its field null.
        viewPager = root.findViewById(R.id.view_pager);
        nextButton = root.findViewById(R.id.next_button);
        skipButton = root.findViewById(R.id.skip_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TutorialPassportBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is inflated without layout params from any parent.
        return inflate(inflater, null, false);
    }

    public static TutorialPassportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false to inflate still uses the parent's layout params but returns the inflated
        // root rather than the parent. The root is then added by hand if asked.
        View root = inflater.inflate(R.layout.tutorial_passport, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static TutorialPassportBinding bind(View root) {
        return new TutorialPassportBinding(root);
    }
}

/*
 * Wraps the tutorial_front layout and exposes its pager together with the continue and back
 * buttons, each found once by id when bound. inflate creates the tree, attaches it to the parent
 * only when asked, and then binds it.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;

/**
 * The views of layout tutorial_front, as its view binding gives them.
 */
public final class TutorialFrontBinding {
    private final LinearLayout rootView;
    public final ViewPager pager;
    public final IncodeButton continueButton;
    public final IncodeButton backButton;

    private TutorialFrontBinding(View root) {
        // A root that is not a LinearLayout makes this cast throw.
        rootView = (LinearLayout) root;
        // Any of these three lookups gives null if the layout lacks that id.
        pager = root.findViewById(R.id.pager);
        continueButton = root.findViewById(R.id.continue_button);
        backButton = root.findViewById(R.id.back_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TutorialFrontBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TutorialFrontBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params here; the addView below attaches the tree and needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.tutorial_front, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TutorialFrontBinding bind(View root) {
        return new TutorialFrontBinding(root);
    }
}

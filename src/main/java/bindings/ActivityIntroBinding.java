/*
 * Wraps the activity_intro layout and exposes the list of checks and the continue button, both
 * found by id once when bound. inflate builds the tree, attaches it to the parent only on request,
 * and then binds it.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;

/**
 * The views of layout activity_intro, as its view binding gives them.
 */
public final class ActivityIntroBinding {
    private final LinearLayout rootView;
    public final RecyclerView checksList;
    public final IncodeButton continueButton;

    private ActivityIntroBinding(View root) {
        // The root must be a LinearLayout, or this cast throws.
        rootView = (LinearLayout) root;
        // A missing id leaves the matching field null, and nothing here checks for that.
        checksList = root.findViewById(R.id.checks_list);
        continueButton = root.findViewById(R.id.continue_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityIntroBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityIntroBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false defers attaching to the addView below, so with attachToParent true a null parent
        // throws.
        View root = inflater.inflate(R.layout.activity_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityIntroBinding bind(View root) {
        return new ActivityIntroBinding(root);
    }
}

/*
 * Wraps the activity_select_document_source layout, whose only looked-up view is the continue
 * button; inflate builds the tree and bind records the root and that button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;

/**
 * The views of layout activity_select_document_source, as its view binding gives them.
 */
public final class ActivitySelectDocumentSourceBinding {
    private final LinearLayout rootView;
    public final IncodeButton continueBtn;

    private ActivitySelectDocumentSourceBinding(View root) {
        rootView = (LinearLayout) root;
        // findViewById searches only the tree under root, so a view passed to bind that lacks
        // continue_btn leaves this field null rather than failing.
        continueBtn = root.findViewById(R.id.continue_btn);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySelectDocumentSourceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySelectDocumentSourceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Giving the parent with attachToRoot false lets the root take layout parameters from it
        // without being added; the addView below attaches it only when asked.
        View root = inflater.inflate(R.layout.activity_select_document_source, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySelectDocumentSourceBinding bind(View root) {
        return new ActivitySelectDocumentSourceBinding(root);
    }
}

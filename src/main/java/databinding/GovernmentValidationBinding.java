/*
 * Binds the government_validation layout's result icon and result text, the only two views it
 * looks up; the root is kept private and returned by getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeImageView;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout government_validation, as its view binding gives them.
 */
public final class GovernmentValidationBinding {
    private final LinearLayout rootView;
    public final IncodeImageView resultIcon;
    public final IncodeTextView resultText;

    private GovernmentValidationBinding(View root) {
        rootView = (LinearLayout) root;
        // Both lookups search the whole tree below root, not only its direct children, so the icon
        // and text may sit at any depth.
        resultIcon = root.findViewById(R.id.result_icon);
        resultText = root.findViewById(R.id.result_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static GovernmentValidationBinding inflate(LayoutInflater inflater) {
        // Same as the three-argument form with no parent and attachToParent false, so no addView
        // runs.
        return inflate(inflater, null, false);
    }

    public static GovernmentValidationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.government_validation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GovernmentValidationBinding bind(View root) {
        return new GovernmentValidationBinding(root);
    }
}

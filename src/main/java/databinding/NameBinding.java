/*
 * Binds the name layout's single edit text and confirm button; inflate builds the layout and bind
 * wraps a given tree, both through the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeEditText;

/**
 * The views of layout name, as its view binding gives them.
 */
public final class NameBinding {
    private final LinearLayout rootView;
    public final IncodeEditText nameInput;
    public final IncodeButton confirmButton;

    private NameBinding(View root) {
        rootView = (LinearLayout) root;
        // Null when the tree passed to bind has no view with this id; no check follows.
        nameInput = root.findViewById(R.id.name_input);
        confirmButton = root.findViewById(R.id.confirm_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static NameBinding inflate(LayoutInflater inflater) {
        // Passes no parent, so the caller places the returned root itself.
        return inflate(inflater, null, false);
    }

    public static NameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NameBinding bind(View root) {
        return new NameBinding(root);
    }
}

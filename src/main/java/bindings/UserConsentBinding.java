/*
 * Wraps the user_consent layout: a LinearLayout root with title and content text, a link button,
 * the consent check box and the accept button, each found once by id when bound. inflate builds
 * the tree, adds it to a parent on request, and then wraps it; callers read and wire the public
 * fields.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatCheckBox;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout user_consent, as its view binding gives them.
 */
public final class UserConsentBinding {
    private final LinearLayout rootView;
    public final IncodeTextView titleView;
    public final IncodeTextView contentView;
    public final IncodeButton link;
    public final AppCompatCheckBox consentCheckBox;
    public final IncodeButton acceptButton;

    private UserConsentBinding(View root) {
        // Throws ClassCastException when the layout's root is not a LinearLayout.
        rootView = (LinearLayout) root;
        // Each lookup returns null for an id that is absent from the layout, leaving that field
        // null.
        titleView = root.findViewById(R.id.title_view);
        contentView = root.findViewById(R.id.content_view);
        link = root.findViewById(R.id.link);
        consentCheckBox = root.findViewById(R.id.consent_check_box);
        acceptButton = root.findViewById(R.id.accept_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static UserConsentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static UserConsentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is deferred to the addView below, which throws on a null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.user_consent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UserConsentBinding bind(View root) {
        return new UserConsentBinding(root);
    }
}

/*
 * Holds the views of the activity_signature_form layout: the LinearLayout root, a title and a
 * subtitle, two progress bars, and clear and confirm buttons. Each view is looked up once by id
 * when bind wraps the root. inflate creates the tree, adds it to a parent when asked, and then
 * binds it; callers read the public fields directly.
 */
package base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout activity_signature_form, as its view binding gives them.
 */
public final class ActivitySignatureFormBinding {
    private final LinearLayout rootView;
    public final IncodeTextView titleView;
    public final IncodeTextView subtitleView;
    public final ProgressBar loadingView;
    public final ProgressBar progressView;
    public final IncodeButton clearButton;
    public final IncodeButton confirmButton;

    private ActivitySignatureFormBinding(View root) {
        // Throws ClassCastException when the layout's root is not a LinearLayout.
        rootView = (LinearLayout) root;
        // findViewById returns null for an id the layout lacks, so a field is null if the ids and
        // the layout drift apart.
        titleView = root.findViewById(R.id.title_view);
        subtitleView = root.findViewById(R.id.subtitle_view);
        loadingView = root.findViewById(R.id.loading_view);
        progressView = root.findViewById(R.id.progress_view);
        clearButton = root.findViewById(R.id.clear_button);
        confirmButton = root.findViewById(R.id.confirm_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySignatureFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySignatureFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, and attaching happens in the addView below,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_signature_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySignatureFormBinding bind(View root) {
        return new ActivitySignatureFormBinding(root);
    }
}

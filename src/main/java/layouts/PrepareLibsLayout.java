/*
 * Holds the views of the prepare_libs layout: a LinearLayout root with a progress indicator, a
 * status text and a retry button. Each view is found by id once, when the binding is made; both
 * inflate forms build the layout and then pass its root to bind.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout prepare_libs, as its view binding gives them.
 */
public final class PrepareLibsLayout {
    private final LinearLayout rootView;
    public final ProgressBar progressIndicator;
    public final IncodeTextView statusText;
    public final IncodeButton retryButton;

    private PrepareLibsLayout(View root) {
        rootView = (LinearLayout) root;
        progressIndicator = root.findViewById(R.id.progress_indicator);
        statusText = root.findViewById(R.id.status_text);
        retryButton = root.findViewById(R.id.retry_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PrepareLibsLayout inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PrepareLibsLayout inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attach false, and the root is added to the parent
        // afterwards only when asked. A parent passed here still supplies the root's layout
        // parameters during inflation.
        View root = inflater.inflate(R.layout.prepare_libs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PrepareLibsLayout bind(View root) {
        return new PrepareLibsLayout(root);
    }
}

/*
 * Wraps the custom_watchlist layout and finds its icon and message views by id once, when bound.
 * inflate builds the tree, adds it to the parent when asked, and then binds it.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeImageView;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout custom_watchlist, as its view binding gives them.
 */
public final class CustomWatchlistBinding {
    private final LinearLayout rootView;
    public final IncodeImageView ivIcon;
    public final IncodeTextView tvMessage;

    private CustomWatchlistBinding(View root) {
        // The cast fails at once if the layout's root is not a LinearLayout.
        rootView = (LinearLayout) root;
        // Either lookup yields null when the layout has no view with that id.
        ivIcon = root.findViewById(R.id.iv_icon);
        tvMessage = root.findViewById(R.id.tv_message);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CustomWatchlistBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CustomWatchlistBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only supplies layout params here; attaching is done by addView
        // below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.custom_watchlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CustomWatchlistBinding bind(View root) {
        return new CustomWatchlistBinding(root);
    }
}

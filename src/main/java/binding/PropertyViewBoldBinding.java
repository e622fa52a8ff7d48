package binding;

import android.view.View;

import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout property_view_bold (a merge layout: its root is the view it was inflated into), as its
 * view binding gives them.
 */
public final class PropertyViewBoldBinding {
    private final View rootView;
    public final IncodeTextView label;
    public final IncodeTextView value;

    private PropertyViewBoldBinding(View root) {
        rootView = root;
        label = root.findViewById(R.id.label);
        value = root.findViewById(R.id.value);
    }

    public View getRoot() {
        return rootView;
    }

    public static PropertyViewBoldBinding bind(View root) {
        return new PropertyViewBoldBinding(root);
    }
}

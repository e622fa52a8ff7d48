/*
 * Collects ten views of the global_watchlist layout: a title, four IncodeFormItem fields, a submit
 * button, three LinearLayout groups (input, progress, result) and a result image. The private
 * constructor is the only place the fields are set, and inflate and bind are the only ways to
 * reach it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeFormItem;
import com.telrofen.welcome_sdk.views.IncodeImageView;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout global_watchlist, as its view binding gives them.
 */
public final class GlobalWatchlistBinding {
    private final LinearLayout rootView;
    public final IncodeTextView titleText;
    public final LinearLayout inputLayout;
    public final IncodeFormItem firstNameItem;
    public final IncodeFormItem lastNameItem;
    public final IncodeFormItem selectorItem;
    public final IncodeFormItem birthDateItem;
    public final IncodeButton submitButton;
    public final LinearLayout progressLayout;
    public final LinearLayout resultLayout;
    public final IncodeImageView resultImage;

    private GlobalWatchlistBinding(View root) {
        // A root that is not a LinearLayout throws ClassCastException here, before any of the ten
        // lookups.
        rootView = (LinearLayout) root;
        titleText = root.findViewById(R.id.title_text);
        inputLayout = root.findViewById(R.id.input_layout);
        firstNameItem = root.findViewById(R.id.first_name_item);
        lastNameItem = root.findViewById(R.id.last_name_item);
        selectorItem = root.findViewById(R.id.selector_item);
        birthDateItem = root.findViewById(R.id.birth_date_item);
        submitButton = root.findViewById(R.id.submit_button);
        progressLayout = root.findViewById(R.id.progress_layout);
        resultLayout = root.findViewById(R.id.result_layout);
        resultImage = root.findViewById(R.id.result_image);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static GlobalWatchlistBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GlobalWatchlistBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When a parent is given, it only supplies layout parameters for the root; the inflater
        // does not add the root, so the single addView below cannot add the same view twice, which
        // would throw IllegalStateException.
        View root = inflater.inflate(R.layout.global_watchlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GlobalWatchlistBinding bind(View root) {
        return new GlobalWatchlistBinding(root);
    }
}

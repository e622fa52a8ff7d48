/*
 * Holds the ekyc_activity layout's views: a content LinearLayout, twelve IncodeFormItem fields, a
 * continue button, a progress bar and a status text. The constructor finds all sixteen in the
 * root's tree. Callers get the binding from inflate or bind, and getRoot returns the top view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeFormItem;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout ekyc_activity, as its view binding gives them.
 */
public final class EkycActivityBinding {
    private final LinearLayout rootView;
    public final LinearLayout contentView;
    public final IncodeFormItem firstNameItem;
    public final IncodeFormItem lastNameItem;
    public final IncodeFormItem countryItem;
    public final IncodeFormItem streetItem;
    public final IncodeFormItem postalCodeItem;
    public final IncodeFormItem stateItem;
    public final IncodeFormItem cityItem;
    public final IncodeFormItem phoneItem;
    public final IncodeFormItem emailItem;
    public final IncodeFormItem taxIdItem;
    public final IncodeFormItem birthDateItem;
    public final IncodeFormItem nationalityItem;
    public final IncodeButton continueButton;
    public final ProgressBar progressView;
    public final IncodeTextView statusView;

    private EkycActivityBinding(View root) {
        // A root of any type other than LinearLayout makes this cast throw ClassCastException, so
        // no binding is created.
        rootView = (LinearLayout) root;
        contentView = root.findViewById(R.id.content_view);
        // The twelve form items are looked up in declaration order; an id absent from the layout
        // leaves its field null without stopping the later lookups.
        firstNameItem = root.findViewById(R.id.first_name_item);
        lastNameItem = root.findViewById(R.id.last_name_item);
        countryItem = root.findViewById(R.id.country_item);
        streetItem = root.findViewById(R.id.street_item);
        postalCodeItem = root.findViewById(R.id.postal_code_item);
        stateItem = root.findViewById(R.id.state_item);
        cityItem = root.findViewById(R.id.city_item);
        phoneItem = root.findViewById(R.id.phone_item);
        emailItem = root.findViewById(R.id.email_item);
        taxIdItem = root.findViewById(R.id.tax_id_item);
        birthDateItem = root.findViewById(R.id.birth_date_item);
        nationalityItem = root.findViewById(R.id.nationality_item);
        continueButton = root.findViewById(R.id.continue_button);
        progressView = root.findViewById(R.id.progress_view);
        statusView = root.findViewById(R.id.status_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EkycActivityBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root's own layout attributes have
        // no parent to be read against.
        return inflate(inflater, null, false);
    }

    public static EkycActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ekyc_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps a view tree inflated elsewhere; the tree must contain these ids for the fields to be
     * set.
     */
    public static EkycActivityBinding bind(View root) {
        return new EkycActivityBinding(root);
    }
}

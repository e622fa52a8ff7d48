/*
 * Holds the ekyb layout's sixteen looked-up views: three LinearLayout containers (input, progress,
 * result), nine entry views including the state spinner, the submit and retry buttons, a status
 * text and a result image. Construction looks each one up once, so later code reads fields instead
 * of searching the tree again. inflate and bind both lead to that constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeEditText;
import com.telrofen.welcome_sdk.views.IncodeImageView;
import com.telrofen.welcome_sdk.views.IncodeSpinner;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout ekyb, as its view binding gives them.
 */
public final class EkybBinding {
    private final LinearLayout rootView;
    public final LinearLayout inputContainer;
    public final IncodeEditText nameInput;
    public final IncodeEditText orgTypeInput;
    public final IncodeEditText orgNameInput;
    public final IncodeEditText addressInput;
    public final IncodeSpinner stateSpinner;
    public final IncodeEditText taxIdInput;
    public final IncodeEditText streetNameInput;
    public final IncodeEditText cityInput;
    public final IncodeEditText postalCodeInput;
    public final IncodeButton submitButton;
    public final LinearLayout progressContainer;
    public final IncodeTextView statusText;
    public final LinearLayout resultContainer;
    public final IncodeImageView resultImage;
    public final IncodeButton retryButton;

    private EkybBinding(View root) {
        // Only a LinearLayout root is accepted; bind on any other view type fails with
        // ClassCastException before any lookup runs.
        rootView = (LinearLayout) root;
        inputContainer = root.findViewById(R.id.input_container);
        nameInput = root.findViewById(R.id.name_input);
        orgTypeInput = root.findViewById(R.id.org_type_input);
        orgNameInput = root.findViewById(R.id.org_name_input);
        addressInput = root.findViewById(R.id.address_input);
        // Each lookup returns null when its id is missing from this tree, and the field keeps that
        // null, since no check follows.
        stateSpinner = root.findViewById(R.id.state_spinner);
        taxIdInput = root.findViewById(R.id.tax_id_input);
        streetNameInput = root.findViewById(R.id.street_name_input);
        cityInput = root.findViewById(R.id.city_input);
        postalCodeInput = root.findViewById(R.id.postal_code_input);
        submitButton = root.findViewById(R.id.submit_button);
        progressContainer = root.findViewById(R.id.progress_container);
        statusText = root.findViewById(R.id.status_text);
        resultContainer = root.findViewById(R.id.result_container);
        resultImage = root.findViewById(R.id.result_image);
        retryButton = root.findViewById(R.id.retry_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EkybBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EkybBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflated root is not attached here even when a parent is given; attaching happens
        // only through the addView below, so the returned root has a parent exactly when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.ekyb, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EkybBinding bind(View root) {
        return new EkybBinding(root);
    }
}

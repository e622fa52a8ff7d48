/*
 * Holds the id_info layout's nine looked-up views: an image, a RadioGroup with two RadioButtons,
 * three edit texts, the fName text view and a continue button. inflate builds the tree and bind
 * reads the views from it. Every field is final and set only in the constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeEditText;
import com.telrofen.welcome_sdk.views.IncodeImageView;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout id_info, as its view binding gives them.
 */
public final class IdInfoBinding {
    private final LinearLayout rootView;
    public final IncodeImageView idImage;
    /**
     * The group and its two buttons are separate fields, so a caller can read the checked id from
     * the group or test each button directly.
     */
    public final RadioGroup documentTypeGroup;
    public final RadioButton idRadio;
    public final RadioButton passportRadio;
    public final IncodeEditText firstNameInput;
    public final IncodeEditText lastNameInput;
    public final IncodeEditText documentNumberInput;
    public final IncodeTextView fName;
    public final IncodeButton continueButton;

    private IdInfoBinding(View root) {
        rootView = (LinearLayout) root;
        idImage = root.findViewById(R.id.id_image);
        documentTypeGroup = root.findViewById(R.id.document_type_group);
        idRadio = root.findViewById(R.id.id_radio);
        passportRadio = root.findViewById(R.id.passport_radio);
        firstNameInput = root.findViewById(R.id.first_name_input);
        lastNameInput = root.findViewById(R.id.last_name_input);
        documentNumberInput = root.findViewById(R.id.document_number_input);
        // Looked up by id f_name like the other fields; it is a text view, unlike the three
        // edit-text inputs before it.
        fName = root.findViewById(R.id.f_name);
        continueButton = root.findViewById(R.id.continue_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IdInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IdInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.id_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IdInfoBinding bind(View root) {
        return new IdInfoBinding(root);
    }
}

/*
 * Exposes the title and content texts, the consent checkbox and the continue button of
 * activity_machine_learning_consent, found by id under a LinearLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatCheckBox;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout activity_machine_learning_consent, as its view binding gives them.
 */
public final class ActivityMachineLearningConsentBinding {
    private final LinearLayout rootView;
    public final IncodeTextView titleText;
    public final IncodeTextView contentText;
    public final AppCompatCheckBox consentCheckbox;
    public final IncodeButton continueButton;

    private ActivityMachineLearningConsentBinding(View root) {
        // The cast fails for any other root type; a missing id leaves its field null.
        rootView = (LinearLayout) root;
        titleText = root.findViewById(R.id.title_text);
        contentText = root.findViewById(R.id.content_text);
        consentCheckbox = root.findViewById(R.id.consent_checkbox);
        continueButton = root.findViewById(R.id.continue_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMachineLearningConsentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMachineLearningConsentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached, then adds the view to the parent only when attachToParent is true;
        // either way the result goes through bind.
        View root = inflater.inflate(R.layout.activity_machine_learning_consent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Every instance is made here, so the views are looked up once per binding.
     */
    public static ActivityMachineLearningConsentBinding bind(View root) {
        return new ActivityMachineLearningConsentBinding(root);
    }
}

/*
 * Binds the views of activity_face_match under a ConstraintLayout root. The views are a container
 * of three panels, each with a label, an image and a placeholder; the second and third panels also
 * have a status icon. After them come a processing indicator, a verdict icon, a result area with
 * message, landmarks hint and existing-user badge, and a status line. The private constructor
 * looks every view up by id once and exposes it as a final field. inflate and bind are the only
 * ways to get an instance.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.commons.ui.RoundedCornersFixedWidthSquareImage;
import com.telrofen.welcome_sdk.views.IncodeImageView;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout activity_face_match, as its view binding gives them.
 */
public final class ActivityFaceMatchBinding {
    /**
     * Kept private and exposed through getRoot, typed as the layout's root class.
     */
    private final ConstraintLayout rootView;
    public final LinearLayout scanResultsContainer;
    public final LinearLayout leftPanel;
    public final IncodeTextView firstLabel;
    public final RoundedCornersFixedWidthSquareImage firstImage;
    public final IncodeImageView firstImagePlaceholder;
    public final LinearLayout rightPanel;
    public final IncodeTextView secondLabel;
    public final RoundedCornersFixedWidthSquareImage secondImage;
    public final IncodeImageView secondImagePlaceholder;
    public final IncodeImageView secondStatusIcon;
    public final LinearLayout thirdPanel;
    public final IncodeTextView thirdLabel;
    public final RoundedCornersFixedWidthSquareImage thirdImage;
    public final IncodeImageView thirdImagePlaceholder;
    public final IncodeImageView thirdStatusIcon;
    public final ProgressBar processingView;
    public final IncodeImageView verdictIcon;
    public final LinearLayout resultContent;
    public final IncodeTextView resultMessage;
    public final IncodeTextView landmarksHint;
    public final IncodeTextView existingUserBadge;
    public final LinearLayout statusContainer;
    public final IncodeTextView statusText;

    private ActivityFaceMatchBinding(View root) {
        // A root other than a ConstraintLayout fails this cast. The lookups below search the whole
        // tree under the root, so views nested inside the panels are found too.
        rootView = (ConstraintLayout) root;
        scanResultsContainer = root.findViewById(R.id.scan_results_container);
        leftPanel = root.findViewById(R.id.left_panel);
        firstLabel = root.findViewById(R.id.first_label);
        firstImage = root.findViewById(R.id.first_image);
        firstImagePlaceholder = root.findViewById(R.id.first_image_placeholder);
        rightPanel = root.findViewById(R.id.right_panel);
        secondLabel = root.findViewById(R.id.second_label);
        secondImage = root.findViewById(R.id.second_image);
        secondImagePlaceholder = root.findViewById(R.id.second_image_placeholder);
        secondStatusIcon = root.findViewById(R.id.second_status_icon);
        thirdPanel = root.findViewById(R.id.third_panel);
        thirdLabel = root.findViewById(R.id.third_label);
        thirdImage = root.findViewById(R.id.third_image);
        thirdImagePlaceholder = root.findViewById(R.id.third_image_placeholder);
        thirdStatusIcon = root.findViewById(R.id.third_status_icon);
        processingView = root.findViewById(R.id.processing_view);
        verdictIcon = root.findViewById(R.id.verdict_icon);
        resultContent = root.findViewById(R.id.result_content);
        resultMessage = root.findViewById(R.id.result_message);
        landmarksHint = root.findViewById(R.id.landmarks_hint);
        existingUserBadge = root.findViewById(R.id.existing_user_badge);
        statusContainer = root.findViewById(R.id.status_container);
        statusText = root.findViewById(R.id.status_text);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityFaceMatchBinding inflate(LayoutInflater inflater) {
        // Passes a null parent, so the false flag is required: attaching would call addView on
        // null.
        return inflate(inflater, null, false);
    }

    public static ActivityFaceMatchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here. A given parent only lends layout params, and the
        // addView below attaches when asked.
        View root = inflater.inflate(R.layout.activity_face_match, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps a view that is already inflated; nothing is inflated or attached here.
     */
    public static ActivityFaceMatchBinding bind(View root) {
        return new ActivityFaceMatchBinding(root);
    }
}

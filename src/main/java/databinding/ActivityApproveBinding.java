/*
 * Holds the views of activity_approve once it is inflated or bound: the root LinearLayout, the
 * selfie image, a status area with background, icon and text, and a close button. Every inflate
 * path ends in bind, which looks each view up by id once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.commons.ui.RoundedCornersFixedWidthSquareImage;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeImageView;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout activity_approve, as its view binding gives them.
 */
public final class ActivityApproveBinding {
    private final LinearLayout rootView;
    public final RoundedCornersFixedWidthSquareImage selfieImage;
    public final LinearLayout statusBackground;
    public final IncodeImageView statusIcon;
    public final IncodeTextView statusText;
    public final IncodeButton closeButton;

    private ActivityApproveBinding(View root) {
        // The root must be a LinearLayout or the cast throws ClassCastException; findViewById
        // returns null for an id the layout lacks.
        rootView = (LinearLayout) root;
        selfieImage = root.findViewById(R.id.selfie_image);
        statusBackground = root.findViewById(R.id.status_background);
        statusIcon = root.findViewById(R.id.status_icon);
        statusText = root.findViewById(R.id.status_text);
        closeButton = root.findViewById(R.id.close_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityApproveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityApproveBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the parent only supplies layout params. attachToParent
        // then adds the view, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_approve, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityApproveBinding bind(View root) {
        return new ActivityApproveBinding(root);
    }
}

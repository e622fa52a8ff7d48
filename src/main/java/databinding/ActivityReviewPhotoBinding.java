/*
 * Holds direct references to the photo image and its two buttons in the activity_review_photo
 * layout, found once when the binding is built. The inflate overloads create the view tree and
 * pass it to bind, which wraps any existing tree. getRoot hands back the top-level LinearLayout
 * for the caller to place.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeImageView;

/**
 * The views of layout activity_review_photo, as its view binding gives them.
 */
public final class ActivityReviewPhotoBinding {
    private final LinearLayout rootView;
    public final IncodeImageView photoImageView;
    public final IncodeButton tryAgainButton;
    public final IncodeButton continueButton;

    private ActivityReviewPhotoBinding(View root) {
        // The cast requires the layout's top-level view to be a LinearLayout; any other root
        // throws ClassCastException here.
        rootView = (LinearLayout) root;
        photoImageView = root.findViewById(R.id.photo_image_view);
        tryAgainButton = root.findViewById(R.id.try_again_button);
        continueButton = root.findViewById(R.id.continue_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityReviewPhotoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityReviewPhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_review_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityReviewPhotoBinding bind(View root) {
        return new ActivityReviewPhotoBinding(root);
    }
}

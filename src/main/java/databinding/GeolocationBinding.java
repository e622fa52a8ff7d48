/*
 * Gives typed access to seven views of the geolocation layout, among them two LinearLayout groups
 * (idle and result), a progress bar and the location text. Building a binding looks each view up
 * once under the root. inflate creates the tree first, while bind uses one that already exists.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeImageView;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout geolocation, as its view binding gives them.
 */
public final class GeolocationBinding {
    private final LinearLayout rootView;
    public final LinearLayout idleLayout;
    public final IncodeImageView statusImage;
    public final IncodeTextView messageText;
    public final ProgressBar progressBar;
    public final LinearLayout resultLayout;
    public final IncodeTextView locationText;
    public final IncodeButton continueButton;

    private GeolocationBinding(View root) {
        // Storing the root as LinearLayout lets getRoot return that type without a cast at each
        // call; a root of another type fails here.
        rootView = (LinearLayout) root;
        idleLayout = root.findViewById(R.id.idle_layout);
        statusImage = root.findViewById(R.id.status_image);
        messageText = root.findViewById(R.id.message_text);
        progressBar = root.findViewById(R.id.progress_bar);
        resultLayout = root.findViewById(R.id.result_layout);
        locationText = root.findViewById(R.id.location_text);
        continueButton = root.findViewById(R.id.continue_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static GeolocationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GeolocationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.geolocation, parent, false);
        if (attachToParent) {
            // addView without an index places the root after the parent's existing children.
            parent.addView(root);
        }
        return bind(root);
    }

    public static GeolocationBinding bind(View root) {
        return new GeolocationBinding(root);
    }
}

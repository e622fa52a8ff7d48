/*
 * Holds the views of activity_results under a LinearLayout root. These are a back button, loading
 * and content layouts, a photo, an avatar, a name view, a score text, a tab indicator with a view
 * pager, and an open-document button. Views are found by id once, in the private constructor that
 * bind calls, and each inflate overload ends in bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.commons.ui.RoundedCornersFixedWidthSquareImage;
import com.telrofen.welcome_sdk.ui.results.common.PersistentIconsTabLayout;
import com.telrofen.welcome_sdk.ui.results.common.TextViewName;
import com.telrofen.welcome_sdk.views.IncodeButton;
import com.telrofen.welcome_sdk.views.IncodeImageView;
import com.telrofen.welcome_sdk.views.IncodeTextView;

/**
 * The views of layout activity_results, as its view binding gives them.
 */
public final class ActivityResultsBinding {
    private final LinearLayout rootView;
    public final IncodeButton backButton;
    public final LinearLayout loadingLayout;
    public final LinearLayout contentLayout;
    public final RoundedCornersFixedWidthSquareImage photoImageView;
    public final IncodeImageView avatarImageView;
    public final TextViewName nameView;
    public final IncodeTextView scoreTextView;
    /**
     * The tab layout and the pager are separate fields; nothing here links them.
     */
    public final PersistentIconsTabLayout pagerIndicator;
    public final ViewPager viewPager;
    public final IncodeButton openDocumentButton;

    private ActivityResultsBinding(View root) {
        // The root has to be a LinearLayout for this cast; findViewById yields null for an id
        // missing from the layout.
        rootView = (LinearLayout) root;
        backButton = root.findViewById(R.id.back_button);
        loadingLayout = root.findViewById(R.id.loading_layout);
        contentLayout = root.findViewById(R.id.content_layout);
        photoImageView = root.findViewById(R.id.photo_image_view);
        avatarImageView = root.findViewById(R.id.avatar_image_view);
        nameView = root.findViewById(R.id.name_view);
        scoreTextView = root.findViewById(R.id.score_text_view);
        pagerIndicator = root.findViewById(R.id.pager_indicator);
        viewPager = root.findViewById(R.id.view_pager);
        openDocumentButton = root.findViewById(R.id.open_document_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityResultsBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching; the attaching branch would need a parent.
        return inflate(inflater, null, false);
    }

    public static ActivityResultsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation; a parent, if given, only supplies layout params until the addView
        // below.
        View root = inflater.inflate(R.layout.activity_results, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityResultsBinding bind(View root) {
        return new ActivityResultsBinding(root);
    }
}

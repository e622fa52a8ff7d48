/*
 * Builds the three pages of the results screen from a score response and the captured image files,
 * and gives each page a tab icon. Each page is a fragment whose arguments carry the paths of its
 * non-null images, each check's value and the name of its status. When its view is built, the page
 * stacks the images whose files exist, then one text per check coloured by its status.
 */
package pager;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.data.remote.beans.ResultsStatus;
import com.telrofen.welcome_sdk.data.remote.beans.ScoreResponse;

import java.io.File;
import java.util.ArrayList;

import icons.TabIconProvider;

/**
 * The results screen's pages: the ID (its images and validation), the face (the photo, liveness and face
 * recognition) and the other checks (government validation, video selfie, the document), each with its tab icon.
 */
public final class ResultsPagerAdapter extends FragmentPagerAdapter implements TabIconProvider {
    /**
     * The icons are indexed by page position, so this array must stay as long as pages and in the
     * same order.
     */
    private static final int[] ICONS = {R.drawable.welcome_frame_idle, R.drawable.welcome_results_photo_placeholder,
            R.drawable.welcome_success_icon};

    private final Page[] pages;

    public ResultsPagerAdapter(ScoreResponse score, File front, File back, File face, File document, FragmentManager fm) {
        // With this behaviour only the visible page is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Page order: the ID images with ID validation, the face photo with liveness and face
        // recognition, and the document with government validation and video selfie.
        pages = new Page[]{
                Page.create(new File[]{front, back}, score.getIdValidation()),
                Page.create(new File[]{face}, score.getLiveness(), score.getFaceRecognition()),
                Page.create(new File[]{document}, score.getGovernmentValidation(), score.getVideoSelfie())};
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public int getIconRes(int position) {
        return ICONS[position];
    }

    /** One page: its images and its checks' values, each coloured by its status. */
    public static final class Page extends Fragment {
        @SafeVarargs
        static Page create(File[] images, Pair<String, ResultsStatus>... checks) {
            ArrayList<String> paths = new ArrayList<>();
            for (File image : images) {
                // Null files are skipped, so a missing back side leaves the ID page with only the
                // front path.
                if (image != null) {
                    paths.add(image.getPath());
                }
            }
            ArrayList<String> values = new ArrayList<>();
            ArrayList<String> statuses = new ArrayList<>();
            for (Pair<String, ResultsStatus> check : checks) {
                // A check without a value shows a dash. The status is stored by its enum name,
                // since the arguments hold strings, and is turned back with valueOf when drawn.
                values.add(check.first == null ? "-" : check.first);
                statuses.add(check.second.name());
            }
            Bundle args = new Bundle();
            args.putStringArrayList("images", paths);
            args.putStringArrayList("values", values);
            args.putStringArrayList("statuses", statuses);
            Page page = new Page();
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(inflater.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            for (String path : requireArguments().getStringArrayList("images")) {
                // Images are read when the view is built, so a file deleted after the page was
                // created is left out.
                if (new File(path).exists()) {
                    ImageView image = new ImageView(inflater.getContext());
                    image.setImageBitmap(BitmapFactory.decodeFile(path));
                    layout.addView(image);
                }
            }
            ArrayList<String> values = requireArguments().getStringArrayList("values");
            ArrayList<String> statuses = requireArguments().getStringArrayList("statuses");
            // values and statuses were filled in pairs in create, so index i of each list belongs
            // to the same check.
            for (int i = 0; i < values.size(); i++) {
                TextView value = new TextView(inflater.getContext());
                value.setText(values.get(i));
                value.setTextColor(ContextCompat.getColor(inflater.getContext(),
                        ResultsStatus.valueOf(statuses.get(i)).getColorResId()));
                layout.addView(value);
            }
            return layout;
        }
    }
}

/*
 * Supplies a pager with one tip page per string resource in TIPS, in array order. getCount sizes
 * the pager from that array, and getItem builds a fresh Page for a position, passing the tip's
 * resource id in its arguments under TIP. The page reads the id back in onCreateView, so a page
 * the fragment manager recreates shows the same tip.
 */
package adapters;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telrofen.welcome_sdk.R;

/**
 * The pages of the ID and passport tutorials: one tip each.
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {
    private static final int[] TIPS = {R.string.welcome_tutorial_page_light, R.string.welcome_tutorial_page_frame,
            R.string.welcome_tutorial_page_still};

    public TutorialPagerAdapter(FragmentManager fragmentManager) {
        // With this behavior only the page on screen is resumed, and the pages beside it stay
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return TIPS.length;
    }

    @Override
    public Fragment getItem(int position) {
        Page page = new Page();
        Bundle args = new Bundle();
        // position comes from the pager and stays below getCount; an index past TIPS would throw.
        args.putInt(Page.TIP, TIPS[position]);
        page.setArguments(args);
        return page;
    }

    /** A page: its tip. */
    public static class Page extends Fragment {
        static final String TIP = "tip";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView tip = new TextView(inflater.getContext());
            tip.setGravity(Gravity.CENTER);
            // requireArguments throws when the page has no arguments bundle, as a Page built
            // outside getItem would.
            tip.setText(requireArguments().getInt(TIP));
            return tip;
        }
    }
}

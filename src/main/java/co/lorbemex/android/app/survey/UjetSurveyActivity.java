/*
 * Shows the survey in its own screen and, when the survey ends, hands the user back to the
 * communication flow. Launcher.start copies the caller's intent extras into a nested bundle, and
 * onCreate reads that bundle and a "new_comm_state" flag into fields before attaching
 * SurveyFragment. The fragment reports back through the SurveyListener callbacks, which finish
 * this activity and use the two fields to decide what to relaunch.
 */
package co.lorbemex.android.app.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import co.lorbemex.android.ActivityHelper;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.FragmentNavigator;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.R;
import co.lorbemex.android.SurveyListener;
import co.lorbemex.android.WebViewHelper;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.survey.rating.SurveyFragment;

public final class UjetSurveyActivity extends BaseActivity implements SurveyListener {

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        // Starts the survey screen on top of the given activity
        public final void start(Activity activity) {
            // NEW_TASK lets the start work from any activity context, and REORDER_TO_FRONT brings
            // a running survey instance forward instead of stacking a second one.
            Intent intent = new Intent(activity, UjetSurveyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // Preserve intent extras
            Bundle intentExtras = activity.getIntent().getExtras();
            if(intentExtras != null) {
                // Nesting the whole bundle under one key keeps the caller's extras apart from this
                // intent's own keys; onCreate reads them back under the same key.
                intent.putExtra("ujet_activity_extras", intentExtras);
            }

            activity.startActivity(intent);
        }
    }

    /**
     * Set once in onCreate; false when the intent is null or lacks the extra.
     */
    public boolean mNewCommState;
    /**
     * Null when the launching activity had no extras, in which case the survey ends without
     * relaunching UjetActivity from extras.
     */
    public Bundle activityExtras;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Override theme so we have toolbar and no action bar
        setTheme(R.style.Theme_Ujet_Bridge_NoToolBar);

        super.onCreate(savedInstanceState);
        // setTheme above must run before super.onCreate and this inflation, or the layout would
        // not pick up the theme.
        setContentView(R.layout.ujet_activity_survey);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ujetStyle().getColorPrimary());

        setSupportActionBar(toolbar);

        // The support action bar may be null; the empty title keeps title text off the coloured
        // toolbar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        Intent intent = getIntent();
        mNewCommState = intent != null && intent.getBooleanExtra("new_comm_state", false);
        activityExtras = (intent != null && intent.getExtras() != null) ? intent.getExtras().getBundle("ujet_activity_extras") : null;

        // SurveyFragment is attached only when FragmentNavigator.canNavigate allows it; otherwise
        // the container stays empty.
        if (FragmentNavigator.canNavigate(this)) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new SurveyFragment(), "SurveyFragment")
                    .commit();
        }

        Logger2.debug("UjetSurveyActivity is created");
    }

    @Override
    public final void onSurveyExit() {
        ActivityHelper.finishActivity(this);

        // Both relaunches can run on one exit: with the flag set and extras present, launchNewComm
        // runs first, then launchFromExtras.
        if(mNewCommState) {
            UjetActivity.launchNewComm(this);
        }

        if(activityExtras != null) {
            // Finally, relaunch UjetActivity with the original extras
            UjetActivity.launchFromExtras(this, activityExtras);
        }
    }

    @Override
    public final void onSurveyClose() {
        // Same steps as onSurveyExit: finish, then the same two optional relaunches in the same
        // order.
        ActivityHelper.finishActivity(this);

        if(mNewCommState) {
            UjetActivity.launchNewComm(this);
        }

        if(activityExtras != null) {
            // Finally, relaunch UjetActivity with the original extras
            UjetActivity.launchFromExtras(this, activityExtras);
        }
    }

    @Override
    public final void checkWebViewEnabled() {
        // Only logs and delegates when WebViewHelper reports web views as disabled; otherwise
        // nothing happens.
        if (WebViewHelper.isWebViewDisabled(getApplicationContext())) {
            Logger2.warn("Web view is disabled");
            WebViewHelper.handleWebViewDisabled(getApplicationContext());
        }
    }

    @Override
    public final void onBackPressed() {
        // Intentionally nothing. Disable back button in survey.
    }
}

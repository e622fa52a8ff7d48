/*
 * Hosts the CSAT rating dialog in its own activity and afterwards resumes the normal flow. The
 * launcher starts it in a new task, or brings an existing instance to the front, and nests the
 * caller's intent extras under one key. onCreate reads a new-communication flag and that nested
 * bundle, then shows the rating fragment when navigation is allowed. When the ready or resumed
 * callback fires, the activity finishes and may start UjetActivity again from the flag and the
 * saved extras.
 */
package co.lorbemex.android.app.csat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import co.lorbemex.android.ActivityHelper;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.CsatRatingListener;
import co.lorbemex.android.FragmentNavigator;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.WebViewHelper;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.csat.rating.CsatRatingDialogFragment;

/**
 * Standalone Activity for displaying the CSAT rating dialog.
 */
public final class UjetCsatActivity extends BaseActivity implements CsatRatingListener {

    /**
     * Read from the launching intent in onCreate; when true, the ready and resumed callbacks start
     * a new communication after finishing.
     */
    public boolean newCommState;

    /**
     * The caller's extras as nested by the launcher; null when there were none or when the intent
     * had no extras.
     */
    public Bundle activityExtras;

    public static final CsatActivityLauncher launcher = new CsatActivityLauncher();

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        newCommState = intent != null && intent.getBooleanExtra("new_comm_state", false);

        Intent startIntent = getIntent();
        Bundle startExtras = startIntent == null ? null : startIntent.getExtras();
        this.activityExtras = startExtras == null ? null :
                startExtras.getBundle("ujet_activity_extras");

        // The rating dialog is shown only when FragmentNavigator allows it. The tag lets the
        // fragment manager find this instance again.
        if (FragmentNavigator.canNavigate(this)) {
            CsatRatingDialogFragment.CsatRatingDialogFactory factory = CsatRatingDialogFragment.factory;
            new CsatRatingDialogFragment().show(getSupportFragmentManager(), "CsatRatingDialogFragment");
        }
    }

    @Override
    public final void checkWebViewEnabled() {
        if (WebViewHelper.isWebViewDisabled(getApplicationContext())) {
            Logger2.warn("Web view is disabled");
            WebViewHelper.handleWebViewDisabled(getApplicationContext());
        }
    }

    /**
     * Finishing comes first, and both branches can run. With the flag set and extras present,
     * launchNewComm and then launchFromExtras are both called.
     */
    @Override
    public final void onUjetReady() {
        ActivityHelper.finishActivity(this);
        if (newCommState) {
            UjetActivity.launchNewComm(this);
        }
        if (activityExtras != null) {
            UjetActivity.launchFromExtras(this, activityExtras);
        }
    }

    @Override
    public final void onUjetResumed() {
        ActivityHelper.finishActivity(this);
        if (newCommState) {
            UjetActivity.launchNewComm(this);
        }
        if (activityExtras != null) {
            UjetActivity.launchFromExtras(this, activityExtras);
        }
    }

    public static final class CsatActivityLauncher {

        /**
         * FLAG_ACTIVITY_REORDER_TO_FRONT brings a running instance forward instead of stacking
         * another one. The caller's extras go in as a single nested bundle so they can be handed
         * back intact later.
         */
        public final void start(final Activity activity) {
            Intent intent = new Intent(activity, UjetCsatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                intent.putExtra("ujet_activity_extras", extras);
            }
            activity.startActivity(intent);
        }
    }
}

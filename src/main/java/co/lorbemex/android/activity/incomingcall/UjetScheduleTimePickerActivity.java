/*
 * Hosts the schedule time picker fragment under a styled toolbar. onCreate colours the toolbar and
 * status bar, and adds the fragment once with the deflection type taken from the intent. It then
 * registers this activity as a back-stack listener, so the up arrow follows the back stack;
 * onDestroy removes that listener. Launcher builds the starting intent.
 */
package co.lorbemex.android.activity.incomingcall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.lorbemex.android.ActivityHelper;
import co.lorbemex.android.BaseActivity;
import co.lorbemex.android.Logger2;
import co.lorbemex.android.R;
import co.lorbemex.android.WebViewHelper;
import co.lorbemex.android.app.call.scheduled.timepicker.ScheduleTimePickerFragment;

public final class UjetScheduleTimePickerActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Undoes the listener added at the end of onCreate, so the fragment manager no longer
        // calls back into this destroyed activity.
        supportFragmentManager.removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void checkWebViewEnabled() {
        if (WebViewHelper.isWebViewDisabled(getApplicationContext())) {
            Logger2.logMessage("Web view is disabled");
            WebViewHelper.handleWebViewDisabled(getApplicationContext());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The exit menu item and the toolbar home arrow both close the screen.
        if (item.getItemId() == R.id.ujet_menu_item_exit || item.getItemId() == android.R.id.home) {
            ActivityHelper.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackStackChanged() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Shows the up arrow only while back-stack entries exist. Until the first change, the
            // arrow stays enabled as set in onCreate.
            boolean hasLaunchedBack = getSupportFragmentManager().getBackStackEntryCount() > 0;
            supportActionBar.setDisplayHomeAsUpEnabled(hasLaunchedBack);
        }
    }

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        /**
         * deflectionType may be null; the fragment then receives null, as it does when opened from
         * the incoming-call screen.
         */
        public void start(Context context, String deflectionType) {
            Intent intent = new Intent(context, UjetScheduleTimePickerActivity.class);
            intent.putExtra("schedule_call_deflection_type", deflectionType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ujet_activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ujetStyle().getColorPrimary());
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // toUpperCase without arguments uses the default locale.
            String upperCaseTitle = getString(R.string.ujet_common_support)
                    .toUpperCase();
            supportActionBar.setTitle(upperCaseTitle);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        getWindow().setStatusBarColor(ujetStyle().getColorPrimaryDark());

        // The tag lookup finds a fragment the manager restored after recreation, so a second
        // picker is not added on top.
        if (getSupportFragmentManager().findFragmentByTag("ScheduleTimePickerFragment") == null) {
            Intent intent = getIntent();
            String deflectionType = null;
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A missing extra or missing extras bundle leaves deflectionType null.
                    deflectionType = extras.getString("schedule_call_deflection_type", null);
                }
            }
            ScheduleTimePickerFragment fragment = ScheduleTimePickerFragment.Companion.newInstance(deflectionType);
            // replace is committed without addToBackStack, so adding the picker creates no
            // back-stack entry.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, "ScheduleTimePickerFragment")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }

        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }
}

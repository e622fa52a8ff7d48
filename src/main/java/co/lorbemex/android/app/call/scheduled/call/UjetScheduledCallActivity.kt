package co.lorbemex.android.app.call.scheduled.call

import android.os.Bundle
import co.lorbemex.android.ActivityHelper
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.FragmentNavigator
import co.lorbemex.android.activity.UjetActivity

/**
 * Opens instead of the main screen while the end user has a scheduled call to come: it shows the
 * call in ScheduledCallDialogFragment. Once the call is cancelled, the main screen opens again as it
 * was started (its extras come as "ujet_activity_extras").
 */
class UjetScheduledCallActivity : BaseActivity(), ScheduledCallDialogFragment.OnScheduledCallListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null && FragmentNavigator.canNavigate(this)) {
            ScheduledCallDialogFragment().show(supportFragmentManager, "ScheduledCallDialogFragment")
        }
    }

    override fun onScheduleCancelled() {
        ActivityHelper.finishActivity(this)
        UjetActivity.launchFromExtras(this, intent.getBundleExtra("ujet_activity_extras"))
    }
}

/*
 * Hosts the smart action flow in one SmartActionFragment. start() packs a comm type and a smart
 * action into the intent, and onCreate reads them back under the same keys and hands them to the
 * fragment as arguments. Back press, the hardware back key and up navigation all go through
 * handleBack, which pops a fragment while more than one back stack entry exists and otherwise
 * finishes the activity.
 */
package co.lorbemex.android.smartaction.ui.host

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import co.lorbemex.android.ActivityHelper
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.ChatSource
import co.lorbemex.android.Logger2
import co.lorbemex.android.R
import co.lorbemex.android.SmartAction
import co.lorbemex.android.WebViewHelper

/**
 * This activity hosts all smart action fragments.
 */
internal class SmartActionActivity: BaseActivity() {
    /**
     * Set from the "smart_action" intent extra in onCreate; it stays null when the extra is
     * absent.
     */
    var smartAction: SmartAction? = null

    var commType: ChatSource? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before a fragment is added to R.id.fragment_container.
        setContentView(R.layout.ujet_activity_smart_action)
        window.statusBarColor = ujetStyle().colorPrimary
        ActivityHelper.onCreated(this)

        intent?.run {
            // The extra keys must match those written in start() and read by SmartActionFragment.
            if (hasExtra("comm_type")) {
                commType = getSerializableExtra("comm_type") as ChatSource
            }

            if (hasExtra("smart_action")) {
                smartAction = getSerializableExtra("smart_action") as SmartAction
            }
        }

        val fragmentManager = supportFragmentManager
        // After recreation, for example on rotation, the fragment manager restores the earlier
        // fragment, so this tag check stops a second copy from being added.
        if (fragmentManager.findFragmentByTag(SmartActionFragment.Companion.TAG) == null) {
            val fragment = SmartActionFragment()

            val bundle = Bundle()
            // Either value may be null here if the intent lacked that extra; the fragment reads
            // both as nullable.
            bundle.putSerializable("comm_type", commType)
            bundle.putSerializable("smart_action", smartAction)

            fragment.arguments = bundle

            // The first fragment is not added to the back stack, so it does not count toward
            // backStackEntryCount.
            fragmentManager.beginTransaction()
                    .add(
                            R.id.fragment_container,
                            fragment,
                            SmartActionFragment.Companion.TAG
                    )
                    .commit()
        }

        Logger2.debug("SmartActionActivity is created")
    }

    override fun checkWebViewEnabled() {
        // Ask to enable the web view if it's disabled
        if (WebViewHelper.isWebViewDisabled(applicationContext)) {
            Logger2.warn("Web view is disabled")
            WebViewHelper.handleWebViewDisabled(applicationContext)
        }
    }

    fun handleBack() {
        // For example, with 2 entries the top one is popped and 1 remains; with 1 or 0 entries the
        // activity finishes.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        handleBack()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The repeatCount check makes a held back key act only once; returning true consumes the
        // key so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            handleBack()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onSupportNavigateUp(): Boolean {
        handleBack()
        return true
    }

    companion object {
        fun start(context: Context, commType: ChatSource, smartAction: SmartAction) {
            val intent = Intent(context, SmartActionActivity::class.java)
            intent.putExtra("comm_type", commType)
            intent.putExtra("smart_action", smartAction)
            // NEW_TASK allows starting from a non-activity context. REORDER_TO_FRONT brings an
            // existing instance forward, in which case onCreate does not run again and the extras
            // in this intent are not read there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }
    }
}

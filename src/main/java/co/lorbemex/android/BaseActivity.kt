package co.lorbemex.android

import androidx.appcompat.app.AppCompatActivity
import co.lorbemex.android.ui.style.UjetStyle

/** Base of the SDK's activities: the UJET style, the WebView check on resume and the action-bar title. */
abstract class BaseActivity : AppCompatActivity() {
    fun ujetStyle(): UjetStyle = UjetProviders.provideUjetStyle(this)

    override fun onResume() {
        super.onResume()
        checkWebViewEnabled()
    }

    /** Screens that show web content check the system WebView here, on every resume. */
    open fun checkWebViewEnabled() {
    }

    /** Sets the action bar's title; false when the screen has no action bar. */
    open fun updateActionBarTitle(title: String?): Boolean {
        val actionBar = supportActionBar ?: return false
        actionBar.title = title
        return true
    }
}

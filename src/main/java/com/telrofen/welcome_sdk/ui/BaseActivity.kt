package com.telrofen.welcome_sdk.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.SdkComponent
import com.telrofen.welcome_sdk.StringResIds
import com.telrofen.welcome_sdk.data.DataRepository
import com.telrofen.welcome_sdk.modules.Modules

/**
 * The base of the SDK's screens: the module and screen they belong to, the session's data, and back: by default
 * back asks whether to leave the flow, and leaving cancels the module ([onUserCancelled]).
 */
abstract class BaseActivity : AppCompatActivity() {
    /** The module the screen belongs to. */
    open val module: Modules? get() = null

    open val screenName: ScreenName? get() = null

    /** Whether the flow moves on by itself when the screen ends. */
    open val isAutoAdvance: Boolean get() = true

    /** Whether back asks before it leaves; without, back cancels at once. */
    open val isExitConfirmRequired: Boolean get() = true

    private var started = false
    private var closeAction: (() -> Unit)? = null
    private var retryListener: Function0<*>? = null
    private var keyAction: (() -> Unit)? = null

    val incodeWelcome: IncodeWelcome get() = IncodeWelcome.getInstance()

    val context: Context get() = this

    /** What the screens' presenters are built from. */
    val presenterComponent: SdkComponent get() = IncodeWelcome.sdkComponent()

    /** The session's data; events are sent with it ([com.telrofen.welcome_sdk.commons.utils.EventUtils]). */
    fun getRepository(): DataRepository = incodeWelcome.getRepository()

    open fun isSkippable() = false

    open fun hasToolbar() = true

    open fun usesCustomTransitions() = false

    open fun isProgressVisible() = false

    open fun isTutorialEnabled() = true

    /** Whether back does anything on this screen. */
    open fun isBackEnabled() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.let { bar ->
            if (hasToolbar()) {
                bar.setDisplayHomeAsUpEnabled(true)
            } else {
                bar.hide()
            }
        }
        if (usesCustomTransitions()) {
            overridePendingTransition(0, 0)
        }
    }

    override fun onStart() {
        super.onStart()
        if (!started) {
            started = true
            onScreenStarted()
        }
    }

    /** Called once, when the screen first shows. */
    open fun onScreenStarted() {
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!isBackEnabled()) {
            return
        }
        if (isExitConfirmRequired) {
            showExitConfirmationDialog { _, _ -> onUserCancelled() }
        } else {
            onUserCancelled()
        }
    }

    /** The user left the screen: it closes; the screens add their module's cancelled result. */
    open fun onUserCancelled() {
        finish()
    }

    /** Asks whether to leave the flow; [onConfirmed] runs when the user leaves. */
    fun showExitConfirmationDialog(onConfirmed: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this)
            .setTitle(StringResIds.exitPromptTitle)
            .setMessage(StringResIds.exitPromptMessage)
            .setPositiveButton(StringResIds.exitPromptPositiveButton, onConfirmed)
            .setNegativeButton(StringResIds.exitPromptNegativeButton, null)
            .show()
    }

    /** What the toolbar's close (up) button does; without, it acts as back. */
    fun setCloseAction(action: () -> Unit) {
        closeAction = action
    }

    override fun onSupportNavigateUp(): Boolean {
        closeAction?.invoke() ?: onBackPressedDispatcher.onBackPressed()
        return true
    }

    /** What retry does after [handleNoConnection]. */
    fun setOnRetryListener(listener: Function0<*>) {
        retryListener = listener
    }

    /** Tells the user there is no connection, and offers to retry. */
    fun handleNoConnection() {
        AlertDialog.Builder(this)
            .setMessage(StringResIds.noConnectionMessage)
            .setCancelable(false)
            .setPositiveButton(StringResIds.retry_button_text) { _, _ -> retryListener?.invoke() }
            .setNegativeButton(StringResIds.exitPromptPositiveButton) { _, _ -> onUserCancelled() }
            .show()
    }

    fun hideKeyboard() {
        val view = currentFocus ?: window.decorView
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** What a key press does, before the key's own handling. */
    fun onKeyDown(action: () -> Unit) {
        keyAction = action
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        keyAction?.invoke()
        return super.onKeyDown(keyCode, event)
    }

    /** Reads the text out to accessibility services. */
    fun announceAccessibleText(@StringRes text: Int) {
        window.decorView.announceForAccessibility(getString(text))
    }
}

/*
 * Hosts the chat screen: it styles the toolbar and its up button from the configured chat styles,
 * turns any connect error carried by the launching intent into arguments, and places a
 * ChatFragment tagged "ChatFragment" in the container. A later intent delivered through
 * onNewIntent re-reads the error extras and swaps in a fresh ChatFragment built from them, so
 * errorMessage and errorType always reflect the most recent intent. The back key and up navigation
 * pop the fragment back stack when it has more than one entry and finish otherwise, and an
 * EmailFragment gets first claim on the back key. The companion start opens the screen only while
 * UjetChatService is running.
 */
package co.lorbemex.android.app.chat

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.KeyEvent

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import co.lorbemex.android.BaseActivity
import co.lorbemex.android.EmailFragment
import co.lorbemex.android.Logger2
import co.lorbemex.android.R
import co.lorbemex.android.ServiceUtils
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.WebViewHelper
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.ui.util.StyleUtil

import java.util.Locale

class UjetChatActivity : BaseActivity() {

    /**
     * Error state from the last intent read by readErrorExtras, handed to each new ChatFragment as
     * the error_message and error_type arguments.
     */
    private var errorMessage: String? = null
    private var errorType = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_chat)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(ujetStyle().colorPrimary)

        setSupportActionBar(toolbar)

        val context = applicationContext

        if (context != null) {
            val options = UjetProviders.provideConfiguration().ujetStylesOptions
            // The up button defaults to visible with no custom image; only a chat style with a
            // backButton entry changes these, and a null visible flag still counts as visible.
            var visible = true
            var imgUrl: String? = null
            if (options != null) {
                val chat = options.chatStyles
                if (chat != null) {
                    val backButton = chat.backButton
                    if (backButton != null) {
                        visible = backButton.visible ?: true
                        imgUrl = backButton.image
                    }
                }
            }
            // The configured image is looked up as a drawable resource name; a result of 0 skips
            // the custom indicator and keeps the default one.
            val drawableId = StyleUtil.getDrawableResIdByName(context, imgUrl)
            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setTitle(
                        getString(
                                R.string.ujet_chat_title
                        ).uppercase(Locale.ROOT)
                )
                actionBar.setDisplayHomeAsUpEnabled(visible)

                if (drawableId != 0) {
                    try {
                        val drawable = ContextCompat.getDrawable(context, drawableId)
                        // A bitmap drawable is scaled to 50 by 50 pixels; any other drawable type
                        // fails the cast and falls back to setting the resource id directly,
                        // unscaled.
                        val bitmap = (drawable as BitmapDrawable).bitmap
                        val reSize = Bitmap.createScaledBitmap(bitmap, 50, 50, true)
                        actionBar.setHomeAsUpIndicator(BitmapDrawable(resources, reSize))
                    } catch (e: Exception) {
                        actionBar.setHomeAsUpIndicator(drawableId)
                    }

                }
            }

        }

        window.statusBarColor = ujetStyle().colorPrimaryDark

        readErrorExtras(intent)

        // Only add the chat fragment when it is not there yet.
        if (supportFragmentManager.findFragmentByTag("ChatFragment") == null) {
            val transaction = supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                            R.anim.ujet_anim_slide_out_left,
                            R.anim.ujet_anim_slide_in_right
                    )
            val chatFragment = ChatFragment()
            val args = Bundle()
            args.putString("error_message", errorMessage)
            args.putBoolean("error_type", errorType)
            chatFragment.arguments = args
            transaction
                    .add(
                            R.id.fragment_container,
                            chatFragment,
                            "ChatFragment"
                    )
                    .commit()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first event of a held back key is handled; it is always consumed, and an
        // EmailFragment on screen decides for itself what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            val fragment = supportFragmentManager.findFragmentByTag(
                    "EmailFragment"
            )
            if (fragment is EmailFragment) {
                fragment.handleKeyDown(keyCode)
            } else if (supportFragmentManager.backStackEntryCount > 1) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger2.debug("Started the chat activity with new intent")

        readErrorExtras(intent)

        val fragmentManager = supportFragmentManager
        // The removal and the add run in one transaction, so the old ChatFragment is replaced
        // rather than shown alongside the new one.
        val transaction = supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                        R.anim.ujet_anim_slide_out_left,
                        R.anim.ujet_anim_slide_in_right
                )

        val oldFragment = fragmentManager.findFragmentByTag("ChatFragment")
        // When the new intent has no error_code, readErrorExtras clears the error and none is
        // passed.
        if (oldFragment != null) {
            transaction.remove(oldFragment)
        }

        val chatFragment = ChatFragment()
        val args = Bundle()
        args.putString("error_message", errorMessage)
        args.putBoolean("error_type", errorType)
        chatFragment.arguments = args
        transaction
                .add(
                        R.id.fragment_container,
                        chatFragment,
                        "ChatFragment"
                )
                .commit()
    }

    /**
     * Only a 409 code with a non-empty message keeps that message and sets errorType. For example,
     * 409 with "Busy" gives true and "Busy", while 500, or 409 without a message, gives false and
     * the generic connect-failure string. An error_code extra that is not an int reads as 0 and
     * takes the generic path.
     */
    private fun readErrorExtras(intent: Intent?) {
        // Read connect error.
        if (intent != null && intent.hasExtra("error_code")) {
            val errorCode = intent.getIntExtra("error_code", 0)
            var errorMessage: String? = null
            if (intent.hasExtra("error_message")) {
                errorMessage = intent.getStringExtra("error_message")
            }
            if (errorCode == 409
                    && errorMessage != null
                    && errorMessage.length > 0) {
                this.errorType = true
            } else {
                this.errorType = false
                errorMessage = getString(R.string.ujet_error_chat_connect_fail_android)
            }
            this.errorMessage = errorMessage
        } else {
            this.errorMessage = null
            this.errorType = false
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val fragmentManager = supportFragmentManager
        // Up navigation follows the same rule as the back key: pop when more than one back-stack
        // entry exists, otherwise finish.
        if (fragmentManager.backStackEntryCount > 1) {
            fragmentManager.popBackStack()
        } else {
            finish()
        }
        return true
    }

    public override fun checkWebViewEnabled() {
        // Nothing happens when the WebView is available; otherwise a warning is logged and the
        // case is handed to WebViewHelper.
        if (WebViewHelper.isWebViewDisabled(applicationContext)) {
            Logger2.warn("Web view is disabled")
            WebViewHelper.handleWebViewDisabled(applicationContext)
        }
    }

    companion object {
        /** The chat service started: its screen opens. */
        fun onChatServiceCreated(context: Context) = start(context)

        fun start(context: Context) {
            // Without a running UjetChatService the request is only logged and dropped.
            if (!ServiceUtils.isServiceRunning(context, UjetChatService::class.java)) {
                Logger2.warn("Try to start chat activity without chat service")
                return
            }

            // NEW_TASK lets a non-activity context start the screen, and REORDER_TO_FRONT moves an
            // existing instance forward so the intent reaches onNewIntent instead of creating a
            // second activity.
            val intent = Intent(context, UjetChatActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            context.startActivity(intent)
        }
    }
}

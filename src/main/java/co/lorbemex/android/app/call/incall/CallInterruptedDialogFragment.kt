/*
 * Shows a centered dialog that offers to reconnect an interrupted call, putting phoneNumber into
 * an HTML-formatted message above two buttons. The creator sets phoneNumber and callId as fields.
 * onCreate captures the inflater, and onCreateDialog later uses it to build the content view, so
 * onCreate has to run first. The first button starts the call service again for callId and then
 * finishes the host activity. The second button only finishes the activity.
 */
package co.lorbemex.android.app.call.incall

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import androidx.core.text.parseAsHtml

import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.R
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.ui.button.FancyButton

/**
 * Dialog in the middle of the screen that offers to reconnect an interrupted call.
 */
internal class CallInterruptedDialogFragment
@Keep
constructor() : BaseDialogFragment() {

    private var inflater: LayoutInflater? = null
    private var contentView: ViewGroup? = null
    // Only read while onCreateDialog builds the message, so it has to be assigned before the
    // dialog is created.
    @JvmField internal var phoneNumber: String? = null
    // When this is null, onReconnectClick returns early and the reconnect button does nothing.
    @JvmField internal var callId: Int? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        contentView = inflater?.inflate(R.layout.ujet_dialog_base_rating, null) as ViewGroup?
        contentView = createContentView(R.layout.ujet_call_interrupted_dialog)

        val builder = dialogBuilder()
        builder.customView = contentView
        builder.dimWhenShowing = false
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Centered, with wrap-content height and no dimming, the dialog stays a compact box over
        // the screen.
        builder.gravity = Gravity.CENTER
        return builder
            .setCancelable(false)
            .build()
    }

    // Finishing the host activity ends the whole screen, not only this dialog.
    override fun onCancelled() {
        activity?.finish()
    }

    private fun createContentView(@LayoutRes layoutId: Int): ViewGroup {
        // inflater stays null until onCreate runs, and the non-null cast then throws, so this must
        // only be called after onCreate.
        return (inflater?.inflate(layoutId, null) as ViewGroup).apply {
            val messageView = findViewById<TextView>(R.id.message)
            // The reconnect string is a format pattern filled with phoneNumber, and it is then
            // parsed as HTML so markup in the resource renders as styling.
            messageView.text = String.format(
                getString(R.string.ujet_call_reconnect_content),
                phoneNumber
            ).parseAsHtml()
            messageView.typeface = ujetStyle().typeFace
            messageView.setTextColor(ujetStyle().textSecondaryColor)

            findViewById<FancyButton>(R.id.first_button)
                .setOnClickListener(::onReconnectClick)
            findViewById<FancyButton>(R.id.second_button)
                .setOnClickListener(::onCancelClick)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflater = LayoutInflater.from(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the inflated views from being held after the view is torn
        // down.
        contentView = null
    }

    private fun onReconnectClick(view: View) {
        val activity = activity ?: return
        val callId = callId ?: return

        UjetCallService.launcher.startCallService(activity, callId, null, false)
        activity.finish()
    }

    private fun onCancelClick(view: View) {
        val activity = activity ?: return
        activity.finish()
    }

    companion object
}

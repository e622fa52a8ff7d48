/*
 * Shows a non-cancelable confirmation dialog for a scheduled call and acts as the view half of a
 * ScheduledCallPresenter created in onCreate. The dialog opens with centered loading text and both
 * buttons invisible; setTimeText and showButtons later fill in the time and reveal the buttons.
 * Button clicks go back through the presenter's view, so they do nothing once the fragment is no
 * longer added. While resumed, a local broadcast receiver for "connect_call" finishes the host
 * activity when a broadcast's callId matches the presenter's current call. Cancellation results go
 * to the host activity, which must implement OnScheduledCallListener.
 */
package co.lorbemex.android.app.call.scheduled.call

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.Keep
import androidx.core.text.HtmlCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.lorbemex.android.ActivityHelper
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CallFlow
import co.lorbemex.android.CallTypeParser
import co.lorbemex.android.R
import co.lorbemex.android.ScheduledCallPresenter
import co.lorbemex.android.ScheduledCallView
import co.lorbemex.android.UjetProviders
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

class ScheduledCallDialogFragment @Keep constructor() : BaseDialogFragment(), ScheduledCallView {

    /**
     * View references are held only between onCreateDialog and onDestroyView, and every use is
     * null-safe, so view callbacks that arrive after the view is gone do nothing.
     */
    private var negativeButton: FancyButton? = null
    private var positiveButton: FancyButton? = null
    private var descriptionView: TextView? = null
    /**
     * Stays null if onCreate had no context, which turns every presenter-driven action, both
     * button clicks included, into a no-op.
     */
    private var presenter: ScheduledCallPresenter? = null
    /**
     * Set in onAttach from the host activity; onScheduleCancelled and onScheduleAborted both
     * report to it through the same onScheduleCancelled callback.
     */
    private var listener: OnScheduledCallListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = context ?: return
        val localRepository = LocalRepository.getInstance(
                context, UjetProviders.provideRepositoryDependency()
        )
        presenter = ScheduledCallPresenter(
                context,
                this,
                localRepository,
                apiManager()
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = dialogBuilder()
                .apply { layoutResId = R.layout.ujet_dialog_scheduled_call }
                .setTitle(R.string.ujet_scheduled_call_confirm_title)
                .apply { width = ViewGroup.LayoutParams.WRAP_CONTENT }
                .setCancelable(false)
                .apply { gravity = Gravity.CENTER }
                .build()

        // Timestamp description
        val timestampTextView: TextView? = dialog.findViewById<TextView>(R.id.schedule_description)
        if (timestampTextView != null) {
            UjetViewStyler.styleSecondaryText(
                    ujetStyle(), timestampTextView
            )
            // Centered loading text stays until setTimeText replaces it and resets the gravity.
            timestampTextView.text = activity?.getString(R.string.ujet_common_loading)
            timestampTextView.gravity = Gravity.CENTER
        }
        descriptionView = timestampTextView

        // Negative button
        val cancelButton: FancyButton? = dialog.findViewById<FancyButton>(R.id.buttonNagative)
        if (cancelButton != null) {
            // INVISIBLE rather than GONE keeps the buttons' space in the layout, so revealing them
            // later does not resize the dialog.
            cancelButton.visibility = View.INVISIBLE
            UjetViewStyler.styleInvertedButton(ujetStyle(), cancelButton)
            cancelButton.setOnClickListener { onNegativeClick() }
        }
        negativeButton = cancelButton

        // Positive button
        val confirmButton: FancyButton? = dialog.findViewById<FancyButton>(R.id.buttonPositive)
        if (confirmButton != null) {
            confirmButton.visibility = View.INVISIBLE
            UjetViewStyler.stylePrimaryButton(ujetStyle(), confirmButton)
            confirmButton.setOnClickListener { onPositiveClick() }
        }
        positiveButton = confirmButton

        return dialog
    }

    /**
     * Confirming only finishes the host activity; the presenter is used just for its attachment
     * check.
     */
    private fun onPositiveClick() {
        presenter?.run {
            if (view.isAttached()) {
                view.finish()
            }
        }
    }

    /**
     * The buttons and notification are handled only while attached, but cancelSchedule runs on the
     * presenter either way.
     */
    private fun onNegativeClick() {
        presenter?.run {
            if (view.isAttached()) {
                view.showButtons()
                view.dismissNotification()
            }
            cancelSchedule()
        }
    }

    override fun dismissNotification() {
        if (!isAdded) {
            return
        }
        // Nothing starts when the fragment is not added or has no activity; otherwise
        // CallFlow.factory gets the application context.
        CallFlow.factory.start(activity?.applicationContext ?: return)
    }

    override fun onScheduleCancelled() {
        if (listener != null) {
            listener?.onScheduleCancelled()
        }
    }

    override fun setTimeText(timeString: String) {
        // The time string is parsed as legacy-mode HTML, so markup shows as styled text, and the
        // gravity leaves the centering used for the loading text.
        descriptionView?.text = HtmlCompat.fromHtml(timeString, HtmlCompat.FROM_HTML_MODE_LEGACY)
        descriptionView?.gravity = Gravity.NO_GRAVITY
    }

    /**
     * Finishing the host activity also removes this dialog; dismiss is used only when there is no
     * activity.
     */
    override fun closeDialog() {
        if (activity != null) {
            activity?.finish()
        } else {
            dismiss()
        }
    }

    override fun showButtons() {
        negativeButton?.visibility = View.VISIBLE
        positiveButton?.visibility = View.VISIBLE
    }

    override fun finish() {
        activity?.finish()
    }

    override fun isAttached(): Boolean {
        return isAdded
    }

    /**
     * Attaching fails with a ClassCastException naming the activity when the host does not
     * implement OnScheduledCallListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = activity as OnScheduledCallListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " should implement OnScheduledCallListener")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        negativeButton = null
        positiveButton = null
        descriptionView = null
    }

    override fun onPause() {
        val activity = activity ?: return
        // Unregistering here matches the registration in onResume, so the receiver only fires
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(connectCallReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The presenter is resumed before the receiver is registered.
        presenter?.onResume()
        val activity = activity ?: return
        LocalBroadcastManager.getInstance(activity).registerReceiver(connectCallReceiver, IntentFilter("connect_call"))
    }

    override fun onScheduleAborted() {
        if (listener != null) {
            listener?.onScheduleCancelled()
        }
    }

    override fun openTimePicker() {
        // The time picker is launched only from a BaseActivity host; any other host skips it
        // silently.
        val activity = activity as? BaseActivity ?: return
        ActivityHelper.prepareToLaunch(activity)
        UjetScheduleTimePickerActivity.launcher.start(activity, null)
    }

    interface OnScheduledCallListener {
        fun onScheduleCancelled()
    }

    /**
     * A single receiver instance is kept, so the object registered in onResume is the same one
     * unregistered in onPause.
     */
    val connectCallReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val callType = CallTypeParser.parse(
                    intent.getStringExtra(
                            "callType"
                    )
            )
            // Finish once the presenter's own call gets connected.
            if (callType == 2) {
                // A missing callId reads as 0 and must still equal the presenter's call id to
                // finish; a null current call never matches.
                val callId = intent.getIntExtra("callId", 0)
                presenter?.run {
                    if (callController.call?.id == callId && view.isAttached()) {
                        view.finish()
                    }
                }
            }
        }
    }
}

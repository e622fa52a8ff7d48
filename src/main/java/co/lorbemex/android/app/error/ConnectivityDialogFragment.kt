package co.lorbemex.android.app.error

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.fragment.app.FragmentManager
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.Logger2
import co.lorbemex.android.R
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.widgets.UjetProgressBar

/**
 * A prompt dialog to notify the user about connectivity issues while in call
 */
class ConnectivityDialogFragment @Keep constructor() : BaseDialogFragment() {
    /**
     * The dialog prompt message
     */
    var message: String? = null

    /**
     * The dismiss button text
     */
    var buttonText: String? = null

    /**
     * A lambda to call after the dialog is dismissed
     */
    var dismissCallback: (() -> Unit)? = null

    /**
     * No setup is needed here; the whole dialog is built in onCreateDialog.
     */
    override fun onSetup() { }

    /**
     * Dismiss the dialog if it's there at the moment
     */
    internal fun dismissFrom(fragmentManager: FragmentManager) {
        dismissIfAdded(fragmentManager)
    }

    /** The connection is back: the dialog leaves without ending the call. */
    fun refresh(fragmentManager: FragmentManager) = dismissFrom(fragmentManager)

    /**
     * Passes no manager, so a failing dismiss is only logged and never retried.
     */
    override fun dismiss() {
        // Dismiss if the dialog is there at the moment
        dismissIfAdded(null)

        // We don't want to dismiss it only if it's there but also the callback must be invoked in any case
        dismissCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The fallbacks apply only when arguments exist but lack the key. With no arguments,
            // message and buttonText stay null. Factory.create always sets both keys.
            message = it.getString(DIALOG_MESSAGE) ?: getString(R.string.ujet_call_network_connection_lost)
            buttonText = it.getString(BUTTON_TEXT) ?: getString(R.string.ujet_incall_disconnect)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = dialogBuilder()
                .apply { layoutResId = R.layout.ujet_dialog_connectivity }
                .setTitle(R.string.ujet_error_connectivity_issue)
                .setGravity(Gravity.CENTER)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .build()

        // Set title
        title = message
        // All views are set
        setupViews()

        // Add the button to end the call
        val button = dialog.findViewById<View>(R.id.confirm) as FancyButton
        UjetViewStyler.stylePrimaryButton(ujetStyle(), button)
        button.text = buttonText
        button.setOnClickListener { dismiss() }

        // Theme the loading indicator (primary color)
        (dialog.findViewById<View>(R.id.progressBar) as? UjetProgressBar)?.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ujetStyle().colorPrimary, BlendModeCompat.SRC_IN))

        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val dialog = dialog
        // A second show() while the dialog is visible is ignored. An instance that is being
        // removed may be shown again.
        if (dialog != null && dialog.isShowing && !isRemoving) {
            // Ignore duplicated calls to show the dialog
            return
        }

        super.show(manager, tag)
    }

    /**
     * Dismisses the dialog when it is added; if that fails, retries when [fragmentManager] still holds it
     */
    private fun dismissIfAdded(fragmentManager: FragmentManager?) {
        try {
            // Dismissing a fragment that is not added, or that is already being removed, is
            // skipped, so repeated dismiss calls do nothing.
            if (isAdded && !isRemoving) {
                super.dismiss()
            }
        } catch (e: Exception) {
            // SHOULD NEVER HAPPEN
            Logger2.warn("failed to dismiss reconnection dialog: ${e.message}")
            // just in case, try again
            val frag = fragmentManager?.findFragmentByTag(TAG) as ConnectivityDialogFragment?
            if (frag != null) {
                // This runs only when a manager was given (dismissFrom) and it still holds a
                // fragment under TAG.
                super.dismiss()
            }
        }
    }

    companion object {
        private const val DIALOG_MESSAGE: String = "dialog_message"
        private const val BUTTON_TEXT: String = "button_text"
        /**
         * The retry in dismissIfAdded finds the fragment only if it was shown with this same tag.
         */
        private const val TAG: String = "Connectivity Dialog Fragment"

        @JvmField
        val factory: Factory = Factory()
    }

    /**
     * Factory for [ConnectivityDialogFragment]
     */
    class Factory {
        /**
         * Creates a new [ConnectivityDialogFragment] with a prompt [message] and [buttonText] for dismissing it.
         */
        fun create(message: String, buttonText: String): ConnectivityDialogFragment {
            val fragment = ConnectivityDialogFragment()
            val args = Bundle()
            args.putString(DIALOG_MESSAGE, message)
            args.putString(BUTTON_TEXT, buttonText)
            // The keys must match those read in onCreate, or the default strings are used instead.
            fragment.arguments = args
            return fragment
        }
    }
}

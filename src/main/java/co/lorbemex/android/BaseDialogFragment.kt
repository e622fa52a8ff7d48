package co.lorbemex.android

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * Base of the SDK's dialogs. [dialogBuilder] builds the dialog from a layout; [title] and
 * [dialogMessage] go to the layout's R.id.title and R.id.message views ([setupViews], [updateMessage]).
 */
abstract class BaseDialogFragment : DialogFragment() {
    @JvmField
    var title: String? = null

    @JvmField
    var dialogMessage: String? = null

    /** The dialog built last; getDialog() is only set once onCreateDialog has returned. */
    private var builtDialog: Dialog? = null

    fun ujetStyle(): UjetStyle = UjetProviders.provideUjetStyle(requireContext())

    fun apiManager(): ApiManager = UjetProviders.provideApiManager(requireContext())

    fun dialogBuilder(): DialogBuilder = DialogBuilder(this)

    /** The width of a dialog that shows content across the screen (a screenshot). */
    fun getDialogWidth(): Int = (resources.displayMetrics.widthPixels * 0.9f).toInt()

    fun getDialogTheme(): Int = R.style.Theme_Ujet_Dialog

    /** The back key on a dialog that can't be cancelled: the dialog decides what it means. */
    open fun onBackPressed() {
    }

    /** Called by [DialogBuilder.build]. */
    fun onDialogBuilt(dialog: Dialog) {
        builtDialog = dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onSetup()
    }

    /** Called once the fragment is created, before its dialog is built. */
    protected open fun onSetup() {
    }

    /** Shows [title] in the dialog's title view (hidden when empty) and the message. */
    fun setupViews() {
        (dialog ?: builtDialog)?.findViewById<TextView>(R.id.title)?.let {
            it.text = title
            it.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        updateMessage()
    }

    /** Shows [dialogMessage] in the dialog's message view (hidden when empty). */
    fun updateMessage() {
        (dialog ?: builtDialog)?.findViewById<TextView>(R.id.message)?.let {
            UjetViewStyler.overrideTypeface(ujetStyle(), it)
            UjetViewStyler.styleSecondaryText(ujetStyle(), it)
            it.text = dialogMessage
            it.visibility = if (dialogMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelled()
    }

    /** The user cancelled the dialog (back key or a touch outside, where allowed). */
    open fun onCancelled() {
    }
}

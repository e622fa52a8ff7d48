/*
 * Builds a booking confirmation alert that the user cannot cancel, with its icon hidden and one
 * styled button that both dismisses the dialog and finishes the host activity, so OK closes the
 * whole call set-up screen rather than returning to it.
 */
package co.lorbemex.android.app.call.scheduled.confirm

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.R
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

/** Tells the end user the call is booked; OK ends the call set-up. */
class ScheduleConfirmDialogFragment @Keep constructor() : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = dialogBuilder()
            .apply { layoutResId = R.layout.ujet_dialog_alert }
            .setTitle(R.string.ujet_schedule_confirm_title)
            .setCancelable(false)
            .build()
        // The text goes into dialogMessage and is shown through updateMessage(), the same path the
        // CSAT dialog uses to change its message after build.
        dialogMessage = getString(R.string.ujet_schedule_confirm_message)
        updateMessage()
        dialog.findViewById<View>(R.id.icon).visibility = View.GONE
        dialog.findViewById<FancyButton>(R.id.confirm).apply {
            UjetViewStyler.stylePrimaryButton(ujetStyle(), this)
            // With setCancelable(false) and no other button, this listener is the only way to
            // leave the dialog.
            setOnClickListener {
                dismiss()
                activity?.finish()
            }
        }
        return dialog
    }
}

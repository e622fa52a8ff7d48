package dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** What a screen lets its dialogs do. */
interface ActivityActions {
    fun openAppSettings()

    fun onPermissionDenied()
}

/**
 * Asks the user for a permission that was refused: its button opens the app's settings; leaving the dialog
 * otherwise keeps the refusal.
 */
class ConsentDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val actions = requireActivity() as ActivityActions
        return AlertDialog.Builder(requireContext())
            .setIcon(args.getInt(ICON))
            .setMessage(args.getInt(MESSAGE))
            .setPositiveButton(args.getInt(BUTTON)) { _, _ -> actions.openAppSettings() }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (requireActivity() as ActivityActions).onPermissionDenied()
    }

    companion object {
        private const val ICON = "icon"
        private const val MESSAGE = "message"
        private const val BUTTON = "button"

        @JvmStatic
        fun newInstance(icon: Int, message: Int, button: Int) = ConsentDialog().apply {
            arguments = Bundle().apply {
                putInt(ICON, icon)
                putInt(MESSAGE, message)
                putInt(BUTTON, button)
            }
        }
    }
}

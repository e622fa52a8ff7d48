package co.lorbemex.android

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Moves between the SDK's screens in an activity's R.id.fragment_container. [show] makes a screen the
 * only one (one back-stack entry), [navigateTo] and [addFragment] put one on top of the current one.
 * Nothing happens once the activity's state is saved or it is finishing.
 */
object FragmentNavigator {
    @JvmStatic
    fun show(activity: FragmentActivity, fragment: Fragment, tag: String) {
        if (!canNavigate(activity)) return
        val fragmentManager = activity.supportFragmentManager
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    /** From a screen: a dialog is shown over it, any other fragment becomes the activity's screen. */
    @JvmStatic
    fun show(from: Fragment, fragment: Fragment, tag: String) {
        if (fragment is DialogFragment) {
            showDialog(from, fragment, tag)
        } else {
            from.activity?.let { show(it, fragment, tag) }
        }
    }

    /** Replaces [from] with [to]; back returns to [from]. */
    @JvmStatic
    fun navigateTo(from: Fragment, to: Fragment, tag: String) {
        val fragmentManager = from.parentFragmentManager.takeIf { from.isAdded && !it.isStateSaved } ?: return
        fragmentManager.beginTransaction()
            .replace(from.id, to, tag)
            .addToBackStack(tag)
            .commit()
    }

    /** Adds [to] over [from], which stays below it; back removes [to]. */
    @JvmStatic
    fun addFragment(from: Fragment, to: Fragment, tag: String) {
        val fragmentManager = from.parentFragmentManager.takeIf { from.isAdded && !it.isStateSaved } ?: return
        fragmentManager.beginTransaction()
            .add(from.id, to, tag)
            .addToBackStack(tag)
            .commit()
    }

    @JvmStatic
    fun showDialog(from: Fragment, dialog: DialogFragment, tag: String) {
        val fragmentManager = from.parentFragmentManager.takeIf { from.isAdded && !it.isStateSaved } ?: return
        dialog.show(fragmentManager, tag)
    }

    @JvmStatic
    fun canNavigate(activity: Activity): Boolean =
        !activity.isFinishing && (activity as? FragmentActivity)?.supportFragmentManager?.isStateSaved != true

    /** True while the activity's container shows no screen. */
    @JvmStatic
    fun isEmpty(activity: FragmentActivity): Boolean =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) == null
}

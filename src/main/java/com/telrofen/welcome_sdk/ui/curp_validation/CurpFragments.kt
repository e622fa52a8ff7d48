/*
 * Builds the CURP screen's pages in code: entry of a CURP or of the data to look one up by, the
 * looked-up CURP, confirmation of a given CURP, and a retry page. Each page reports to its
 * listener. The lookup and confirmation pages call the back end through the SDK's repository and
 * share onCallFailed for errors. Each of these two keeps a disposer for its subscription and runs
 * it when its view is destroyed, so a late result does not reach a dead view.
 */
package com.telrofen.welcome_sdk.ui.curp_validation

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.commons.ui.BaseScreen
import com.telrofen.welcome_sdk.commons.ui.FormPage
import com.telrofen.welcome_sdk.ui.BaseSelfieActivity
import timber.log.Timber

/**
 * Letter inputs ask the keyboard for capitals; the CURP is also uppercased in code when sent.
 */
private const val CAPS = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS

/** Reports a failed call of a page, then offers another try where the screen allows it. */
private fun BaseScreen<*>.onCallFailed(curp: String, error: Throwable) {
    Timber.d(error)
    // Any page using this must sit in a CurpValidationActivity; another host makes this cast throw
    // ClassCastException.
    val host = requireActivity() as CurpValidationActivity
    host.onFailure(curp)
    // Retry is asked for only when the activity enables it; otherwise the failure is only
    // reported.
    if (host.isRetryEnabled()) {
        host.onRetry()
    }
}

/** The entry of the CURP, or of the names and birth date to look it up by. */
class CurpInputFragment : BaseScreen<CurpInputFragment.CurpInputListener>() {
    interface CurpInputListener {
        fun onCurpSubmitted(curp: String)

        fun onFormSubmitted(firstName: String, middleName: String, lastName: String, dayOfMonth: Int, month: String, year: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = FormPage(requireContext())
        page.title(R.string.welcome_curp_title)
        val curp = page.input(R.string.welcome_curp_hint, CAPS)
        // Continue is tied by requireFilled to the CURP field; the CURP goes on trimmed and in
        // upper case.
        page.requireFilled(page.button(R.string.welcome_continue_button_text) {
            listener.onCurpSubmitted(curp.text.toString().trim().uppercase())
        }, curp)
        page.text(getString(R.string.welcome_curp_lookup_title))
        val first = page.input(R.string.welcome_curp_first_name, CAPS)
        val middle = page.input(R.string.welcome_curp_middle_name, CAPS)
        val last = page.input(R.string.welcome_curp_last_name, CAPS)
        val day = page.input(R.string.welcome_curp_day, InputType.TYPE_CLASS_NUMBER)
        val month = page.input(R.string.welcome_curp_month, InputType.TYPE_CLASS_NUMBER)
        val year = page.input(R.string.welcome_curp_year, InputType.TYPE_CLASS_NUMBER)
        // The middle name is not among the required fields, so it may be sent empty; names are
        // trimmed, while the month goes as typed.
        page.requireFilled(page.button(R.string.welcome_curp_find) {
            // Day and year are parsed with toInt: a field of "07" gives 7, while text that is not
            // a whole number within Int range throws NumberFormatException.
            listener.onFormSubmitted(first.text.toString().trim(), middle.text.toString().trim(), last.text.toString().trim(),
                day.text.toString().toInt(), month.text.toString(), year.text.toString().toInt())
        }, first, last, day, month, year)
        return page.root
    }

    companion object {
        @JvmStatic
        fun newInstance() = CurpInputFragment()
    }
}

/** The CURP that the back end finds for the user's names and birth date; Confirm takes it. */
class CurpLookupFragment : BaseScreen<CurpLookupFragment.CurpLookupListener>() {
    /**
     * Cancels the lookup's subscription; set once the call starts, run when the view is destroyed.
     */
    private var disposeCall: (() -> Unit)? = null

    override fun onDestroyView() {
        // Disposing before the superclass tears down the view keeps a late response from writing
        // to its progress bar, text or button.
        disposeCall?.invoke()
        disposeCall = null
        super.onDestroyView()
    }

    interface CurpLookupListener {
        fun onResult(curp: String, success: Boolean, response: MutableMap<String, Any>?)

        fun onFailure(curp: String)

        fun onRetry()

        fun isRetryEnabled(): Boolean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val page = FormPage(requireContext())
        page.title(R.string.welcome_curp_lookup_title)
        // Later attempts add a hint to check the data entered.
        if (!args.getBoolean(FIRST_ATTEMPT)) {
            page.text(getString(R.string.welcome_curp_check_data))
        }
        val found = page.text("")
        val progress = page.progress()
        // Confirm starts disabled with an empty handler; the real handler is set only once a CURP
        // is found.
        val confirm = page.button(R.string.welcome_confirm) {}
        confirm.isEnabled = false
        // Maps each key of PERSON to its argument, so the keys must match those newInstance
        // stores; day and year come out as Int, the rest as String.
        val person = PERSON.associateWith { args.get(it) }
        val call = IncodeWelcome.getInstance().repository.lookupCurp(person).subscribe({ response ->
            progress.visibility = View.GONE
            found.text = response.curp
            confirm.isEnabled = true
            // Confirm passes the back end's CURP, its validity and its data to the listener.
            confirm.setOnClickListener { listener.onResult(response.curp, response.isValid, response.data) }
        }, {
            progress.visibility = View.GONE
            // No CURP is known after a failed lookup, so the failure is reported with an empty
            // one.
            onCallFailed("", it)
        })
        disposeCall = { call.dispose() }
        return page.root
    }

    companion object {
        private const val FIRST_ATTEMPT = "firstAttempt"
        private val PERSON = listOf("firstName", "middleName", "lastName", "day", "month", "year")

        @JvmStatic
        fun newInstance(firstName: String, middleName: String, lastName: String, dayOfMonth: Int, month: String, year: Int,
                        firstAttempt: Boolean) = CurpLookupFragment().apply {
            arguments = Bundle().apply {
                putString("firstName", firstName)
                putString("middleName", middleName)
                putString("lastName", lastName)
                putInt("day", dayOfMonth)
                putString("month", month)
                putInt("year", year)
                putBoolean(FIRST_ATTEMPT, firstAttempt)
            }
        }
    }
}

/** The CURP the user gave, to confirm: the back end validates it. Edit, where allowed, goes back. */
class CurpConfirmationFragment : BaseScreen<CurpConfirmationFragment.CurpConfirmationListener>() {
    private var disposeCall: (() -> Unit)? = null

    override fun onDestroyView() {
        disposeCall?.invoke()
        disposeCall = null
        super.onDestroyView()
    }

    interface CurpConfirmationListener {
        fun onValidationEvent(curp: String, success: Boolean, response: MutableMap<String, Any>?)

        fun onFailure(curp: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Built without newInstance, the fragment fails here: with no arguments requireArguments
        // throws, and without a CURP the !! throws NullPointerException.
        val curp = requireArguments().getString(CURP)!!
        val page = FormPage(requireContext())
        page.title(R.string.welcome_curp_confirm_title)
        page.text(curp)
        page.button(R.string.welcome_confirm) { button ->
            button.isEnabled = false
            val call = IncodeWelcome.getInstance().repository.addCurp(curp).subscribe({
                button.isEnabled = true
                listener.onValidationEvent(curp, it.isValid, it.data)
            }, {
                button.isEnabled = true
                onCallFailed(curp, it)
            })
            // Each call replaces the disposer; since the button is disabled meanwhile, the one
            // replaced belongs to a finished call.
            disposeCall = { call.dispose() }
        }
        // Edit appears only for an editable CURP and returns to the page beneath on the back
        // stack.
        if (requireArguments().getBoolean(EDITABLE)) {
            page.button(R.string.welcome_edit) { parentFragmentManager.popBackStack() }
        }
        return page.root
    }

    companion object {
        private const val CURP = "curp"
        private const val EDITABLE = "editable"

        @JvmStatic
        fun newInstance(curp: String, editable: Boolean) = CurpConfirmationFragment().apply {
            arguments = Bundle().apply {
                putString(CURP, curp)
                putBoolean(EDITABLE, editable)
            }
        }
    }
}

/** A CURP that could not be checked: Try again starts over, or goes back a page where the screen says so. */
class CurpRetryFragment : BaseScreen<CurpRetryFragment.CurpRetryListener>() {
    interface CurpRetryListener {
        fun canGoBack(): Boolean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = FormPage(requireContext())
        page.title(R.string.welcome_curp_retry_title)
        page.button(R.string.welcome_retry_button_text) {
            // Goes back a page when the listener allows it; otherwise the host, which must be a
            // BaseSelfieActivity, shows its content screen.
            if (listener.canGoBack()) parentFragmentManager.popBackStack() else (requireActivity() as BaseSelfieActivity).showContentScreen()
        }
        return page.root
    }

    companion object {
        @JvmStatic
        fun newInstance() = CurpRetryFragment()
    }
}

/*
 * Shows a confirmation page for a phone number or e-mail address and lets the user confirm it or
 * go back to edit it. The screen is made by create, or by Factory.newInstance, which always uses
 * the phone kind. Either one stores the kind and the value in the arguments, and onCreateView
 * reads them back. Confirm posts the value to the repository, then dispatches a success result and
 * finishes the host activity. If the post fails, the page shows a refused message and turns the
 * button back on. Edit asks the host to pop the back stack, through whichever listener interface
 * it implements.
 */
package phonescreens

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.commons.ui.BaseScreen
import com.telrofen.welcome_sdk.commons.ui.FormPage
import com.telrofen.welcome_sdk.results.EmailAddressResult
import com.telrofen.welcome_sdk.results.PhoneNumberResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.phone_number.PhonePresenterPage
import phoneinput.PhoneInputType
import timber.log.Timber

/**
 * The confirmation of a phone number or e-mail address the user entered: Confirm has the back end check it
 * and ends the module with it; Edit goes back to the entry. A refused value is shown as refused.
 */
class PhoneFragments : BaseScreen<Any>() {
    /** Hears the phone number entry. */
    interface Listener {
        fun onPhoneSubmitted(phoneNumber: String)
    }

    /** Hears the e-mail confirmation's Edit. */
    interface PhoneListener {
        fun popFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val kind = requireArguments().getSerializable(KIND) as PhoneInputType.Kind
        // Only create puts this value in the arguments, so a screen built any other way throws
        // here.
        val value = requireArguments().getString(VALUE)!!
        val page = FormPage(requireContext())
        page.title(if (kind == PhoneInputType.Kind.EMAIL) R.string.welcome_email_confirm_title else R.string.welcome_phone_confirm_title)
        page.text(value)
        // An empty text line is kept as a handle, so that a failed submit can fill it in later.
        val message = page.text("")
        page.button(R.string.welcome_confirm) { button ->
            button.isEnabled = false
            // An e-mail goes to "email" with the body {"email": value}, and a phone number goes to
            // "phone" with {"phone": value}.
            val path = if (kind == PhoneInputType.Kind.EMAIL) "email" else "phone"
            IncodeWelcome.getInstance().repository.submit(path, mapOf(path to value)).subscribe({
                // The result type follows the kind. The listener must be the host Activity,
                // because it is cast and finished right after the dispatch.
                IncodeWelcome.getInstance().resultDispatcher.dispatch(
                    if (kind == PhoneInputType.Kind.EMAIL) EmailAddressResult(ResultCode.SUCCESS, value)
                    else PhoneNumberResult(ResultCode.SUCCESS, value))
                (listener as Activity).finish()
            }, {
                Timber.d(it)
                message.setText(R.string.welcome_value_refused)
                button.isEnabled = true
            })
        }
        page.button(R.string.welcome_edit) {
            // A host that implements neither interface gets no response to Edit.
            when (val host = listener) {
                is PhonePresenterPage.Listener -> host.popBackStackIfNeeded()
                is PhoneListener -> host.popFragment()
            }
        }
        return page.root
    }

    object Factory {
        @JvmStatic
        fun newInstance(mode: PhoneInputType.Mode, phone: String) = create(PhoneInputType.Kind.PHONE, phone)
    }

    companion object {
        /**
         * These keys tie create, which writes the arguments, to onCreateView, which reads them.
         */
        private const val KIND = "kind"
        private const val VALUE = "value"

        @JvmStatic
        fun create(kind: PhoneInputType.Kind, value: String) = PhoneFragments().apply {
            arguments = Bundle().apply {
                putSerializable(KIND, kind)
                putString(VALUE, value)
            }
        }
    }
}

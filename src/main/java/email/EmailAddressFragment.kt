/*
 * Builds the e-mail screen in code with FormPage instead of a layout binding: a title, one input
 * and one button. It returns the page's root as the fragment's view, and the button hands the
 * entered address to the EmailAddressListener.
 */
package email

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.commons.ui.BaseScreen
import com.telrofen.welcome_sdk.commons.ui.FormPage

/** The entry of the e-mail address; Continue hands it on for confirmation. */
class EmailAddressFragment : BaseScreen<EmailAddressFragment.EmailAddressListener>() {
    interface EmailAddressListener {
        fun onEmailEntered(email: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = FormPage(requireContext())
        page.title(R.string.welcome_email_title)
        // The flags combine with bitwise or: the text class plus the e-mail address variation.
        val input = page.input(R.string.welcome_email_hint, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        // The text is trimmed before it is passed on, so surrounding spaces never reach
        // onEmailEntered.
        page.requireFilled(page.button(R.string.welcome_continue_button_text) { listener.onEmailEntered(input.text.toString().trim()) }, input)
        return page.root
    }

    companion object {
        /** The address may come preloaded from the host. */
        @JvmStatic
        fun create(preloaded: Boolean) = EmailAddressFragment()
    }
}

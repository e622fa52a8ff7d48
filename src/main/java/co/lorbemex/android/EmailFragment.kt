/*
 * Builds the SDK's email form and sends it. onCreateView inflates and styles the title, the
 * address field (filled from the arguments) and the message field, and wires the send button to
 * send. send checks both fields, posts them with the selected menu and the deflection arguments,
 * and on a 2xx reply marks the email sent, shows a toast and leaves through handleKeyDown. The two
 * field references live only between onCreateView and onDestroyView.
 */
package co.lorbemex.android

import android.os.Bundle
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * The SDK's own email form: the end user's address (argument "customer_email") and a message, sent
 * to the back end (POST emails) for the chosen menu. Back returns to the screen before it.
 */
class EmailFragment @Keep constructor() : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so send finds it null once the view is
     * gone.
     */
    private var emailView: EditText? = null
    private var messageView: EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.ujet_fragment_email, container, false)
        UjetViewStyler.styleFragmentBackground(ujetStyle(), root)
        root.findViewById<TextView>(R.id.title_view).also {
            UjetViewStyler.overrideTypeface(ujetStyle(), it)
            UjetViewStyler.stylePrimaryText(ujetStyle(), it)
        }
        emailView = root.findViewById<EditText>(R.id.email).also {
            UjetViewStyler.stylePrimaryEditText(ujetStyle(), it)
            it.setText(arguments?.getString("customer_email"))
        }
        messageView = root.findViewById<EditText>(R.id.message).also { UjetViewStyler.stylePrimaryEditText(ujetStyle(), it) }
        root.findViewById<FancyButton>(R.id.send_button).also {
            UjetViewStyler.stylePrimaryButton(ujetStyle(), it)
            it.setOnClickListener { send() }
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        emailView = null
        messageView = null
    }

    private fun send() {
        // With no view there is nothing to read, so nothing is sent.
        val emailView = emailView ?: return
        val messageView = messageView ?: return
        val email = emailView.text.toString().trim()
        val message = messageView.text.toString().trim()
        // The address is checked first: an invalid address shows its error, and the message is not
        // checked until the address passes.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailView.error = getString(R.string.ujet_email_address_hint)
            return
        }
        if (message.isEmpty()) {
            messageView.error = getString(R.string.ujet_email_message_hint)
            return
        }
        val apiManager = apiManager()
        // menu_id is read from the preference store at send time. deflection_type is null when
        // that argument is absent, and deflected_from_call is false when there are no arguments.
        val body = mapOf(
            "email" to email,
            "message" to message,
            "menu_id" to UjetProviders.providePreferenceStore().selectedMenuId,
            "deflection_type" to arguments?.getString("email_deflection_type"),
            "deflected_from_call" to (arguments?.getBoolean("deflected_from_call") ?: false)
        )
        val request = ApiRequest.ApiRequestBuilder(apiManager.baseUrl, "emails", HttpMethod.Post)
            .body(apiManager.serializer.serialize(body))
            .build()
        apiManager.execute(request, String::class.java, object : EscalationUpdateCallback<String>() {
            override fun onResponse(httpRequest: ApiRequest, response: ApiResponse<String>) {
                // The fragment may be detached by the time the reply arrives; then neither a toast
                // nor the back step happens.
                val context = context ?: return
                // Only a 2xx status counts as sent. A 422, for example, shows the not-sent toast
                // and keeps the form as typed, so the user can send again.
                if (response.statusCode in 200..299) {
                    UjetProviders.provideLocalRepository(context).isEmailSent = true
                    Toast.makeText(context, R.string.ujet_email_sent, Toast.LENGTH_LONG).show()
                    // Uses the back handling to leave the form, so nothing is popped if the
                    // manager's state is already saved.
                    handleKeyDown(KeyEvent.KEYCODE_BACK)
                } else {
                    Toast.makeText(context, R.string.ujet_email_not_sent, Toast.LENGTH_LONG).show()
                }
            }

            // A failed request shows the same toast as a non-2xx reply and leaves the form open.
            override fun onFailure(httpRequest: ApiRequest, exception: Exception) {
                context?.let { Toast.makeText(it, R.string.ujet_email_not_sent, Toast.LENGTH_LONG).show() }
            }
        })
    }

    /** Back leaves the form for the screen before it. */
    fun handleKeyDown(keyCode: Int): Boolean {
        // False means the key was not handled: it is not back, the fragment is not attached, or
        // the manager's state is saved, and popping then would throw.
        if (keyCode != KeyEvent.KEYCODE_BACK || !isAdded || parentFragmentManager.isStateSaved) return false
        parentFragmentManager.popBackStack()
        return true
    }
}

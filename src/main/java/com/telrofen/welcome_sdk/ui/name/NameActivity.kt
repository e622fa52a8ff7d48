/*
 * Collects a name from the user on one screen and hands it to a presenter. onCreate inflates the
 * layout, has the builder inject the presenter with the SDK component and a result listener bound
 * to this activity, and then wires the confirm button, a text watcher and the keyboard action. The
 * watcher keeps the confirm button enabled only while the input passes isInputValid. Both the
 * button and the keyboard send action go through submitName. Cancelling sends a USER_CANCELLED
 * result through the presenter, and onDestroy detaches it.
 */
package com.telrofen.welcome_sdk.ui.name

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.commons.extensions.isInputValid
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.NameResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseActivity
import databinding.NameBinding
import namecapture.NamePresenter
import namecapture.NameResultListener
import namecapture.NameView
import namecapture.PresenterBuilder

class NameActivity : BaseActivity(), NameView {
    override val screenName: ScreenName = ScreenName.NAME_INPUT
    override val module: Modules = Modules.NAME_CAPTURE

    private lateinit var binding: NameBinding

    /**
     * This is set by inject in onCreate. Because it is lateinit, any read before injection throws,
     * so onDestroy and onUserCancelled rely on onCreate having run.
     */
    lateinit var presenter: NamePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NameBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        // Injects the presenter into this activity.
        PresenterBuilder.builder()
            .appComponent(IncodeWelcome.getInstance().getSdkComponent())
            .resultListener(NameResultListener(this))
            .build()
            .inject(this)
        binding.confirmButton.setOnClickListener(View.OnClickListener { v: View? ->
            onConfirmClick(
                v
            )
        })

        // This runs after every edit, so the button state always follows isInputValid for the
        // current text.
        binding.nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.confirmButton.setEnabled(binding.nameInput.isInputValid())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.nameInput.setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            onEditorAction(
                v,
                actionId,
                event
            )
        })
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onUserCancelled() {
        super.onUserCancelled()
        presenter.finishWithResult(NameResult(ResultCode.USER_CANCELLED))
    }

    /**
     * The presenter can also toggle the button this way, apart from the text watcher. The next
     * text change overwrites whatever state it set.
     */
    override fun setConfirmEnabled(enabled: Boolean) {
        binding.confirmButton.setEnabled(enabled)
    }

    private fun onConfirmClick(v: View?) {
        submitName()
    }

    /**
     * Only IME_ACTION_SEND is handled, and only while the button is enabled, so the keyboard
     * cannot submit text the watcher has rejected. Returning false leaves every other action to
     * default handling.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND && binding.confirmButton.isEnabled) {
            submitName()
            return true
        }
        return false
    }

    /**
     * The text is passed unaltered. The button and the send action share this as their single path
     * to the presenter.
     */
    private fun submitName() {
        presenter.onNameEntered(binding.nameInput.getText().toString())
    }

    companion object {
        /**
         * No extras are attached, so the screen needs no launch arguments.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, NameActivity::class.java))
        }
    }
}

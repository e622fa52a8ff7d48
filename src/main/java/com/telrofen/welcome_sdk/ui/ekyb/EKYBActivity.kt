/*
 * Collects business verification details in a form, hands them to a presenter and shows progress
 * followed by a success or failure result. start stores three booleans from the EKYB module in the
 * launch intent, and handleIntent reads them back to show or hide the name, address and tax-id
 * fields. Edits from ValidationWatcher and state selections call sendFormData so the presenter can
 * judge the form, while the submit button sends trimmed values through validateForm. The presenter
 * drives the screen through the EKYBView callbacks, and each container change sends a
 * screen-opened or screen-closed event.
 */
package com.telrofen.welcome_sdk.ui.ekyb

import adapters.StateAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.commons.extensions.getBooleanOrFalse
import com.telrofen.welcome_sdk.commons.extensions.hideKeyboard
import com.telrofen.welcome_sdk.commons.extensions.moveFocusTo
import com.telrofen.welcome_sdk.commons.utils.EventUtils
import com.telrofen.welcome_sdk.data.Event
import com.telrofen.welcome_sdk.modules.EKYB
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.EKYBResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseActivity
import databinding.EkybBinding

class EKYBActivity : BaseActivity(), EKYBView {

    /**
     * Assigned in onCreate; touching it from any callback before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: EkybBinding
    override val screenName = ScreenName.EKYB_INPUT
    override val module = Modules.EKYB

    /**
     * Built on first access, so the presenter and its repository lookup are created by the first
     * form change, submit, back press or onDestroy.
     */
    private val presenter by lazy { EKYBPresenter(this, getRepository()) }

    companion object {
        // Encoded source data for the intent extra keys
        private val ENCODED_KEY_CHARS = charArrayOf()
        private const val KEY_MASK = -514652252535062153L
        private const val SHIFT_MASK = -159719318
        private val EXTRA_KEY_CHARS = charArrayOf()

        /**
         * Each flag goes under its own decoded key, and handleIntent must decode the same three
         * key strings or its lookups will not find these extras.
         */
        @JvmStatic
        fun start(context: Context, ekyb: EKYB) {
            Intent(context, EKYBActivity::class.java).apply {
                putExtra(decodeExtraKey("", intArrayOf(), false).intern(), ekyb.isShowName())
                putExtra(decodeExtraKey(null, intArrayOf(), true).intern(), ekyb.isShowAddress())
                putExtra(decodeExtraKey("", intArrayOf(), true).intern(), ekyb.isShowTaxId())
                context.startActivity(this)
            }
        }

        // Decodes an intent extra key from ENCODED_KEY_CHARS
        private fun decodeKey(offset: Int, key: Char, length: Int): String {
            val values = LongArray(length)
            for (index in 0 until length) {
                // The toInt().toChar() keeps only the low 16 bits of the first XOR; the index and
                // key terms are then mixed in, and the later toChar() truncates again.
                values[index] = (ENCODED_KEY_CHARS[offset + index].code.toLong() xor 0x95a1922cfc81c602uL.toLong())
                    .toInt().toChar().code.toLong() xor
                    (index * (0x95a1922cfc81c602uL.toLong() xor KEY_MASK)) xor
                    key.code.toLong()
            }
            val chars = CharArray(length)
            for (index in 0 until length) {
                chars[index] = values[index].toInt().toChar()
            }
            return String(chars)
        }

        // Decodes an intent extra key by shifting, rotating and optionally reversing the given data
        private fun decodeShiftedKey(rotation: Int, reverse: Boolean, length: Int, offset: Int, data: String?): String {
            val source = data?.toCharArray()
            var chars = CharArray(length)
            for (index in 0 until length) {
                chars[index] = (source!![index].code + offset).toChar()
                // SHIFT_MASK is widened to Long for the XOR and only its low 32 bits are
                // subtracted; toChar() wraps the result modulo 65536.
                chars[index] = (chars[index].code - (SHIFT_MASK.toLong() xor 0x2e34ca02f67ae0e4L).toInt()).toChar()
            }
            // Left rotation, for example length 5 and rotation 2: "abcde" becomes "cdeab", because
            // the first two chars move to the end; rotation must not exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            // Reversal runs after rotation, so "cdeab" from the rotation example becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                for (index in 0 until length) {
                    reversed[index] = chars[length - index - 1]
                }
                chars = reversed
            }
            return String(chars)
        }

        // Decodes an intent extra key from EXTRA_KEY_CHARS; params holds offset, length, shift and rotation
        private fun decodeExtraKey(data: String?, params: IntArray, reverse: Boolean): String {
            // A null data gives null bytes and skips the mixing step; start passes null for the
            // address key.
            val bytes = data?.toByteArray(charset(""))
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            val source = CharArray(EXTRA_KEY_CHARS.size) {
                (EXTRA_KEY_CHARS[it].code.toLong() xor 0xb017b7ff5faa00dL).toInt().toChar()
            }
            var chars = CharArray(length)
            System.arraycopy(source, offset, chars, 0, length)
            if (bytes != null) {
                val mixed = CharArray(length)
                var previous = '\u0000'
                for (index in 0 until length) {
                    // Each output char is twice the input minus the previous output, plus one
                    // where the byte is 1, so every char depends on all earlier ones: inputs 10
                    // and 20 with bytes 0 and 1 give 20, then 20*2+1-20 = 21.
                    mixed[index] = if (bytes[index].toInt() == 1) {
                        (chars[index].code * 2 + 1 - previous.code).toChar()
                    } else {
                        (chars[index].code * 2 - previous.code).toChar()
                    }
                    previous = mixed[index]
                }
                chars = mixed
            }
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            if (reverse) {
                val reversed = CharArray(length)
                for (index in 0 until length) {
                    reversed[index] = chars[length - index - 1]
                }
                chars = reversed
            }
            // The shift runs last, after any rotation or reversal, and applies equally to every
            // position.
            if (shift > 0) {
                for (index in 0 until length) {
                    chars[index] = (chars[index].code - shift).toChar()
                }
            }
            return String(chars)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EkybBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Submit starts disabled and is turned on only through enableSubmitButton.
        disableSubmitButton()

        setupFields(binding)
        handleIntent(binding, intent.extras)

        binding.submitButton.setOnClickListener {
            validateForm(binding)
            it.hideKeyboard()
        }
        // Retry hides the result and progress and the retry button itself, then reopens the input,
        // so it sends closed events before the input-opened event.
        binding.retryButton.setOnClickListener { hideResult(); hideProgress(); it.visibility = View.GONE; showInput() }
    }

    /**
     * The address flag controls seven views at once, while name and tax id each control a single
     * field.
     */
    private fun handleIntent(binding: EkybBinding, extras: Bundle?) {
        binding.nameInput.visibility =
            if (extras.getBooleanOrFalse(decodeKey(0, 39068.toChar(), 13).intern())) View.VISIBLE else View.GONE
        setAddressFieldsVisible(binding, extras.getBooleanOrFalse(decodeKey(13, 34612.toChar(), 16).intern()))
        binding.taxIdInput.visibility =
            if (extras.getBooleanOrFalse(decodeShiftedKey(9, false, 14, 244, "").intern())) View.VISIBLE else View.GONE
    }

    private fun setAddressFieldsVisible(binding: EkybBinding, visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        binding.orgTypeInput.visibility = visibility
        binding.orgNameInput.visibility = visibility
        binding.postalCodeInput.visibility = visibility
        binding.streetNameInput.visibility = visibility
        binding.cityInput.visibility = visibility
        binding.stateSpinner.visibility = visibility
        binding.addressInput.visibility = visibility
    }

    /**
     * Every watched field reports the full form through sendFormData whenever an edit leaves it
     * non-blank.
     */
    private fun setupFields(binding: EkybBinding) {
        val bindWatcher: (EditText) -> Unit = {
            it.addTextChangedListener(ValidationWatcher(it, this, binding))
        }

        bindWatcher(binding.nameInput)
        bindWatcher(binding.orgNameInput)
        bindWatcher(binding.addressInput)
        binding.addressInput.moveFocusTo(binding.stateSpinner)
        binding.stateSpinner.adapter = StateAdapter(
            this,
            resources.getStringArray(R.array.ekyb_states),
            getString(R.string.ekyb_state_hint)
        )
        // Choosing a state reports the whole form; position 0 maps to an empty state code through
        // getItemAt.
        binding.stateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sendFormData(binding)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }
        bindWatcher(binding.taxIdInput)
        bindWatcher(binding.streetNameInput)
        bindWatcher(binding.cityInput)
        bindWatcher(binding.postalCodeInput)
    }

    /**
     * Values are trimmed only here; sendFormData passes the raw text, so the presenter can receive
     * padded values while validating the form live.
     */
    private fun validateForm(binding: EkybBinding) {
        val includeName = binding.nameInput.text.toString().trim()
        val orgType = binding.orgTypeInput.text.toString().trim()
        val orgName = binding.orgNameInput.text.toString().trim()
        val address = binding.addressInput.text.toString().trim()
        // The submitted state is a code from ekyb_state_codes, not the label shown in the spinner.
        val state = getItemAt(binding.stateSpinner.selectedItemPosition).trim()

        val includeTaxId = binding.taxIdInput.text.toString().trim()

        val streetName = binding.streetNameInput.text.toString().trim()
        val city = binding.cityInput.text.toString().trim()
        val postalCode = binding.postalCodeInput.text.toString().trim()

        presenter.submit(
            includeName,
            orgType,
            orgName,
            address,
            state,
            includeTaxId,
            streetName,
            city,
            postalCode
        )
    }

    private fun getItemAt(position: Int): String {
        val list = resources.getStringArray(R.array.ekyb_state_codes).toList()
        // Position 0 is the hint row and yields ""; later positions shift down by one, so position
        // 3 reads ekyb_state_codes[2], which assumes the codes follow the labels in the same
        // order.
        return if (position - 1 != -1) list[position - 1] else ""
    }

    /**
     * Internal so ValidationWatcher can call it on each qualifying edit.
     */
    internal fun sendFormData(binding: EkybBinding) {
        presenter.onFormChanged(
            binding.nameInput.text.toString(),
            binding.orgTypeInput.text.toString(),
            binding.orgNameInput.text.toString(),
            binding.addressInput.text.toString(),
            getItemAt(binding.stateSpinner.selectedItemPosition),
            binding.taxIdInput.text.toString(),
            binding.streetNameInput.text.toString(),
            binding.cityInput.text.toString(),
            binding.postalCodeInput.text.toString()
        )
    }

    //region EKYBView
    override fun showProgress() {
        binding.progressContainer.visibility = View.VISIBLE
        // The shared statusText shows the verifying message until showResult replaces it.
        binding.statusText.text = getString(R.string.ekyb_verifying)
        EventUtils.sendScreenOpened(getRepository(), ScreenName.EKYB_PROGRESS, Modules.EKYB)
    }

    override fun hideProgress() {
        binding.progressContainer.visibility = View.GONE
        EventUtils.sendScreenClosed(getRepository(), ScreenName.EKYB_PROGRESS, Modules.EKYB)
    }

    override fun showResult(success: Boolean) {
        // The result container stays visible until retry calls hideResult.
        binding.resultContainer.visibility = View.VISIBLE
        binding.resultImage.setImageResource(if (success) R.drawable.ekyb_success else R.drawable.ekyb_failed)
        binding.statusText.text = if (success) getString(R.string.ekyb_success) else getString(R.string.ekyb_failed)
        // The event is chosen by the same success flag as the image and text, and is tagged with
        // the input screenName.
        EventUtils.sendEvent(getRepository(), if (success) Event.EKYB_SUCCEEDED else Event.EKYB_FAILED, module, screenName)
    }

    fun hideResult() {
        binding.resultContainer.visibility = View.GONE
        // Closes under screenName, which is EKYB_INPUT, the same name hideInput reports.
        EventUtils.sendScreenClosed(getRepository(), screenName, Modules.EKYB)
    }

    fun showInput() {
        binding.inputContainer.visibility = View.VISIBLE
        EventUtils.sendScreenOpened(getRepository(), ScreenName.EKYB_INPUT, Modules.EKYB)
    }

    override fun hideInput() {
        binding.inputContainer.visibility = View.GONE
        EventUtils.sendScreenClosed(getRepository(), ScreenName.EKYB_INPUT, Modules.EKYB)
    }
    //endregion

    override fun onDestroy() {
        // The presenter is shut down before the activity's own teardown.
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun disableSubmitButton() {
        binding.submitButton.isEnabled = false
    }

    override fun enableSubmitButton() {
        binding.submitButton.isEnabled = true
    }



    override fun onBackPressed() {
        // Back does not finish directly; only confirming the dialog sends USER_CANCELLED through
        // the global result dispatcher, and the dialog arguments are ignored.
        showExitConfirmationDialog { _, _ ->
            presenter.sendResult(IncodeWelcome.getInstance().getResultDispatcher(), EKYBResult(ResultCode.USER_CANCELLED))
        }
    }

}

/*
 * Shows a consent screen whose title and content come from intent extras, with string resources
 * used when an extra is null or empty. The accept button is enabled only while the checkbox is
 * checked, and it submits consent through the injected presenter. Back presses and the link open
 * an exit dialog, and each of its buttons sends an analytics event. The extra keys are built at
 * runtime by private companion routines: start writes the extras under keys it decodes, and
 * onCreate finds them only if its own decoded keys are equal strings.
 */
package com.telrofen.welcome_sdk.ui.user_consent

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import bindings.UserConsentBinding
import com.cipher.state.StreamDecodeState
import com.cipher.state.TeaDecodeState
import com.cipher.state.XorDecodeState
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.StringResIds
import com.telrofen.welcome_sdk.commons.extensions.preventDoubleClick
import com.telrofen.welcome_sdk.commons.utils.EventUtils
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.modules.UserConsent
import com.telrofen.welcome_sdk.ui.BaseActivity
import userconsent.ConsentPresenter
import userconsent.ConsentView
import userconsent.ConsentViewCallback
import userconsent.PresenterFactory

/**
 * Passed into ConsentViewCallback during injection, so presenter results reach this activity
 * through the ConsentView interface.
 */
class UserConsentActivity : BaseActivity(), ConsentView {

    override val screenName = ScreenName.USER_CONSENT

    override val module = Modules.USER_CONSENT

    /**
     * Holds the title exactly as shown, so the title submitted to the presenter matches what the
     * user saw; reading it before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var consentTitle: String

    private lateinit var consentContent: String

    private lateinit var binding: UserConsentBinding
    /**
     * Filled by inject(this) in onCreate, and every click handler relies on it.
     */
    lateinit var presenter: ConsentPresenter

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        binding = UserConsentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The component gets the SDK component and a callback wrapping this activity, then injects
        // presenter before any listener is registered.
        PresenterFactory
            .builder()
            .sdkComponent(IncodeWelcome.getInstance().getSdkComponent())
            .consentViewCallback(ConsentViewCallback(this))
            .build()
            .inject(this)

        // One-slot array used as an out-parameter: the decode routine writes its String into slot
        // 0, and the cast below relies on that.
        val titleKey = arrayOfNulls<Any>(1)
        decryptTea("", TextUtils.indexOf("", "", 0, 0) + 10, titleKey)
        // getStringExtra returns null when no extra exists under this key, which leads to the
        // default title below.
        val title = intent.getStringExtra((titleKey[0] as String).intern())
        val contentKey = arrayOfNulls<Any>(1)
        decryptXor(
            11 - TextUtils.lastIndexOf("", '0', 0, 0),
            (Gravity.getAbsoluteGravity(0, 0) + 26953).toChar(),
            48 - AndroidCharacter.getMirror('0').code,
            contentKey
        )
        val content = intent.getStringExtra((contentKey[0] as String).intern())

        // An empty or missing title falls back to the default resource, while any non-empty value
        // is kept unchanged; content follows the same rule.
        setConsentTitle(if (title.isNullOrEmpty()) getString(StringResIds.userConsentDefaultTitle) else title)
        setContent(if (content.isNullOrEmpty()) getString(StringResIds.userConsentDefaultContent) else content)

        binding.titleView.text = consentTitle
        binding.contentView.text = consentContent

        // The accept button follows the checkbox in both directions, so unchecking disables it
        // again.
        binding.consentCheckBox.setOnCheckedChangeListener { _, isChecked ->
            binding.acceptButton.isEnabled = isChecked
        }

        binding.acceptButton.setOnClickListener {
            binding.acceptButton.preventDoubleClick()
            // Submits with the stored fields, not the raw extras, so any fallback text is what
            // gets recorded.
            presenter.submitConsent(consentTitle, consentContent, true)
        }

        binding.link.setOnClickListener {
            binding.link.preventDoubleClick()
            showExitDialog()
        }
    }

    /**
     * super is not called, so Back always goes through the exit dialog instead of closing the
     * screen.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    fun showExitDialog() {
        // The prompt event is sent each time the dialog opens, whatever the user then picks.
        EventUtils.sendExitPromptEvent(getRepository(), screenName.name, module)

        val builder = AlertDialog.Builder(this)
        builder.setTitle(StringResIds.exitPromptTitle)
        builder.setMessage(StringResIds.exitPromptMessage)
        // Reports the exit with a decoded label but submits no consent.
        builder.setPositiveButton(StringResIds.exitPromptPositiveButton) { _, _ ->
            val label = arrayOfNulls<Any>(1)
            decryptTea("", 2 - (ViewConfiguration.getLongPressTimeout() shr 16), label)
            EventUtils.sendExitConfirmedEvent(getRepository(), screenName.name, module, (label[0] as String).intern())
        }
        // Sends the exit event with a different decoded label, submits consent as false with the
        // shown texts, and then dismisses the dialog.
        builder.setNegativeButton(StringResIds.exitPromptNegativeButton) { dialog, _ ->
            val label = arrayOfNulls<Any>(1)
            decryptXor(
                3 - TextUtils.indexOf("", ""),
                (TextUtils.getTrimmedLength("") + 619).toChar(),
                TextUtils.indexOf("", '0') + 13,
                label
            )
            EventUtils.sendExitConfirmedEvent(getRepository(), screenName.name, module, (label[0] as String).intern())
            presenter.submitConsent(consentTitle, consentContent, false)
            dialog.dismiss()
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    fun getConsentTitle(): String {
        return consentTitle
    }

    fun setConsentTitle(consentTitle: String) {
        this.consentTitle = consentTitle
    }

    fun getContent(): String {
        return consentContent
    }

    fun setContent(consentContent: String) {
        this.consentContent = consentContent
    }

    companion object {
        /**
         * The four tea keys feed decryptTea, and only their 16-bit codes are used.
         */
        private var teaKey1 = '\u0000'
        private var teaKey2 = '\u0000'
        private var teaKey3 = '\u0000'
        private var teaKey4 = '\u0000'
        private var xorTable = CharArray(0)
        private var xorSeed = 0L
        private val streamSeed = -3332986128390261810L
        private val streamFactor = 1878946766
        private val streamChar = '\u345f'

        /**
         * Runs when the companion is first used, so the keys are set before any decode call in
         * start or onCreate.
         */
        init {
            initCipherKeys()
        }

        private fun initCipherKeys() {
            teaKey4 = '\uffe0'
            teaKey3 = '\u75e5'
            teaKey2 = '\uc30e'
            teaKey1 = '\u7eff'
            xorTable = charArrayOf()
            xorSeed = 3005396767250074938L
        }

        @JvmStatic
        fun start(context: Context, consent: UserConsent) {
            val intent = Intent(context, UserConsentActivity::class.java)
            val titleKey = arrayOfNulls<Any>(1)
            decryptStream(
                "",
                (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                "",
                "",
                1 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                titleKey
            )
            intent.putExtra((titleKey[0] as String).intern(), consent.title)
            val contentKey = arrayOfNulls<Any>(1)
            decryptStream(
                "",
                (ExpandableListView.getPackedPositionChild(0L) + 1).toChar(),
                "",
                "",
                -16777216 - Color.rgb(0, 0, 0),
                contentKey
            )
            intent.putExtra((contentKey[0] as String).intern(), consent.content)
            context.startActivity(intent)
        }

        // Decodes two chars per block over 16 rounds and stores the first `length` chars in out[0].
        private fun decryptTea(data: String, length: Int, out: Array<Any?>) {
            val input = data.toCharArray()
            val state = TeaDecodeState()
            val output = CharArray(input.size)
            state.index = 0
            val block = CharArray(2)
            while (state.index < input.size) {
                var sum = 58224
                block[0] = input[state.index]
                // Reads index + 1, so data must have an even length.
                block[1] = input[state.index + 1]
                for (round in 0 until 16) {
                    // Undoes one half-round: the other half is mixed with sum, with a left-4 shift
                    // plus one key, and with a right-5 shift plus another key, and the result is
                    // subtracted and kept to 16 bits by toChar. Only the low 16 bits of the long
                    // constant affect each key.
                    block[1] = (block[1].code - ((block[0].code + sum)
                            xor ((block[0].code shl 4) + (teaKey1.code.toLong() xor 0x107b8f45b324e846L).toInt().toChar().code)
                            xor ((block[0].code ushr 5) + (teaKey2.code.toLong() xor 0x107b8f45b324e846L).toInt().toChar().code))).toChar()
                    block[0] = (block[0].code - ((block[1].code + sum)
                            xor ((block[1].code shl 4) + (teaKey3.code.toLong() xor 0x107b8f45b324e846L).toInt().toChar().code)
                            xor ((block[1].code ushr 5) + (teaKey4.code.toLong() xor 0x107b8f45b324e846L).toInt().toChar().code))).toChar()
                    // Int arithmetic: sum starts at 58224, then takes 17721, -22782 and so on,
                    // ending at 58224 - 16 * 40503 = -589824; toChar later keeps only the low 16
                    // bits.
                    sum -= 40503
                }
                val index = state.index
                output[index] = block[0]
                output[index + 1] = block[1]
                state.index = index + 2
            }
            // A length greater than the decoded size throws StringIndexOutOfBoundsException.
            out[0] = String(output, 0, length)
        }

        // Decodes `length` chars of the xor table starting at `offset` and stores them in out[0].
        private fun decryptXor(length: Int, key: Char, offset: Int, out: Array<Any?>) {
            val state = XorDecodeState()
            val values = LongArray(length)
            state.index = 0
            // Requires offset + length to fit inside xorTable.
            while (state.index < length) {
                val i = state.index
                // Each value is a table char mixed with a fixed 16-bit mask, the product i times a
                // constant, and key. For i = 0 the product is 0, so the first char depends only on
                // the table char and key. The Long product may wrap, which is harmless because
                // only 16 bits are kept.
                values[i] = (xorTable[offset + i].code.toLong() xor 0x95a1922cfc81c602UL.toLong()).toInt().toChar().code.toLong() xor
                        (i * (0x95a1922cfc81c602UL.toLong() xor xorSeed)) xor
                        key.code.toLong()
                state.index = i + 1
            }
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val i = state.index
                // Truncates each Long to its low 16 bits.
                chars[i] = values[i].toInt().toChar()
                state.index = i + 1
            }
            out[0] = String(chars)
        }

        // Decodes `data` with a keystream derived from the two seed strings and stores the result in out[0].
        private fun decryptStream(data: String, key: Char, seedB: String, seedA: String, adjust: Int, out: Array<Any?>) {
            val seedAChars = seedA.toCharArray()
            val seedBChars = seedB.toCharArray()
            val input = data.toCharArray()
            val state = StreamDecodeState()
            val keyA = CharArray(seedAChars.size)
            val keyB = CharArray(seedBChars.size)
            System.arraycopy(seedAChars, 0, keyA, 0, seedAChars.size)
            System.arraycopy(seedBChars, 0, keyB, 0, seedBChars.size)
            // The seeds are copies, so seedA and seedB stay unchanged; these two writes need seedA
            // to have at least 1 char and seedB at least 3.
            keyA[0] = (keyA[0].code xor key.code).toChar()
            keyB[2] = (keyB[2].code + adjust).toChar()
            val output = CharArray(input.size)
            state.index = 0
            while (state.index < input.size) {
                val i = state.index
                // The indices cycle mod 4, so non-empty data needs both seeds to have at least 4
                // chars.
                val next = (i + 2) % 4
                val target = (i + 3) % 4
                // Multiply-with-carry step: the remainder becomes the new keyA char, and the
                // quotient below becomes the carry in keyB. The largest sum, 65535 * 32718 + 65535
                // = 2144239665, still fits in an Int.
                val mixed = ((keyA[i % 4].code * 32718 + keyB[next].code) % 65535).toChar()
                state.value = mixed
                keyB[target] = ((keyA[target].code * 32718 + keyB[next].code) / 65535).toChar()
                keyA[target] = mixed
                // Apart from keyA[target], which equals mixed, the three constant terms are
                // identical for every char, so they act as one fixed mask; toChar keeps only its
                // low 16 bits.
                output[i] = ((input[i].code xor keyA[target].code).toLong()
                        xor (streamSeed xor 0xd1bedac66ffe73ceUL.toLong())
                        xor (streamFactor.toLong() xor 0xd1bedac66ffe73ceUL.toLong()).toInt().toLong()
                        xor (streamChar.code.toLong() xor 0xd1bedac66ffe73ceUL.toLong()).toInt().toChar().code.toLong()).toInt().toChar()
                state.index = i + 1
            }
            out[0] = String(output)
        }
    }
}

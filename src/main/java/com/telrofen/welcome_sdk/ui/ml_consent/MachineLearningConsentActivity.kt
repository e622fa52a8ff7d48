/*
 * Shows a machine-learning consent screen. The static start call puts the consent type into an
 * intent extra under a key string built at runtime, and the activity reads it back lazily through
 * ConsentTypeProvider, which throws if the extra is absent. onCreate inflates the binding, injects
 * the presenter through a Dagger component built on the SDK's app component, then asks the
 * presenter to load consent text for a country code and a runtime-built source string. The
 * presenter calls back setConsentText to fill the views and finishFlow to close the screen. Key
 * and message strings come from private decoders that rebuild text from numeric or char tables
 * held in companion objects.
 */
package com.telrofen.welcome_sdk.ui.ml_consent

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.cipher.core.BlockCipherState
import com.cipher.core.CharKeyExpander
import com.cipher.core.ExitPromptState
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.commons.extensions.disable
import com.telrofen.welcome_sdk.modules.MachineLearningConsent
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.MachineLearningConsentResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseActivity
import consent.DaggerMachineLearningConsentComponent
import consent.MachineLearningConsentModule
import consent.MachineLearningConsentPresenter
import consent.MachineLearningConsentView
import databinding.ActivityMachineLearningConsentBinding
import java.io.Serializable
import java.util.Locale
import javax.inject.Inject

/**
 * Implements MachineLearningConsentView so the presenter can push text into the screen and close
 * it; screenName and module override BaseActivity members.
 */
class MachineLearningConsentActivity : BaseActivity(), MachineLearningConsentView {

    override val screenName: ScreenName = ScreenName.MACHINE_LEARNING_CONSENT

    override val module: Modules = Modules.ML_CONSENT

    private lateinit var binding: ActivityMachineLearningConsentBinding

    @Inject
    lateinit var presenter: MachineLearningConsentPresenter

    /**
     * Resolved once, on first access in onCreate; a missing extra surfaces there as a
     * NullPointerException.
     */
    private val consentType: MachineLearningConsent.ConsentType by lazy(ConsentTypeProvider(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMachineLearningConsentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The presenter is lateinit, so injection must finish before the loadConsent call and the
        // click listener below.
        DaggerMachineLearningConsentComponent.builder()
            .appComponent(IncodeWelcome.getInstance().getSdkComponent())
            .machineLearningConsentModule(MachineLearningConsentModule(this))
            .build()
            .inject(this)

        // US consent uses a fixed decoded value for the country; every other type upper-cases the
        // default locale with Locale.ROOT, so en_US becomes EN_US whatever the device locale's
        // casing rules.
        val country =
            if (consentType == MachineLearningConsent.ConsentType.US) {
                val out = arrayOfNulls<Any>(1)
                decodeBlocks(intArrayOf(), 4 - TextUtils.lastIndexOf("", '0'), out)
                (out[0] as String).intern()
            } else
                Locale.getDefault().toString().uppercase(Locale.ROOT)

        val sourceOut = arrayOfNulls<Any>(1)
        // Decoders hand back their string through a one-element array rather than a return value.
        decodeBlocks(intArrayOf(1696267448, 361216130), 1 - TextUtils.indexOf("", '0', 0, 0), sourceOut)
        presenter.loadConsent(
            consentType.type, country, (sourceOut[0] as String).intern()
        )

        binding.continueButton.setOnClickListener {
            binding.continueButton.disable()
            // The consent value is the checkbox state at the moment of the tap.
            presenter.submitConsent(binding.consentCheckbox.isChecked)
        }
    }

    /**
     * Back does not finish directly; USER_CANCELLED is reported only from the listener passed to
     * the exit confirmation dialog.
     */
    override fun onBackPressed() {
        showExitConfirmationDialog { _, _ ->
            presenter.finishWithResult(MachineLearningConsentResult(ResultCode.USER_CANCELLED))
        }
    }

    /**
     * The title is plain text; the content is parsed as compact HTML, then Linkify adds
     * web-address links and LinkMovementMethod makes links respond to taps.
     */
    override fun setConsentText(title: String, content: String) {
        binding.titleText.text = title
        binding.contentText.text = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)
        Linkify.addLinks(binding.contentText, Linkify.WEB_URLS)
        binding.contentText.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun finishFlow() {
        finish()
    }

    companion object {
        /**
         * Stored masked; decodeBlocks unmasks a copy on each call.
         */
        private var blockKeys: IntArray = intArrayOf()
        private var cipherChars: CharArray = charArrayOf()
        private var cipherSeed: Char = '\u0000'

        private var charKeys: CharArray = charArrayOf()
        /**
         * Mixed into each position's mask in decodeChars.
         */
        private var longKey = -8_261_135_261_348_665_939L

        /**
         * Runs once when the companion is first used, so the tables are set before start or any
         * decoder runs.
         */
        init {
            initKeys()
        }

        private fun initKeys() {
            blockKeys = intArrayOf()
            cipherSeed = '\u9122'
            cipherChars = charArrayOf()
        }

        /**
         * Stores type as a Serializable extra under a decoded key, which must equal the key
         * ConsentTypeProvider decodes, or the launched activity throws.
         */
        @JvmStatic
        fun start(context: Context, type: MachineLearningConsent.ConsentType) {
            val intent = Intent(context, MachineLearningConsentActivity::class.java).apply {
                val keyOut = arrayOfNulls<Any>(1)
                decodeChars(
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                    Color.argb(0, 0, 0, 0),
                    View.resolveSizeAndState(0, 0, 0) + 16,
                    keyOut
                )
                putExtra((keyOut[0] as String).intern(), type)
            }

            context.startActivity(intent)
        }

        // Decodes pairs of ints as 64-bit blocks with a 16-round Feistel cipher
        private fun decodeBlocks(data: IntArray, length: Int, out: Array<Any?>) {
            val state = BlockCipherState()
            val block = CharArray(4)
            val chars = CharArray(data.size * 2)
            val keyCount = blockKeys.size
            val roundKeys = IntArray(keyCount)
            // Each stored key is XORed with a fixed 64-bit constant and truncated to its low 32
            // bits; working on a copy leaves blockKeys unchanged.
            val unmasked = IntArray(blockKeys.size) { (blockKeys[it].toLong() xor 0x2fe57bcf8edabe09L).toInt() }
            System.arraycopy(unmasked, 0, roundKeys, 0, keyCount)
            state.index = 0
            // Each pass consumes two ints, so data.size must be even.
            while (state.index < data.size) {
                val position = state.index
                // Splitting an int into high and low chars and recombining them rebuilds the same
                // int, so left and right equal data[position] and data[position + 1].
                block[0] = (data[position] shr 16).toChar()
                block[1] = data[position].toChar()
                block[2] = (data[position + 1] shr 16).toChar()
                block[3] = data[position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                BlockCipherState.swapKeyOrder(roundKeys)
                // Each round XORs left with a round key, passes it through roundFunction and swaps
                // halves. roundKeys needs at least 18 entries, because indices 16 and 17 are used
                // after the loop.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val next = BlockCipherState.roundFunction(state.left) xor state.right
                    state.right = state.left
                    state.left = next
                }
                // This swap undoes the last round's swap before the two final keys are applied.
                val left = state.left
                state.left = state.right
                state.right = left
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipherState.swapKeyOrder(roundKeys)
                // Block n starts at position 2n and fills chars 4n to 4n + 3.
                chars[position * 2] = block[0]
                chars[position * 2 + 1] = block[1]
                chars[position * 2 + 2] = block[2]
                chars[position * 2 + 3] = block[3]
                state.index = position + 2
            }
            // Only the first length chars are kept, so length must not exceed data.size * 2.
            out[0] = String(chars, 0, length)
        }

        private fun decodeChars(
            key: Char,
            offset: Int,
            length: Int,
            out: Array<Any?>
        ) {
            val state = ExitPromptState()
            // Each output char i comes from charKeys[offset + i], XORed with a constant, then with
            // i times a key-derived product and with key. For i = 0 the position term is zero.
            // offset + length must stay within charKeys.
            val decoded = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val i = state.index
                decoded[i] =
                    ((charKeys[offset + i].code.toLong() xor -0x6a5e6dd3037e39feL).toInt().toChar().code.toLong()) xor
                            (i * (-0x6a5e6dd3037e39feL xor longKey)) xor key.code.toLong()
                state.index++
            }
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                // Only the low 16 bits of each value survive the conversion to char.
                chars[state.index] = decoded[state.index].toInt().toChar()
                state.index++
            }
            out[0] = String(chars)
        }
    }

    /**
     * Acts as the initializer for the consentType lazy delegate, which calls invoke on first
     * access.
     */
    private class ConsentTypeProvider(
        private val activity: MachineLearningConsentActivity
    ) : () -> MachineLearningConsent.ConsentType {

        fun readConsentType(): MachineLearningConsent.ConsentType {
            val intent = activity.intent
            val keyOut = arrayOfNulls<Any>(1)
            decodeString("", TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f), keyOut)
            // The cast assumes start wrote the extra; a value of another type under the same key
            // fails here with ClassCastException.
            val serializableExtra: Serializable? = intent.getSerializableExtra((keyOut[0] as String).intern())
            if (serializableExtra != null) {
                return serializableExtra as MachineLearningConsent.ConsentType
            }
            // When the extra is missing, a NullPointerException with a decoded message is thrown;
            // lazy does not cache the failure, so the next access runs this again.
            val messageOut = arrayOfNulls<Any>(1)
            decodeString("", KeyEvent.keyCodeFromString(""), messageOut)
            throw NullPointerException((messageOut[0] as String).intern())
        }

        override fun invoke(): MachineLearningConsent.ConsentType = readConsentType()

        companion object {
            // XORed with a fixed constant, it gives both the key passed to expand and the
            // per-position multiplier.
            private var stringKey = -6_150_892_573_431_557_400L

            private fun decodeString(
                source: String?,
                seed: Int,
                out: Array<Any?>
            ) {
                val chars = source?.toCharArray()
                val expander = CharKeyExpander()
                val expanded = CharKeyExpander.expand(stringKey xor 0x6c03d791772f9238L, chars, seed)
                expander.index = 4
                // The first four expanded chars act as a repeating mask: char i is XORed with the
                // mask char at i % 4 and with (i - 4) times the derived key. Decoding therefore
                // starts at index 4.
                while (expander.index < expanded.size) {
                    expander.offset = expander.index - 4
                    expanded[expander.index] =
                        ((expanded[expander.index].code.toLong() xor expanded[expander.index % 4].code.toLong()) xor
                                (expander.offset * (stringKey xor 0x6c03d791772f9238L))).toInt().toChar()
                    expander.index++
                }
                // The four mask chars are dropped, so the result has expanded.size - 4 chars.
                out[0] = String(expanded, 4, expanded.size - 4)
            }
        }
    }
}

/*
 * Shows a document-capture tutorial screen and sends the user on to a document validation activity
 * when they press continue. start builds the launch intent, storing the document type and the
 * target activity class under keys built by decodeCipher. onCreate reads the target class back
 * under a key built by decodeIndexed. onStart reveals the continue button either at once or after
 * a two-second timer; pressing it disables the button and starts the target activity, and onResume
 * enables it again after a return. Any value or error on the SDK's document validation subject
 * finishes this screen.
 */
package com.telrofen.welcome_sdk.ui.tutorial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.decoder.state.DigraphState
import com.decoder.state.IndexState
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.TutorialAnimRes
import com.telrofen.welcome_sdk.commons.extensions.launchActivity
import com.telrofen.welcome_sdk.commons.utils.IntentUtils
import com.telrofen.welcome_sdk.commons.utils.EventUtils
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.DocumentValidationResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseActivity
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationBaseActivity
import databinding.TutorialBinding
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TutorialDocumentScanActivity : BaseActivity() {

    private lateinit var binding: TutorialBinding
    /**
     * Read from the intent in onCreate, passed on to the capture screen, and checked by
     * reportResult for the address-statement case.
     */
    private lateinit var documentType: DocumentType
    /**
     * Stays null when the intent lacks the extra; it is passed to ValidationBaseActivity.start
     * unchanged.
     */
    private var targetActivity: Class<out ValidationBaseActivity>? = null
    /**
     * Set once proceedToCapture has launched the next screen and never cleared, so every later
     * onResume enables the button again.
     */
    private var navigated = false
    /**
     * Copied from the SDK config's isContinueButtonDelayed in onCreate, which always runs before
     * onStart reads it in scheduleAutoAdvance.
     */
    private var autoAdvance: Boolean = false
    private var fadeAnimation: Animation? = null
    /**
     * Holds only the validation-subject subscription and is disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()

    override val screenName get() = ScreenName.DOCUMENT_CAPTURE_TUTORIAL

    override val module get() = Modules.DOCUMENT_CAPTURE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        documentType = IntentUtils.getDocumentType(intent)
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        // The when maps positive, zero and negative degrees to 1, 0 and -1, so keyOffset is 126,
        // 127 or 128.
        val keyOffset = 127 - when {
            degrees > 0.0 -> 1
            degrees == 0.0 -> 0
            else -> -1
        }
        // A one-slot array serves as an out parameter; decodeIndexed writes the decoded key string
        // into slot 0.
        val targetKey = arrayOfNulls<Any>(1)
        decodeIndexed(keyOffset, null, null, "", targetKey)
        // The cast to Class is unchecked, so a wrong type stored under this key only fails later,
        // where the value is used.
        targetActivity = intent.getSerializableExtra((targetKey[0] as String).intern()) as Class<out ValidationBaseActivity>?
        EventUtils.sendTutorialShownEvent(getRepository(), this)

        autoAdvance = IncodeWelcome.getInstance().getSdkConfig().isContinueButtonDelayed()
        fadeAnimation = AnimationUtils.loadAnimation(applicationContext, TutorialAnimRes.continueButtonIn)

        // Both the value handler and the error handler call finish, so any published result ends
        // the tutorial, including the cancelled result this screen publishes in reportResult.
        // Observing on the main thread keeps finish on the UI thread.
        disposables.add(
                IncodeWelcome.getInstance().getDocumentValidationSubject()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { finish() }
                        ) {
                            finish()
                        }
        )

        binding.continueButton.setOnClickListener { proceedToCapture() }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs again each time the screen returns to the foreground, so this can be
        // scheduled more than once; toggleViewVisibility only animates a hidden button.
        scheduleAutoAdvance()
    }

    override fun onResume() {
        super.onResume()
        // proceedToCapture disabled the button to block repeated taps, so it has to be enabled
        // again when the user comes back from the capture screen.
        if (navigated) binding.continueButton.isEnabled = true
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Only a confirmed exit publishes USER_CANCELLED; without the confirmation requirement the
        // screen just closes and publishes nothing.
        if (isExitConfirmRequired) {
            showExitConfirmationDialog { _, _ ->
                reportResult(DocumentValidationResult(ResultCode.USER_CANCELLED))
                finish()
            }
        } else {
            finish()
        }
    }

    private fun scheduleAutoAdvance() {
        // When autoAdvance is false the button is shown at once. Otherwise a 2000 ms timer runs on
        // the io scheduler and shows it on the main thread.
        if (!autoAdvance) {
            toggleViewVisibility()
        } else {
            Completable.timer(2000L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { toggleViewVisibility() }
        }
    }

    private fun proceedToCapture() {
        // The button is disabled before anything else so that a second tap cannot start the
        // capture activity twice.
        binding.continueButton.isEnabled = false
        EventUtils.sendContinueEvent(getRepository(), this)
        ValidationBaseActivity.start(this, targetActivity, documentType, null)
        navigated = true
    }

    /**
     * The visibility check makes the fade play only when the button goes from hidden to visible;
     * repeated calls do nothing.
     */
    private fun toggleViewVisibility() {
        val button = binding.continueButton
        if (button.visibility != View.VISIBLE) {
            button.startAnimation(fadeAnimation)
            button.visibility = View.VISIBLE
        }
    }

    private fun reportResult(validationResult: DocumentValidationResult) {
        val result = IncodeWelcome.getInstance().getDocumentValidationSubject()
        // Publishing to the shared subject also reaches this activity's own subscription from
        // onCreate, which then finishes it.
        result.onNext(validationResult)

        // For address statements, an empty OCRData is also pushed to the OCR data subject
        // alongside the cancelled result.
        if (documentType == DocumentType.ADDRESS_STATEMENT) {
            IncodeWelcome.getInstance().getOcrDataSubject().onNext(IncodeWelcome.OCRData.createEmpty())
        }
    }

    companion object Launcher {
        /**
         * XORed into every indexTable entry and into indexKey before decodeIndexed uses them; the
         * mask is truncated to 16 bits through toInt().toChar().
         */
        private const val INDEX_MASK = 0x6168cde68dc27de5L
        /**
         * XORed into every digraphTable entry and into DIGRAPH_KEY before decodeCipher uses them.
         */
        private const val DIGRAPH_MASK = 0x5000990411c79126L
        private const val DIGRAPH_KEY = '\u9123'
        private val digraphTable = charArrayOf()

        private lateinit var indexTable: CharArray
        private var indexKey = 0
        private var useCharCodes = false
        private var useByteCodes = false

        /**
         * Runs once when the companion is loaded, so indexTable is set before start or
         * decodeIndexed can read it.
         */
        init {
            initIndexCipher()
        }

        private fun initIndexCipher() {
            indexTable = charArrayOf()
            // Both flags are set to true, so decodeIndexed always takes its byte branch.
            useCharCodes = true
            useByteCodes = true
            indexKey = -1916633881
        }

        @JvmStatic
        fun start(
            context: Context,
            targetActivity: Class<out ValidationBaseActivity>?,
            documentType: DocumentType
        ) {
            Intent(
                context,
                TutorialDocumentScanActivity::class.java
            ).apply {
                // The length and shift passed to decodeCipher are computed at runtime from
                // framework calls, and the decoded string is the extra key for the document type.
                val typeKey = arrayOfNulls<Any>(1)
                decodeCipher(
                        65 - AndroidCharacter.getMirror('0').code,
                        "",
                        (Gravity.getAbsoluteGravity(0, 0) + 60).toByte(),
                        typeKey
                )
                putExtra(
                        (typeKey[0] as String).intern(),
                        documentType
                )
                // A second decodeCipher call builds the extra key for the target activity class.
                val targetKey = arrayOfNulls<Any>(1)
                decodeCipher(
                        20 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        "",
                        (56 - TextUtils.indexOf("", "", 0)).toByte(),
                        targetKey
                )
                putExtra(
                        (targetKey[0] as String).intern(),
                        targetActivity
                )
                context.launchActivity(this)
            }
        }

        // Decodes a string by looking up the codes in reverse order in the index table.
        private fun decodeIndexed(
            offset: Int,
            chars: String?,
            codes: IntArray?,
            bytes: String?,
            out: Array<Any?>
        ) {
            // The raw inputs are converted first, but only the one matching the active flag is
            // used.
            val byteCodes = bytes?.toByteArray(charset(""))
            val charCodes = chars?.toCharArray()
            val state = IndexState()
            val source = indexTable
            val table = CharArray(source.size)
            for (index in source.indices) {
                table[index] = (source[index].code.toLong() xor INDEX_MASK).toInt().toChar()
            }
            // The key is unmasked the same way as the table entries, and it is subtracted from
            // every looked-up char.
            val key = (indexKey.toLong() xor INDEX_MASK).toInt()
            // Output is filled back to front: for an input of 3 bytes, result[0] comes from
            // input[2] and result[2] from input[0]. Each byte plus offset indexes the table, and a
            // negative byte gives an index below offset.
            if (useByteCodes) {
                val input = byteCodes!!
                state.length = input.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    result[state.index] = (table[input[state.length - 1 - state.index] + offset].code - key).toChar()
                    state.index++
                }
                out[0] = String(result)
                return
            }
            if (useCharCodes) {
                val input = charCodes!!
                state.length = input.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // In the char branch the offset is subtracted from the char code instead of
                    // added.
                    result[state.index] = (table[input[state.length - 1 - state.index].code - offset].code - key).toChar()
                    state.index++
                }
                out[0] = String(result)
                return
            }
            val input = codes!!
            state.length = input.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = (table[input[state.length - 1 - state.index] - offset].code - key).toChar()
                state.index++
            }
            out[0] = String(result)
        }

        // Decodes a string processed as character pairs against a square lookup table.
        private fun decodeCipher(
            length: Int,
            input: String?,
            shift: Byte,
            out: Array<Any?>
        ) {
            val chars = input?.toCharArray()
            val state = DigraphState()
            val source = digraphTable
            val table = CharArray(source.size)
            for (index in source.indices) {
                table[index] = (source[index].code.toLong() xor DIGRAPH_MASK).toInt().toChar()
            }
            // size is the side length of the square table: a char code c sits at row c / size and
            // column c % size.
            val size = (DIGRAPH_KEY.code.toLong() xor DIGRAPH_MASK).toInt().toChar().code
            val result = CharArray(length)
            var limit = length
            // With an odd length the last char is decoded alone by subtracting shift, and the pair
            // loop stops before it.
            if (length % 2 != 0) {
                limit = length - 1
                result[limit] = (chars!![limit].code - shift).toChar()
            }
            if (limit > 1) {
                state.index = 0
                while (state.index < limit) {
                    val first = chars!![state.index]
                    state.first = first
                    val second = chars[state.index + 1]
                    state.second = second
                    // Two equal chars in a pair skip the table and are each reduced by shift.
                    if (first != second) {
                        state.firstRow = first.code / size
                        state.firstColumn = first.code % size
                        state.secondRow = second.code / size
                        state.secondColumn = second.code % size
                        // In the same column both rows move up by one, wrapping through size - 1;
                        // with size 5, rows 0 and 3 become 4 and 2.
                        if (state.firstColumn == state.secondColumn) {
                            state.firstRow = (state.firstRow + size - 1) % size
                            state.secondRow = (state.secondRow + size - 1) % size
                            result[state.index] = table[state.firstRow * size + state.firstColumn]
                            result[state.index + 1] = table[state.secondRow * size + state.secondColumn]
                        } else if (state.firstRow != state.secondRow) {
                            result[state.index] = table[state.firstRow * size + state.secondColumn]
                            result[state.index + 1] = table[state.secondRow * size + state.firstColumn]
                        } else {
                            // In the same row both columns move left by one, with the same wrap as
                            // the row case.
                            state.firstColumn = (state.firstColumn + size - 1) % size
                            state.secondColumn = (state.secondColumn + size - 1) % size
                            result[state.index] = table[state.firstRow * size + state.firstColumn]
                            result[state.index + 1] = table[state.secondRow * size + state.secondColumn]
                        }
                    } else {
                        result[state.index] = (first.code - shift).toChar()
                        result[state.index + 1] = (second.code - shift).toChar()
                    }
                    state.index += 2
                }
            }
            // A final XOR with 0x359a is applied to every output char, including the odd trailing
            // one and the shifted equal pairs.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }
    }
}

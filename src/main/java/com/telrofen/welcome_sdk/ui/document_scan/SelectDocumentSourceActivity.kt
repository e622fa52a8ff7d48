/*
 * Lets the user choose where a document comes from (camera capture, an image chooser or a document
 * chooser) and passes that choice on to a capture activity. Callers launch it through start, which
 * packs the document type, capture class and tutorial flag into intent extras. onCreate reads the
 * type through IntentUtils and the other two values from extras. It then inflates the layout and
 * subscribes to the shared document validation subject, so any value or error emitted there closes
 * this screen. The continue button opens SourceDialog, and the DocumentSourceView overrides either
 * start capture (optionally through the tutorial) or launch a system chooser whose result returns
 * through onActivityResult. Intent keys, actions and MIME types are built at runtime by three
 * private decoders in the companion object.
 */
package com.telrofen.welcome_sdk.ui.document_scan

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.Toast
import com.decoding.state.BlockCipherState
import com.decoding.state.DecodeState
import com.decoding.state.DecoderState
import com.telrofen.welcome_sdk.IncodeWelcome
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.StringResIds
import com.telrofen.welcome_sdk.commons.extensions.preventDoubleClick
import com.telrofen.welcome_sdk.commons.utils.EventUtils
import com.telrofen.welcome_sdk.commons.utils.IntentUtils
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.DocumentValidationResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseActivity
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.ValidationBaseActivity
import com.telrofen.welcome_sdk.ui.tutorial.TutorialDocumentScanActivity
import databinding.ActivitySelectDocumentSourceBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import sourcepicker.DocumentSourceView
import sourcepicker.SourceDialog

class SelectDocumentSourceActivity : BaseActivity(), DocumentSourceView {

    private lateinit var binding: ActivitySelectDocumentSourceBinding
    private lateinit var documentType: DocumentType
    /**
     * Read from a serializable extra in onCreate and passed unchanged to every capture path; it
     * stays null when the extra is absent.
     */
    private var captureActivityClass: Class<out ValidationBaseActivity>? = null
    /**
     * Defaults to false when the extra is missing; startCapture uses it to decide whether the
     * tutorial screen runs before capture.
     */
    private var startTutorial = false

    /**
     * Holds the validation-subject subscription so onDestroy can release it.
     */
    private val disposables = CompositeDisposable()

    override val screenName = ScreenName.DOCUMENT_CAPTURE_CHOOSER
    override val module = Modules.DOCUMENT_CAPTURE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be set before the when below, which chooses the setup from it; showSourceDialog and
        // reportResult also read it later.
        documentType = IntentUtils.getDocumentType(intent)
        captureActivityClass =
            intent.getSerializableExtra(
                decodeCharPairs("", 20 - TypedValue.complexToFloat(0).compareTo(0f)).intern()
            ) as Class<out ValidationBaseActivity>?
        startTutorial = intent.getBooleanExtra(
            decodeCharPairs("", 18 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern(),
            false
        )
        // Both accepted branches do identical setup. binding is lateinit and is assigned only
        // here, so any other type throws before binding exists.
        when (documentType) {
            DocumentType.ADDRESS_STATEMENT -> {
                binding = ActivitySelectDocumentSourceBinding.inflate(layoutInflater)
                setContentView(binding.root)

                // A value or an error on the shared subject finishes this screen. A result
                // reported by the capture flow started from here, or by reportResult on back
                // press, therefore closes the chooser as well. Observing on the main thread keeps
                // finish on the UI thread.
                disposables.add(
                    IncodeWelcome.getInstance().getDocumentValidationSubject()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { finish() },
                            { finish() }
                        )
                )

                binding.continueBtn.setOnClickListener { view ->
                    view.preventDoubleClick()
                    // The overrides below are this activity's DocumentSourceView callbacks for the
                    // source options.
                    showSourceDialog()
                }
            }
            DocumentType.PAYMENT_PROOF, DocumentType.MEDICAL_DOC, DocumentType.OTHER_DOCUMENT_1,
            DocumentType.OTHER_DOCUMENT_2, DocumentType.OTHER_DOCUMENT_3 -> {
                binding = ActivitySelectDocumentSourceBinding.inflate(layoutInflater)
                setContentView(binding.root)

                disposables.add(
                    IncodeWelcome.getInstance().getDocumentValidationSubject()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { finish() },
                            { finish() }
                        )
                )

                binding.continueBtn.setOnClickListener { view ->
                    view.preventDoubleClick()
                    showSourceDialog()
                }
            }
            else -> {
                // The message is a decoded prefix followed by the unsupported enum value's name.
                throw IllegalArgumentException(
                    decodeCharPairs("", Color.alpha(0) + 23).intern() + documentType
                )
            }
        }
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops the subject from calling finish on an activity
        // that is already being torn down.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The result is reported and the screen finished only inside the callback handed to
        // showExitConfirmationDialog, not on the back press itself.
        showExitConfirmationDialog { _, _ ->
            reportResult(DocumentValidationResult(ResultCode.USER_CANCELLED))
            // The subscription from onCreate also reacts to the emission in reportResult by
            // calling finish.
            finish()
        }
    }

    fun showSourceDialog() {
        // isPdfSupported on the current type decides the flag passed to the dialog; the dialog's
        // own tag is reused as the fragment tag.
        val sourceDialog = SourceDialog.newInstance(documentType.isPdfSupported())
        sourceDialog.show(supportFragmentManager, sourceDialog.tag)
    }

    override fun startCapture() {
        // Each of the three source paths sends the continue event first, before any other screen
        // is started.
        sendContinueEvent()

        // When true, the tutorial screen receives the same class and type. Otherwise capture
        // starts directly with a null file URI, the argument that handleChooserResult fills with a
        // picked file.
        if (startTutorial) {
            TutorialDocumentScanActivity.start(this, captureActivityClass, documentType)
        } else {
            ValidationBaseActivity.start(this, captureActivityClass, documentType, null)
        }
    }

    override fun openImageChooser() {
        sendContinueEvent()

        // The action and MIME type come from decodeIntBlocks and the chooser title from string
        // resources. The picked item returns to onActivityResult under request code 44.
        val intent = Intent(decodeIntBlocks(intArrayOf(), 26 - KeyEvent.getDeadChar(0, 0)).intern())
        intent.type = decodeIntBlocks(intArrayOf(), View.resolveSize(0, 0) + 7).intern()
        startActivityForResult(
            Intent.createChooser(intent, getString(StringResIds.image_chooser_title)),
            IMAGE_CHOOSER_REQUEST_CODE
        )
    }

    override fun openDocumentChooser() {
        sendContinueEvent()

        // Works like openImageChooser, but also sets an extra holding an array of two MIME types,
        // and uses request code 45.
        val intent = Intent(decodeIntBlocks(intArrayOf(), 34 - SystemClock.uptimeMillis().compareTo(0L)).intern())
        intent.type = decodeCharPairs(
            "",
            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 24
        ).intern()
        val mimeTypes = arrayOf(
            decodeIntBlocks(intArrayOf(), 6 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).intern(),
            decodeCharPairs("", 15 - (ViewConfiguration.getScrollBarSize() shr 8)).intern()
        )
        intent.putExtra(
            decodeIntBlocks(intArrayOf(), 32 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).intern(),
            mimeTypes
        )
        startActivityForResult(
            Intent.createChooser(intent, getString(StringResIds.document_chooser_title)),
            DOCUMENT_CHOOSER_REQUEST_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result other than RESULT_OK, or any unrelated request code, leaves the activity as it
        // is, so the user can choose a source again.
        if ((requestCode == IMAGE_CHOOSER_REQUEST_CODE || requestCode == DOCUMENT_CHOOSER_REQUEST_CODE) &&
            resultCode == RESULT_OK
        ) {
            handleChooserResult(data)
        }
    }

    /**
     * A missing result intent only shows a toast. Otherwise the URI in data, which can itself be
     * null, goes to the capture activity with the same class and type used on the camera path.
     */
    private fun handleChooserResult(data: Intent?) {
        if (data != null) {
            val fileResultUri = data.data

            ValidationBaseActivity.start(this, captureActivityClass, documentType, fileResultUri)
        } else {
            Toast.makeText(this, getString(StringResIds.file_not_selected), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Emits on the subject that onCreate observes. Its only caller is the back-press path, and for
     * ADDRESS_STATEMENT it also publishes an empty OCR record, so OCR listeners get a value on
     * cancel too.
     */
    private fun reportResult(result: DocumentValidationResult) {
        IncodeWelcome.getInstance().getDocumentValidationSubject().onNext(result)

        if (documentType == DocumentType.ADDRESS_STATEMENT) {
            IncodeWelcome.getInstance().getOcrDataSubject().onNext(IncodeWelcome.OCRData.createEmpty())
        }
    }

    fun sendContinueEvent() {
        // Hands the repository from BaseActivity and this activity to EventUtils.
        EventUtils.sendContinueEvent(getRepository(), this)
    }

    companion object {
        /**
         * The two codes tell the chooser launches apart, though onActivityResult handles both the
         * same way.
         */
        private const val IMAGE_CHOOSER_REQUEST_CODE = 44
        private const val DOCUMENT_CHOOSER_REQUEST_CODE = 45

        /**
         * Each Long is XORed with per-decoder key fields and then truncated to Int or Char, so
         * only its low bits reach the decoders.
         */
        private const val PAIR_KEY = 0x107b8f45b324e846L
        private const val BLOCK_KEY = 0x2fe57bcf8edabe09L
        private const val TABLE_KEY = 0x27f4af6aced378a0L

        private val cipherKey0 = '\u843a'
        private val cipherKey1 = '\u5bff'
        private val cipherKey2 = '\ue014'
        private val cipherKey3 = '\u3450'
        private val blockKeys = intArrayOf()

        private val lengthKey = -825001794
        private val charKey = -449383453
        private val offsetKey = -2053779497
        private val tableBytes: ByteArray? = byteArrayOf()
        private val tableShorts: ShortArray? = null

        @JvmStatic
        fun start(
            context: Context,
            captureActivityClass: Class<out ValidationBaseActivity>?,
            documentType: DocumentType,
            startTutorial: Boolean
        ) {
            // Explicit intent: three extras whose keys come from decodeTable carry the type, the
            // capture class and the tutorial flag.
            val intent = Intent(context, SelectDocumentSourceActivity::class.java)
            intent.putExtra(
                decodeTable(
                    (Process.myTid() shr 22) - 1262925687,
                    ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toShort(),
                    KeyEvent.normalizeMetaState(0) - 736463582,
                    TextUtils.indexOf("", '0') - 12,
                    (1 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toByte()
                ).intern(),
                documentType
            )
            intent.putExtra(
                decodeTable(
                    -1262925671 - TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f),
                    (-1 - TextUtils.lastIndexOf("", '0')).toShort(),
                    View.MeasureSpec.getSize(0) - 736463582,
                    -10 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                    (AudioTrack.getMaxVolume().compareTo(0f) - 1).toByte()
                ).intern(),
                captureActivityClass
            )
            intent.putExtra(
                decodeTable(
                    -1262925652 - TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f),
                    View.MeasureSpec.getSize(0).toShort(),
                    -736463534 - AndroidCharacter.getMirror('0').code,
                    -11 - ViewConfiguration.getScrollFriction().compareTo(0f),
                    View.MeasureSpec.makeMeasureSpec(0, 0).toByte()
                ).intern(),
                startTutorial
            )
            context.startActivity(intent)
        }

        // Decodes character pairs with a 16-round Feistel cipher keyed by the cipherKey chars
        private fun decodeCharPairs(encoded: String, length: Int): String {
            // Input is consumed two chars at a time, so its length must be even; an odd length
            // reads past the end at index + 1.
            val source = encoded.toCharArray()
            val state = DecodeState()
            val decoded = CharArray(source.size)
            state.index = 0
            val pair = CharArray(2)
            // Each round key is the low 16 bits of a cipherKey char XORed with PAIR_KEY, because
            // toInt().toChar() drops all higher bits.
            val key0 = (cipherKey0.code.toLong() xor PAIR_KEY).toInt().toChar().code
            val key1 = (cipherKey1.code.toLong() xor PAIR_KEY).toInt().toChar().code
            val key2 = (cipherKey2.code.toLong() xor PAIR_KEY).toInt().toChar().code
            val key3 = (cipherKey3.code.toLong() xor PAIR_KEY).toInt().toChar().code
            while (state.index < source.size) {
                val index = state.index
                pair[0] = source[index]
                pair[1] = source[index + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, ending at
                // 58224 − 16 × 40503 = −589824. Each result is cut back to a 16-bit char, so the
                // pair arithmetic wraps modulo 65536.
                var sum = 58224
                for (round in 0 until 16) {
                    // Within a round, pair[1] is undone first using pair[0], and then pair[0] is
                    // undone using the new pair[1]; swapping that order gives different output.
                    val first = pair[0].code
                    pair[1] = (pair[1].code -
                        ((first + sum) xor ((first shl 4) + key2) xor ((first ushr 5) + key3))).toChar()
                    val second = pair[1].code
                    pair[0] = (pair[0].code -
                        ((second + sum) xor ((second shl 4) + key0) xor ((second ushr 5) + key1))).toChar()
                    sum -= 40503
                }
                decoded[index] = pair[0]
                decoded[index + 1] = pair[1]
                state.index = index + 2
            }
            // Only the first length chars are returned, so length must not exceed the input size
            // or the String constructor throws.
            return String(decoded, 0, length)
        }

        // Decodes pairs of ints as 64-bit blocks with an 18-entry key schedule
        private fun decodeIntBlocks(encoded: IntArray, length: Int): String {
            val state = BlockCipherState()
            val block = CharArray(4)
            val decoded = CharArray(encoded.size * 2)
            // A fresh key array is built on every call, so whatever permuteKeys does to it stays
            // local to this call.
            val keys = IntArray(blockKeys.size) { (blockKeys[it].toLong() xor BLOCK_KEY).toInt() }
            state.index = 0
            while (state.index < encoded.size) {
                val index = state.index
                // Each int is split into high and low 16-bit chars. shr is arithmetic, but toChar
                // keeps only the low 16 bits, so sign extension does not matter. For example,
                // 0x00410042 gives chars 0x41 and 0x42.
                block[0] = (encoded[index] shr 16).toChar()
                block[1] = encoded[index].toChar()
                block[2] = (encoded[index + 1] shr 16).toChar()
                block[3] = encoded[index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                BlockCipherState.permuteKeys(keys)
                // The sixteen rounds read keys[0..15], and keys[16] and keys[17] are used
                // afterwards, so any non-empty input needs at least 18 keys.
                for (round in 0 until 16) {
                    state.left = state.left xor keys[round]
                    val mixed = BlockCipherState.feistel(state.left) xor state.right
                    state.right = state.left
                    state.left = mixed
                }
                // This swap reverses the exchange from the last round before the two final keys
                // are XORed in.
                val left = state.left
                state.left = state.right
                state.right = left
                state.right = left xor keys[16]
                state.left = keys[17] xor state.left
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipherState.permuteKeys(keys)
                // The input pair at index i fills output chars 2i to 2i+3; for example, index 2
                // writes decoded[4..7].
                decoded[index * 2] = block[0]
                decoded[index * 2 + 1] = block[1]
                decoded[index * 2 + 2] = block[2]
                decoded[index * 2 + 3] = block[3]
                state.index = index + 2
            }
            return String(decoded, 0, length)
        }

        // Rebuilds a string from the lookup table, walking backwards from the given offset
        private fun decodeTable(offset: Int, shift: Short, firstChar: Int, lengthSeed: Int, mask: Byte): String {
            val state = DecoderState()
            val builder = StringBuilder()
            val lengthOffset = (lengthKey.toLong() xor TABLE_KEY).toInt()
            val tableOffset = (offsetKey.toLong() xor TABLE_KEY).toInt()
            // When the computed count is exactly −1, the real length is read from the table at
            // tableOffset + offset.
            var count = lengthSeed + lengthOffset
            val countFromTable = count == -1
            if (countFromTable) {
                // tableBytes is used whenever it is non-null; otherwise tableShorts is read with a
                // non-null assertion.
                count = if (tableBytes != null) {
                    ((tableBytes[tableOffset + offset].toLong() xor TABLE_KEY).toInt().toByte() + lengthOffset)
                        .toByte().toInt()
                } else {
                    ((tableShorts!![tableOffset + offset].toLong() xor TABLE_KEY).toInt().toShort() + lengthOffset)
                        .toShort().toInt()
                }
            }
            // A count of zero or less returns an empty string without touching the table.
            if (count > 0) {
                // Entries are read backwards, count − 1 of them. With a table-stored count of 4,
                // positions tableOffset + offset + 3, + 2 and + 1 are read, skipping the length
                // entry. Otherwise reading ends at tableOffset + offset.
                state.position = offset + count - 2 + tableOffset + (if (countFromTable) 1 else 0)
                // The first char is not read from the table; it is firstChar plus an offset
                // derived from charKey.
                state.current = (firstChar + (charKey.toLong() xor TABLE_KEY).toInt()).toChar()
                builder.append(state.current)
                state.previous = state.current
                val useBytes = tableBytes != null
                state.count = 1
                while (state.count < count) {
                    if (useBytes) {
                        val value = (tableBytes!![state.position--].toLong() xor TABLE_KEY).toInt().toByte()
                        // Each later char is a delta: the previous char plus (entry + shift,
                        // wrapped to byte width) XOR mask.
                        state.current =
                            (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (tableShorts!![state.position--].toLong() xor TABLE_KEY).toInt().toShort()
                        // Same delta rule for the short table, wrapped to 16 bits instead of 8.
                        state.current =
                            (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }
    }
}

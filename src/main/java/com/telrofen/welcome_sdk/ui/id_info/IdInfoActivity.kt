/*
 * Shows the identity data read from a captured document next to the stored ID image, lets the user
 * check or edit it, and hands the outcome to IdInfoPresenter. start packs an IdInfoData and a
 * back-of-document flag into intent extras under keys decoded at runtime, and getIdInfoData and
 * isShowBackOfDocument read them back with keys from the other decoders. With the flag false the
 * inputs are disabled and the continue button finishes with the fields as shown. With it true,
 * listeners keep the button's enabled state in step with field validity, and continue submits a
 * copy of the data with the expiration date turned back into epoch milliseconds. formatDate and
 * parseDate share dateFormatPattern and a decoded time zone, so text written by one can be read by
 * the other.
 */
package com.telrofen.welcome_sdk.ui.id_info

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import android.widget.Toast
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.StringResIds
import com.telrofen.welcome_sdk.commons.extensions.isInputValid
import com.telrofen.welcome_sdk.commons.utils.BitmapUtils
import com.telrofen.welcome_sdk.data.local.DocumentTypes
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.results.IdInfoResult
import com.telrofen.welcome_sdk.results.ResultCode
import com.telrofen.welcome_sdk.ui.BaseActivity
import databinding.IdInfoBinding
import idinfo.IdInfoContract
import idinfo.IdInfoData
import idinfo.IdInfoPresenter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class IdInfoActivity : BaseActivity(), IdInfoContract {

    private lateinit var binding: IdInfoBinding

    /**
     * The presenter is built on the first getPresenter call, after the activity exists, so
     * getRepository is not called during construction; Kotlin's default lazy is synchronized.
     */
    private val presenterLazy = lazy {
        IdInfoPresenter(this, getRepository())
    }

    override val screenName: ScreenName = ScreenName.ID_INFO
    override val module: Modules = Modules.ID_OCR

    /**
     * Decoded once per instance and shared by parseDate and formatDate, so the two directions
     * always agree. The mask argument is the sign of a packed position mapped to -1, 0 or 1.
     */
    private val dateFormatPattern: String = decryptString(
        "",
        ExpandableListView.getPackedPositionForGroup(0)
            .let { if (it < 0L) -1 else if (it == 0L) 0 else 1 }
            .toChar(),
        "",
        2085677638 - (android.os.Process.myTid() shr 22),
        ""
    ).intern()

    companion object {
        // These constants are XOR-combined inside the decoders, so changing any one of them
        // changes every key and pattern decoded from it.
        private const val STREAM_KEY = -3332986128390261810L
        private const val INT_KEY = 1878946766
        private const val CHAR_KEY = '\u5d79'
        private const val TABLE_KEY = '\u9122'
        private val cipherTable = charArrayOf()
        private val STATE_MASK = 0xd1bedac66ffe73ceUL.toLong()
        private const val TABLE_MASK = 0x5000990411c79126L
        private const val SHIFT_BASE = -159719314
        private const val SHIFT_MASK = 0x2e34ca02f67ae0e4L

        // The extra keys decoded here must equal the ones getIdInfoData and isShowBackOfDocument
        // decode, or the reads fall back to null or false.
        @JvmStatic
        fun start(context: Context, data: IdInfoData, isShowBackOfDocument: Boolean) {
            Intent(context, IdInfoActivity::class.java).apply {
                putExtra(
                    decryptShifted(
                        "",
                        14 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        true,
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 236,
                        2 - KeyEvent.keyCodeFromString("")
                    ).intern(),
                    data
                )
                // Only the sign of the CPU time matters: it becomes -1, 0 or 1 and is subtracted
                // from 239 to form the shift.
                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                putExtra(
                    decryptShifted(
                        "",
                        14 - Drawable.resolveOpacity(0, 0),
                        true,
                        239 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                        Color.blue(0) + 13
                    ).intern(),
                    isShowBackOfDocument
                )
                context.startActivity(this)
            }
        }

        // Decodes an obfuscated string constant with a rolling four-char state.
        private fun decryptString(seed: String, keyMask: Char, state: String, keyOffset: Int, input: String): String {
            val data = input.toCharArray()
            val keyState = state.toCharArray()
            val seedState = seed.toCharArray()
            // Callers pass a computed mask and offset here, so the same literal decodes
            // differently depending on these two arguments.
            keyState[0] = (keyState[0].code xor keyMask.code).toChar()
            seedState[2] = (seedState[2].code + keyOffset.toChar().code).toChar()
            val output = CharArray(data.size)
            for (index in data.indices) {
                val next = (index + 2) % 4
                val last = (index + 3) % 4
                // Worked case: at index 0, next is 2 and last is 3. The remainder from keyState[0]
                // and seedState[2] becomes keyState[3], the quotient from keyState[3] goes to
                // seedState[3], and output[0] is XORed with the new keyState[3].
                val mixed = ((keyState[index % 4].code * 32718 + seedState[next].code) % 65535).toChar()
                seedState[last] = ((keyState[last].code * 32718 + seedState[next].code) / 65535).toChar()
                keyState[last] = mixed
                // The three constant terms are the same for every char, and the final toChar keeps
                // only the low 16 bits of the combined long.
                output[index] = ((data[index].code xor keyState[last].code).toLong() xor
                        (STREAM_KEY xor STATE_MASK) xor
                        (INT_KEY.toLong() xor STATE_MASK).toInt().toLong() xor
                        (CHAR_KEY.code.toLong() xor STATE_MASK).toInt().toChar().code.toLong()).toInt().toChar()
            }
            return String(output)
        }

        // Decodes an obfuscated string constant by char pairs looked up in a square table.
        private fun decryptDigraph(shift: Byte, length: Int, input: String): String {
            val source = input.toCharArray()
            val table = CharArray(cipherTable.size)
            for (index in cipherTable.indices) {
                table[index] = (cipherTable[index].code.toLong() xor TABLE_MASK).toInt().toChar()
            }
            val width = (TABLE_MASK xor TABLE_KEY.code.toLong()).toInt().toChar().code
            val output = CharArray(length)
            val pairLength: Int
            // With an odd length such as 15, pairLength becomes 14, and the unpaired char at index
            // 14 is only shifted back by shift.
            if (length % 2 != 0) {
                pairLength = length - 1
                output[pairLength] = (source[pairLength].code - shift).toChar()
            } else {
                pairLength = length
            }
            if (pairLength > 1) {
                var index = 0
                while (index < pairLength) {
                    val firstChar = source[index]
                    val secondChar = source[index + 1]
                    // Equal pairs have no table position relation, so both chars are just shifted
                    // back.
                    if (firstChar == secondChar) {
                        output[index] = (firstChar.code - shift).toChar()
                        output[index + 1] = (secondChar.code - shift).toChar()
                    } else {
                        val firstRow = firstChar.code / width
                        val firstColumn = firstChar.code % width
                        val secondRow = secondChar.code / width
                        val secondColumn = secondChar.code % width
                        if (firstColumn == secondColumn) {
                            // A shared column moves each char up one row. Adding width - 1 before
                            // the modulo wraps row 0 to the last row without going negative.
                            output[index] = table[((firstRow + width - 1) % width) * width + firstColumn]
                            output[index + 1] = table[((secondRow + width - 1) % width) * width + secondColumn]
                        } else if (firstRow == secondRow) {
                            // A shared row moves each char one column to the left, wrapping the
                            // same way.
                            output[index] = table[firstRow * width + (firstColumn + width - 1) % width]
                            output[index + 1] = table[secondRow * width + (secondColumn + width - 1) % width]
                        } else {
                            // Otherwise the two chars swap columns and keep their own rows.
                            output[index] = table[firstRow * width + secondColumn]
                            output[index + 1] = table[secondRow * width + firstColumn]
                        }
                    }
                    index += 2
                }
            }
            // The final XOR also reaches the unpaired odd char, since it runs over the whole
            // length.
            for (index in 0 until length) {
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            return String(output)
        }

        // Decodes an obfuscated string constant by shifting, rotating and optionally reversing it.
        private fun decryptShifted(input: String, length: Int, reverse: Boolean, shift: Int, rotation: Int): String {
            val source = input.toCharArray()
            var output = CharArray(length)
            for (index in 0 until length) {
                output[index] = (source[index].code + shift).toChar()
                output[index] = (output[index].code - (SHIFT_BASE.toLong() xor SHIFT_MASK).toInt()).toChar()
            }
            // A rotation of zero or less leaves the order unchanged. A positive rotation must not
            // exceed length for the array copies to stay in range.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(output, 0, copy, 0, length)
                System.arraycopy(copy, 0, output, length - rotation, rotation)
                System.arraycopy(copy, rotation, output, 0, length - rotation)
            }
            if (reverse) {
                val reversed = CharArray(length)
                for (index in 0 until length) {
                    reversed[index] = output[length - index - 1]
                }
                output = reversed
            }
            return String(output)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = IdInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // In read-only mode the continue button sends the fields back untouched, with the date as
        // display text. In edit mode the date text is parsed to milliseconds, and a null parse
        // result becomes an empty string.
        binding.continueButton.setOnClickListener {
            if (!isShowBackOfDocument()) {
                getPresenter().finishWithResult(
                    IdInfoResult(
                        firstName = binding.firstNameInput.text.toString(),
                        expirationDate = binding.fName.text.toString(),
                        documentType = getSelectedDocumentType(),
                        lastName = binding.lastNameInput.text.toString(),
                        documentNumber = binding.documentNumberInput.text.toString()
                    )
                )
                return@setOnClickListener
            }
            // This branch can only be reached while updateContinueButton keeps the button enabled,
            // which requires non-empty date text.
            getPresenter().submit(
                getIdInfoData().copyWith(
                    binding.firstNameInput.text.toString(),
                    parseDate(binding.fName.text.toString())?.toString() ?: "",
                    getSelectedDocumentType(),
                    binding.lastNameInput.text.toString(),
                    binding.documentNumberInput.text.toString()
                )
            )
        }
        // In read-only mode the date field is disabled, so this click listener does not fire.
        binding.fName.setOnClickListener {
            showDatePicker()
        }

        // Binding runs before any watchers are added, so the initial setText calls trigger none of
        // them. updateContinueButton then sets the starting enabled state explicitly.
        bindIdInfo(getIdInfoData())
        if (isShowBackOfDocument()) {
            updateContinueButton()
            setupListeners()
        } else disableInputs()
    }

    /**
     * Only the inputs are disabled; continueButton stays enabled, so the user can still confirm.
     */
    private fun disableInputs() {
        binding.run {
            documentNumberInput.isEnabled = false
            firstNameInput.isEnabled = false
            lastNameInput.isEnabled = false
            fName.isEnabled = false
            idRadio.isEnabled = false
            passportRadio.isEnabled = false
        }
    }

    /**
     * Every editable field and the radio group recompute the continue button state after each
     * change.
     */
    private fun setupListeners() {
        binding.run {
            documentNumberInput.addTextChangedListener(RefreshTextWatcher(this@IdInfoActivity))
            firstNameInput.addTextChangedListener(RefreshTextWatcher(this@IdInfoActivity))
            lastNameInput.addTextChangedListener(RefreshTextWatcher(this@IdInfoActivity))

            fName.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    updateContinueButton()
                }
            })

            documentTypeGroup.setOnCheckedChangeListener { _, _ -> updateContinueButton() }
        }
    }

    /**
     * expirationDate is expected as a decimal millisecond string; an empty value shows empty text.
     * The document type is compared in lower case, and if it matches neither value, no radio is
     * checked and the user must pick one.
     */
    private fun bindIdInfo(data: IdInfoData) = binding.run {
        idImage.setImageBitmap(BitmapUtils.getBitmapFromFile(File(getRepository().getIdImagePath())))
        documentNumberInput.setText(data.documentNumber)
        firstNameInput.setText(data.firstName)
        fName.text = data.expirationDate.takeIf { it.isNotEmpty() }?.let { formatDate(it.toLong()) } ?: ""
        data.documentType.lowercase().apply {
            idRadio.isChecked = this == DocumentTypes.ID.value
            passportRadio.isChecked = this == DocumentTypes.PASSPORT.value
        }
        lastNameInput.setText(data.lastName)
    }

    /**
     * The !! throws if the intent lacks the parcelable under the decoded key.
     */
    private fun getIdInfoData(): IdInfoData {
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val key = decryptString(
            "",
            ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 5795).toChar(),
            "",
            1 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
            ""
        ).intern()
        return intent.getParcelableExtra<IdInfoData>(key)!!
    }

    /**
     * Returns false when the extra is missing, which selects the read-only path.
     */
    private fun isShowBackOfDocument(): Boolean {
        val quartDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        return intent.getBooleanExtra(
            decryptDigraph(
                (ExpandableListView.getPackedPositionChild(0L) + 38).toByte(),
                14 - (if (quartDegrees > 0.0) 1 else if (quartDegrees == 0.0) 0 else -1),
                ""
            ).intern(),
            false
        )
    }

    /**
     * All three text fields must pass isInputValid, a type must be chosen and the date text must
     * be non-empty.
     */
    private fun updateContinueButton() = binding.run {
        val isDocumentTypeSelected = idRadio.isChecked || passportRadio.isChecked

        continueButton.isEnabled = isDocumentTypeSelected && firstNameInput.isInputValid() &&
                     lastNameInput.isInputValid() &&
                     fName.text.isNotEmpty() &&
                     documentNumberInput.isInputValid()
    }

    /**
     * The picker opens on today's date. The callback writes the chosen day into the same Calendar,
     * so the current time of day is kept before formatting.
     */
    private fun showDatePicker() {

        with(Calendar.getInstance()) {
            val dpd = DatePickerDialog(
                this@IdInfoActivity,
                { _, year, month, day ->
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DATE, day)
                    binding.fName.text = formatDate(timeInMillis)
                },
                get(Calendar.YEAR),
                get(Calendar.MONTH),
                get(Calendar.DATE)
            )

            dpd.show()
            // The listener is attached after show and only calls dismiss on the dialog.
            dpd.setOnDismissListener {
                it.dismiss()
            }
        }
    }

    /**
     * A new formatter is made per call. Locale.US keeps the text format independent of the device
     * locale. The result is milliseconds since the epoch, or null if parse yields no date.
     */
    private fun parseDate(input: String): Long? {
        val dateFormat = SimpleDateFormat(dateFormatPattern, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone(
            decryptString(
                "",
                (TextUtils.indexOf("", '0', 0, 0) + 39834).toChar(),
                "",
                (ViewConfiguration.getMinimumFlingVelocity() shr 16) - 1339231404,
                ""
            ).intern()
        )
        return dateFormat.parse(input)?.time
    }

    /**
     * This mirrors parseDate with the same pattern and the same decoded zone, so parseDate can
     * read the text formatted here back to the same calendar date.
     */
    private fun formatDate(time: Long): String {
        val formatter = SimpleDateFormat(dateFormatPattern, Locale.US)
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        formatter.timeZone = TimeZone.getTimeZone(
            decryptString(
                "",
                (39833 - Color.blue(0)).toChar(),
                "",
                -1339231403 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                ""
            ).intern()
        )

        return formatter.format(Date(time))
    }

    /**
     * The ID radio is checked first. An empty string results when neither radio is checked, a
     * state that keeps continue disabled in edit mode.
     */
    private fun getSelectedDocumentType(): String = when {
        binding.idRadio.isChecked -> DocumentTypes.ID.value
        binding.passportRadio.isChecked -> DocumentTypes.PASSPORT.value
        else -> ""
    }

    /**
     * Cancelling reports only a USER_CANCELLED result code, with no field values.
     */
    override fun onUserCancelled() {
        super.onUserCancelled()
        getPresenter().finishWithResult(
            IdInfoResult(resultCode = ResultCode.USER_CANCELLED)
        )
    }

    override fun showError() {
        Toast.makeText(this, StringResIds.errorMessage, Toast.LENGTH_LONG).show()
    }

    private fun getPresenter(): IdInfoPresenter = presenterLazy.value

    /**
     * Holds the activity so that each edit can recompute the button state. Only afterTextChanged
     * does any work.
     */
    private class RefreshTextWatcher(
        private val activity: IdInfoActivity
    ) : TextWatcher {

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable) {
            activity.updateContinueButton()
        }
    }
}

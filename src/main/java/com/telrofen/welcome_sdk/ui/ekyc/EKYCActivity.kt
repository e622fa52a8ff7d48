/*
 * Shows an identity verification form, checks what the user enters and passes the result to
 * EKYCPresenter. start builds the launching Intent with one extra for each verify flag of an EKYC
 * object. onCreate reads those extras back through isEnabled to decide which form items go into
 * enabledItems, the set that controls both visibility and validation. Picking a country in the
 * country selector changes the tax-id and postal-code field types and adds or removes items, then
 * visibility is refreshed. The companion holds decoders that turn encoded constants into extra
 * keys and code values, plus helpers that turn platform calls into -1, 0 or 1.
 */
package com.telrofen.welcome_sdk.ui.ekyc

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.telrofen.welcome_sdk.ArrayResources
import com.telrofen.welcome_sdk.ScreenName
import com.telrofen.welcome_sdk.StringResources
import com.telrofen.welcome_sdk.commons.extensions.hideKeyboard
import com.telrofen.welcome_sdk.commons.extensions.runIfPresent
import com.telrofen.welcome_sdk.commons.utils.DateUtils
import com.telrofen.welcome_sdk.commons.utils.EventUtils
import com.telrofen.welcome_sdk.commons.utils.StringUtils
import com.telrofen.welcome_sdk.modules.EKYC
import com.telrofen.welcome_sdk.modules.Modules
import com.telrofen.welcome_sdk.ui.BaseActivity
import com.telrofen.welcome_sdk.views.IncodeFormItem
import databinding.EkycActivityBinding

/**
 * Implements EKYCView so the presenter can switch between the loading view, the status view and
 * the form content through showLoading and showStatus.
 */
class EKYCActivity : BaseActivity(), EKYCView {

    companion object IntentLauncher {
        /**
         * XOR_MASK is xored onto keys and table entries in decodeString and decodeOptionString.
         * ROUND_MASK does the same for the round keys in decodeKey, and CHAR_MASK does it for
         * CHAR_KEY in decodeChars.
         */
        private const val XOR_MASK = 0x27f4af6aced378a0L
        private const val CHAR_MASK = 0x3a5b442c04987b3eL
        private const val ROUND_MASK = 0x107b8f45b324e846L

        /**
         * Used only by decodeChars, together with CHAR_MASK.
         */
        private const val CHAR_KEY = -7453254028889434285L
        /**
         * Keys for decodeString. Each one is xored with XOR_MASK and then added to an offset the
         * caller passes, so the stored value is never used as it stands.
         */
        private const val LENGTH_KEY = -825001791
        private const val FIRST_CHAR_KEY = -984024773
        private const val INDEX_KEY = -798431628
        /**
         * The byte table is used whenever it is non-null. The short table is read only when the
         * byte table is null, and then the !! requires it to be non-null.
         */
        private val ENCODED_BYTES: ByteArray? = byteArrayOf()
        private val ENCODED_SHORTS: ShortArray? = null

        /**
         * The option keys and tables play the same roles for decodeOptionString that the keys and
         * tables above play for decodeString.
         */
        private const val OPTION_LENGTH_KEY = -825001741
        private const val OPTION_FIRST_CHAR_KEY = -1934366033
        private const val OPTION_INDEX_KEY = -1490290492
        private val OPTION_BYTES: ByteArray? = byteArrayOf()
        private val OPTION_SHORTS: ShortArray? = null

        /**
         * Round keys for decodeKey. Each is xored with ROUND_MASK and narrowed to a Char before it
         * enters a round.
         */
        private const val ROUND_KEY_A = '\u5562'
        private const val ROUND_KEY_B = '\ufeba'
        private const val ROUND_KEY_C = '\ufeac'
        private const val ROUND_KEY_D = '\u4e64'

        /**
         * Each extra key is decoded at call time from a length made of a platform call plus a
         * constant. intern() returns the pooled instance of that key string.
         */
        @JvmStatic
        fun start(context: Context, ekyc: EKYC) {
            val intent = Intent(context, EKYCActivity::class.java).apply {
                putExtra(decodeKey("", compareLong(ViewConfiguration.getZoomControlsTimeout(), 0L) + 12).intern(), ekyc.getVerifyName())
                putExtra(decodeKey("", View.MeasureSpec.getMode(0) + 14).intern(), ekyc.getVerifyEmail())
                putExtra(decodeKey("", TextUtils.indexOf("", '0', 0, 0) + 17).intern(), ekyc.getVerifyAddress())
                putExtra(decodeKey("", signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 14).intern(), ekyc.getVerifyPhone())
                putExtra(decodeKey("", compareLong(SystemClock.currentThreadTimeMillis(), -1L) + 13).intern(), ekyc.getVerifyTaxId())
                putExtra(decodeKey("", Process.getGidForName("") + 21).intern(), ekyc.getVerifyDateOfBirth())
                putExtra(decodeKey("", 19 - TextUtils.indexOf("", '0', 0)).intern(), ekyc.getVerifyNationality())
            }

            context.startActivity(intent)
        }

        // Decodes an obfuscated extra key by reversing 16 rounds over each pair of chars.
        private fun decodeKey(encoded: String, length: Int): String {
            val chars = encoded.toCharArray()
            val result = CharArray(chars.size)
            val block = CharArray(2)
            var position = 0
            // Works on two chars at a time, so encoded must have even length. With an odd length,
            // position + 1 falls past the end of the array.
            while (position < chars.size) {
                block[0] = chars[position]
                block[1] = chars[position + 1]
                // sum is reset for every pair, so each pair is decoded independently of the pairs
                // before it.
                var sum = 58224
                // Each round first undoes block[1] using block[0], then undoes block[0] using the
                // new block[1]. The toChar calls keep every value to 16 bits, so the subtractions
                // wrap modulo 65536.
                for (round in 0 until 16) {
                    block[1] = (block[1].code - (
                        (block[0].code + sum) xor
                            ((block[0].code shl 4) + (ROUND_KEY_C.code.toLong() xor ROUND_MASK).toInt().toChar().code) xor
                            ((block[0].code ushr 5) + (ROUND_KEY_D.code.toLong() xor ROUND_MASK).toInt().toChar().code)
                        )).toChar()
                    block[0] = (block[0].code - (
                        (block[1].code + sum) xor
                            ((block[1].code shl 4) + (ROUND_KEY_A.code.toLong() xor ROUND_MASK).toInt().toChar().code) xor
                            ((block[1].code ushr 5) + (ROUND_KEY_B.code.toLong() xor ROUND_MASK).toInt().toChar().code)
                        )).toChar()
                    // sum changes by the same step in every round, so each of the 16 rounds uses a
                    // different sum.
                    sum -= 40503
                }
                result[position] = block[0]
                result[position + 1] = block[1]
                position += 2
            }
            // Only the first length chars are kept, so length must lie between 0 and the size of
            // encoded.
            return String(result, 0, length)
        }

        // Decodes an obfuscated string from the encoded byte table, or the short table when no bytes exist.
        private fun decodeString(mask: Byte, charOffset: Int, shift: Short, lengthOffset: Int, indexOffset: Int): String {
            val builder = StringBuilder()
            // The length is lengthOffset plus the unmasked LENGTH_KEY. A result of -1 means the
            // real length is stored in the table rather than passed in.
            var length = lengthOffset + (LENGTH_KEY.toLong() xor XOR_MASK).toInt()
            val lengthStored = length == -1
            if (lengthStored) {
                val decodedBytes = ENCODED_BYTES?.let { source ->
                    ByteArray(source.size) { index -> (source[index].toLong() xor XOR_MASK).toByte() }
                }
                // The stored length is the entry at the start index, unmasked, plus the key and
                // then narrowed to a byte or short. The result can therefore be negative, and the
                // next check turns that into an empty string.
                length = if (decodedBytes != null) {
                    ((ENCODED_BYTES!![indexOffset + (INDEX_KEY.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toByte() +
                        (LENGTH_KEY.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    ((ENCODED_SHORTS!![indexOffset + (INDEX_KEY.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toShort() +
                        (LENGTH_KEY.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding and returns an empty string.
            if (length > 0) {
                // Reading starts at the last table entry of this string and moves backwards
                // through index--. When the length was stored in the table, the string's entries
                // begin one place later, after the length entry.
                var index = indexOffset + length - 2 + (INDEX_KEY.toLong() xor XOR_MASK).toInt() + (if (lengthStored) 1 else 0)
                // The first char comes from FIRST_CHAR_KEY and charOffset alone, with no table
                // read, so a length of 1 returns just this char.
                var current = ((FIRST_CHAR_KEY.toLong() xor XOR_MASK).toInt() + charOffset).toChar()
                builder.append(current)
                var previous = current
                val decodedBytes = ENCODED_BYTES?.let { source ->
                    ByteArray(source.size) { position -> (source[position].toLong() xor XOR_MASK).toByte() }
                }
                val useBytes = decodedBytes != null
                var position = 1
                // Each later char adds a delta to the code of the char before it. The delta is the
                // unmasked table value plus shift, narrowed to the table's width, then xored with
                // mask. For example, with shift 0 and mask 0, a previous char 'A' (65) and a value
                // of 1 give 'B'.
                while (position < length) {
                    if (useBytes) {
                        val value = (ENCODED_BYTES!![index--].toLong() xor XOR_MASK).toByte()
                        current = (previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (ENCODED_SHORTS!![index--].toLong() xor XOR_MASK).toShort()
                        current = (previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(current)
                    previous = current
                    position++
                }
            }
            return builder.toString()
        }

        // Same scheme as decodeString, with the keys used for the country option values.
        private fun decodeOptionString(indexOffset: Int, shift: Short, charOffset: Int, lengthOffset: Int, mask: Byte): String {
            val builder = StringBuilder()
            var length = lengthOffset + (OPTION_LENGTH_KEY.toLong() xor XOR_MASK).toInt()
            val lengthStored = length == -1
            if (lengthStored) {
                val decodedBytes = OPTION_BYTES?.let { source ->
                    ByteArray(source.size) { index -> (source[index].toLong() xor XOR_MASK).toByte() }
                }
                length = if (decodedBytes != null) {
                    ((OPTION_BYTES!![(OPTION_INDEX_KEY.toLong() xor XOR_MASK).toInt() + indexOffset].toLong() xor XOR_MASK).toByte() +
                        (OPTION_LENGTH_KEY.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    ((OPTION_SHORTS!![(OPTION_INDEX_KEY.toLong() xor XOR_MASK).toInt() + indexOffset].toLong() xor XOR_MASK).toShort() +
                        (OPTION_LENGTH_KEY.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            if (length > 0) {
                // The index setup and the backward reading match decodeString, including the
                // one-entry skip when the length is stored in the table.
                var index = indexOffset + length - 2 + (OPTION_INDEX_KEY.toLong() xor XOR_MASK).toInt() + (if (lengthStored) 1 else 0)
                var current = ((OPTION_FIRST_CHAR_KEY.toLong() xor XOR_MASK).toInt() + charOffset).toChar()
                builder.append(current)
                var previous = current
                val decodedBytes = OPTION_BYTES?.let { source ->
                    ByteArray(source.size) { position -> (source[position].toLong() xor XOR_MASK).toByte() }
                }
                val useBytes = decodedBytes != null
                var position = 1
                while (position < length) {
                    if (useBytes) {
                        val value = (OPTION_BYTES!![index--].toLong() xor XOR_MASK).toByte()
                        current = (previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (OPTION_SHORTS!![index--].toLong() xor XOR_MASK).toShort()
                        current = (previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(current)
                    previous = current
                    position++
                }
            }
            return builder.toString()
        }

        // Decodes an obfuscated string by xoring each char with its position and the char key.
        private fun decodeChars(encoded: String, key: Int): String {
            // Each char is decoded on its own. Its code is xored with index * key and with both
            // char keys, and the 64-bit result is cut to Int and then to Char, so only the low 16
            // bits are kept. At index 0 the product is 0, so the first char depends on the keys
            // alone.
            val chars = encoded.toCharArray()
            val values = LongArray(chars.size)
            for (index in chars.indices) {
                values[index] = CHAR_KEY xor CHAR_MASK xor (chars[index].code.toLong() xor index.toLong() * key)
            }
            val result = CharArray(chars.size)
            for (index in chars.indices) {
                result[index] = values[index].toInt().toChar()
            }
            return String(result)
        }

        /**
         * Returns -1, 0 or 1. For example, compareLong(5, 0) is 1 and compareLong(0, 0) is 0.
         * Callers use it to turn a platform value into a small offset.
         */
        private fun compareLong(value: Long, other: Long): Int = if (value < other) -1 else if (value == other) 0 else 1

        /**
         * NaN fails both tests and returns -1, the same as any negative value.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Double overload of the same rule, where NaN also returns -1.
         */
        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1
    }

    /**
     * These identify this screen and module to BaseActivity. onContinueClicked reports
     * EKYC_PROGRESS as a separate screen.
     */
    override val screenName: ScreenName = ScreenName.EKYC_INPUT
    override val module: Modules = Modules.EXTERNAL_VERIFICATION
    /**
     * Built on first access, which in this class is the submit call in onContinueClicked.
     */
    private val presenter: EKYCPresenter by lazy { EKYCPresenter(this, getRepository()) }

    /**
     * Items that are both shown and validated. addEnabledItems fills it and the country listener
     * changes it. Because it is a set, adding an item twice has no effect.
     */
    private var enabledItems: MutableSet<IncodeFormItem> = mutableSetOf()
    /**
     * Holds all twelve items in a fixed order. collectFormItems must set it before
     * updateItemsVisibility runs, or reading the lateinit field throws.
     */
    private lateinit var formItems: List<IncodeFormItem>
    private lateinit var binding: EkycActivityBinding
    /**
     * Maps from display name to code. loadOptionCodes builds them and they are looked up on
     * submit.
     */
    private lateinit var countryCodes: Map<String, String>
    private lateinit var nationalityCodes: Map<String, String>

    /**
     * The order of steps matters. loadOptionCodes and collectFormItems set lateinit fields that
     * later steps read. addEnabledItems builds the base set before setUpSelectors lets the country
     * choice change it. setFieldTypes runs before the country setup, so the country-specific
     * tax-id and postal-code types replace the defaults. prefillFields runs after every item has
     * its type.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = EkycActivityBinding.inflate(layoutInflater)
        loadOptionCodes()
        setContentView(binding.getRoot())
        collectFormItems(binding)
        addEnabledItems(binding)
        setFieldTypes(binding)
        setUpSelectors(binding)
        setUpContinueButton(binding)
        updateItemsVisibility()
        prefillFields(binding)
    }

    private fun setUpContinueButton(binding: EkycActivityBinding) {
        // Each press goes through onContinueClicked, which either submits or shows errors.
        binding.continueButton.setOnClickListener { view -> onContinueClicked(binding, view) }
    }

    private fun setTextIfPresent(item: IncodeFormItem, s: String?) {
        // runIfPresent decides whether the value counts as present. Only then is the item's text
        // replaced; otherwise the current text stays.
        s.runIfPresent { value -> item.setText(value) }
    }

    private fun prefillFields(binding: EkycActivityBinding) {
        setTextIfPresent(binding.firstNameItem, getRepository().getFirstName())
        // Joins last name and second last name with a space, using an empty string for null, then
        // trims. For example, "A" with no second last name gives "A", and two nulls give an empty
        // string.
        setTextIfPresent(binding.lastNameItem, "${(getRepository().getLastName() ?: "")} ${(getRepository().getSecondLastName() ?: "")}".trim())
        setTextIfPresent(binding.streetItem, getRepository().getStreet())
        setTextIfPresent(binding.postalCodeItem, getRepository().getPostalCode())
        setTextIfPresent(binding.stateItem, getRepository().getState())
        setTextIfPresent(binding.cityItem, getRepository().getCity())
        // The stored birth date is converted with toLong and formatted by DateUtils. A null date
        // passes null on to setTextIfPresent.
        setTextIfPresent(binding.birthDateItem, getRepository().getBirthDate()?.let { DateUtils.formatDate(it.toLong()) })
    }

    /**
     * Only enabled items are checked, so hidden items never block submission. all returns true on
     * an empty set.
     */
    private fun areItemsValid(): Boolean = enabledItems.all { item -> item.isValidString() }

    /**
     * Clears the error on valid items and shows it on invalid ones, so a corrected field loses its
     * old message on the next press.
     */
    private fun showValidationErrors() {
        for (item in enabledItems) {
            if (item.isValidString()) {
                item.removeError()
            } else item.showErrorMessage()
        }
    }

    /**
     * zip pairs names and codes by position and stops at the shorter list. With two country codes,
     * only the first two country names get a code, and toCountryCode returns an empty string for
     * the rest. If a name repeats, toMap keeps the last pair.
     */
    private fun loadOptionCodes() {
        val countries = resources.getStringArray(ArrayResources.countries)
        val countryValues = arrayOf(
            decodeChars("", (ViewConfiguration.getFadingEdgeLength() shr 16) + 39883).intern(),
            decodeChars("", 60719 - Drawable.resolveOpacity(0, 0)).intern()
        )
        countryCodes = countries.zip(listOf(*countryValues)).toMap()
        val nationalities = resources.getStringArray(ArrayResources.nationalities)
        // Four nationality codes, so only the first four nationality names are mapped.
        val nationalityValues = arrayOf(
            decodeChars("", signOf(ViewConfiguration.getScrollFriction()) + 61330).intern(),
            decodeString(
                (signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 116).toByte(),
                compareLong(ExpandableListView.getPackedPositionForChild(0, 0), 0L) - 193691948,
                KeyEvent.keyCodeFromString("").toShort(),
                compareLong(SystemClock.elapsedRealtime(), 0L) - 78,
                (ViewConfiguration.getScrollBarSize() shr 8) - 515612372
            ).intern(),
            decodeChars("", 43573 - TextUtils.getOffsetAfter("", 0)).intern(),
            decodeChars("", ExpandableListView.getPackedPositionChild(0L) + 12554).intern()
        )
        nationalityCodes = nationalities.zip(listOf(*nationalityValues)).toMap()
    }

    /**
     * The country selector gets the country names, two codes, a title and a listener that runs on
     * each selection.
     */
    private fun setUpSelectors(binding: EkycActivityBinding) {
        binding.countryItem.useAsSelector(resources.getStringArray(ArrayResources.countries),
            arrayOf(
                decodeChars("", (ViewConfiguration.getDoubleTapTimeout() shr 16) + 39883).intern(),
                decodeChars("", compareLong(ViewConfiguration.getZoomControlsTimeout(), 0L) + 60718).intern()
            ), getString(StringResources.countryTitle)) { option ->
            if (option == decodeOptionString(
                    signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) - 1777893476,
                    ((ViewConfiguration.getEdgeSlop() shr 16) - 101).toShort(),
                    -1113625037 - ExpandableListView.getPackedPositionGroup(0L),
                    -81 - Color.red(0),
                    (3 - signOf(ViewConfiguration.getScrollFriction())).toByte()
                ).intern()
            ) {
                setUpBrazilFields(binding)
            } else if (option == decodeOptionString(
                    KeyEvent.getModifierMetaStateMask().toByte() - 1777893474,
                    (9 - TextUtils.lastIndexOf("", '0')).toShort(),
                    -1113625018 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                    -81 - (ViewConfiguration.getPressedStateDuration() shr 16),
                    (ExpandableListView.getPackedPositionChild(0L) - 20).toByte()
                ).intern()
            ) {
                setUpUsFields(binding)
            }
            // Visibility is refreshed after every selection, because both setups change
            // enabledItems.
            updateItemsVisibility()
        }
        // Gives the country item an initial selection.
        binding.countryItem.selectFirstOption()
        binding.birthDateItem.useAsDatePicker()
        val nationalities = resources.getStringArray(ArrayResources.nationalities)
        val nationalityTitle = getString(StringResources.nationalityTitle)
        val nationalityValues = arrayOf(
            decodeChars("", TextUtils.indexOf("", '0', 0, 0) + 61332).intern(),
            decodeString(
                (signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 116).toByte(),
                -193691949 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                compareLong(ExpandableListView.getPackedPositionForGroup(0), 0L).toShort(),
                (ViewConfiguration.getMaximumFlingVelocity() shr 16) - 77,
                Color.rgb(0, 0, 0) - 498835156
            ).intern(),
            decodeChars("", TextUtils.lastIndexOf("", '0', 0) + 43574).intern(),
            decodeChars("", KeyEvent.getModifierMetaStateMask().toByte() + 12554).intern()
        )
        // The nationality selector has no listener. Its choice is only read on submit, through
        // toNationalityCode.
        binding.nationalityItem.useAsSelector(nationalities, nationalityValues, nationalityTitle)
    }

    /**
     * Switches the tax-id item to SSN text and validation and the postal code to the US format.
     * Email and phone are added only when their flags are set, and nationality is always dropped.
     */
    private fun setUpUsFields(binding: EkycActivityBinding) {
        binding.taxIdItem.updateErrorMessage(getString(StringResources.ssnError))
        binding.taxIdItem.updateTitleText(getString(StringResources.ssnTitle))
        binding.taxIdItem.setFieldType(IncodeFormItem.FieldType.SSN)
        binding.postalCodeItem.setFieldType(IncodeFormItem.FieldType.US_POSTAL_CODE)
        if (isEnabled(decodeString(
                (91 - KeyEvent.getModifierMetaStateMask().toByte()).toByte(),
                -193691962 - (ViewConfiguration.getLongPressTimeout() shr 16),
                TextUtils.getOffsetBefore("", 0).toShort(),
                compareLong(Process.getElapsedCpuTime(), 0L) - 84,
                -515612341 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
            ).intern())
        ) {
            enabledItems.add(binding.emailItem)
        }
        if (isEnabled(decodeString(
                ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 39).toByte(),
                -193691962 - Color.alpha(0),
                signOf(TypedValue.complexToFloat(0)).toShort(),
                Gravity.getAbsoluteGravity(0, 0) - 83,
                KeyEvent.normalizeMetaState(0) - 515612313
            ).intern())
        ) {
            enabledItems.add(binding.phoneItem)
        }
        // Removing nationality has no effect if it was not enabled. Choosing Brazil again can add
        // it back.
        enabledItems.remove(binding.nationalityItem)
    }

    /**
     * The defaults use US formats. City and birth date get no type here; birthDateItem is set up
     * as a date picker in setUpSelectors.
     */
    private fun setFieldTypes(binding: EkycActivityBinding) {
        binding.countryItem.setFieldType(IncodeFormItem.FieldType.SELECTOR)
        binding.firstNameItem.setFieldType(IncodeFormItem.FieldType.NAME)
        binding.lastNameItem.setFieldType(IncodeFormItem.FieldType.NAME)
        binding.streetItem.setFieldType(IncodeFormItem.FieldType.STREET)
        binding.postalCodeItem.setFieldType(IncodeFormItem.FieldType.US_POSTAL_CODE)
        binding.stateItem.setFieldType(IncodeFormItem.FieldType.STATE)
        binding.phoneItem.setFieldType(IncodeFormItem.FieldType.PHONE)
        binding.emailItem.setFieldType(IncodeFormItem.FieldType.EMAIL)
        binding.taxIdItem.setFieldType(IncodeFormItem.FieldType.SSN)
        binding.nationalityItem.setFieldType(IncodeFormItem.FieldType.SELECTOR)
    }

    /**
     * Country is always enabled. Every other group is added only when isEnabled finds its extra
     * set to true.
     */
    private fun addEnabledItems(binding: EkycActivityBinding) {
        enabledItems.add(binding.countryItem)
        if (isEnabled(decodeString(
                (7 - Color.alpha(0)).toByte(),
                TextUtils.lastIndexOf("", '0', 0) - 193691961,
                compareLong(ExpandableListView.getPackedPositionForGroup(0), 0L).toShort(),
                compareLong(Process.getElapsedCpuTime(), 0L) - 85,
                -515612353 + View.getDefaultSize(0, 0)
            ).intern())
        ) {
            // First name and last name share one flag, so they are added together.
            enabledItems.add(binding.firstNameItem)
            enabledItems.add(binding.lastNameItem)
        }
        if (isEnabled(decodeString(
                ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 92).toByte(),
                -193691963 - TextUtils.lastIndexOf("", '0', 0),
                (ViewConfiguration.getDoubleTapTimeout() shr 16).toShort(),
                -83 - (ViewConfiguration.getEdgeSlop() shr 16),
                -515612341 - View.MeasureSpec.getSize(0)
            ).intern())
        ) {
            enabledItems.add(binding.emailItem)
        }
        if (isEnabled(decodeString(
                (-93 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toByte(),
                TextUtils.indexOf("", '0', 0, 0) - 193691961,
                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toShort(),
                -82 - TextUtils.indexOf("", '0', 0, 0),
                TextUtils.lastIndexOf("", '0', 0, 0) - 515612327
            ).intern())
        ) {
            // The four address items share one flag and are added together.
            enabledItems.add(binding.streetItem)
            enabledItems.add(binding.postalCodeItem)
            enabledItems.add(binding.stateItem)
            enabledItems.add(binding.cityItem)
        }
        if (isEnabled(decodeString(
                ((Process.myPid() shr 22) + 39).toByte(),
                -193691962 - View.combineMeasuredStates(0, 0),
                signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)).toShort(),
                -83 - (ViewConfiguration.getLongPressTimeout() shr 16),
                -515612312 - compareLong(ViewConfiguration.getZoomControlsTimeout(), 0L)
            ).intern())
        ) {
            // The phone item gets a decoded preset text before it is enabled. prefillFields does
            // not touch the phone item.
            binding.phoneItem.setText(decodeString(
                (-37 - View.MeasureSpec.getSize(0)).toByte(),
                View.MeasureSpec.makeMeasureSpec(0, 0) - 193692016,
                (1 - compareLong(SystemClock.elapsedRealtime(), 0L)).toShort(),
                -96 - (ViewConfiguration.getLongPressTimeout() shr 16),
                -515612300 - Color.red(0)
            ).intern())
            enabledItems.add(binding.phoneItem)
        }
        if (isEnabled(decodeString(
                (KeyEvent.getDeadChar(0, 0) - 91).toByte(),
                Color.blue(0) - 193691962,
                (1 - compareLong(SystemClock.currentThreadTimeMillis(), -1L)).toShort(),
                KeyEvent.keyCodeFromString("") - 83,
                compareLong(ExpandableListView.getPackedPositionForGroup(0), 0L) - 515612300
            ).intern())
        ) {
            enabledItems.add(binding.taxIdItem)
        }
        // Unlike the other flags, the birth-date flag key is decoded with decodeChars.
        if (isEnabled(decodeChars("", 59009 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern())) {
            enabledItems.add(binding.birthDateItem)
        }
    }

    override fun showStatus() {
        // Shows the status view without changing the progress or content views.
        binding.statusView.setVisibility(View.VISIBLE)
    }

    /**
     * The status view is always hidden here. true shows progress and hides the content; false does
     * the reverse. For example, showLoading(false) after showStatus hides the status again.
     */
    override fun showLoading(isLoading: Boolean) {
        binding.statusView.setVisibility(View.INVISIBLE)
        binding.progressView.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
        binding.contentView.setVisibility(if (isLoading) View.GONE else View.VISIBLE)
    }



    /**
     * An item is shown only if it is in enabledItems. For example, after Brazil removes email, the
     * email item becomes GONE and no longer takes layout space.
     */
    private fun updateItemsVisibility() {
        formItems.forEach { view ->
            view.setVisibility(if (enabledItems.contains(view)) View.VISIBLE else View.GONE)
        }
    }

    /**
     * Every item whose visibility should follow enabledItems must be listed here.
     */
    private fun collectFormItems(binding: EkycActivityBinding) {
        formItems = listOf(
            binding.firstNameItem, binding.lastNameItem, binding.streetItem, binding.postalCodeItem,
            binding.stateItem, binding.cityItem, binding.countryItem, binding.phoneItem,
            binding.emailItem, binding.taxIdItem, binding.birthDateItem, binding.nationalityItem
        )
    }

    /**
     * A name with no mapping returns an empty string rather than null.
     */
    private fun toNationalityCode(s: String): String = nationalityCodes[s] ?: ""

    private fun toCountryCode(s: String): String = countryCodes[s] ?: ""

    // Reads whether a field group was requested when the screen was started.
    private fun isEnabled(key: String): Boolean = intent.getBooleanExtra(key, false)

    /**
     * Switches the tax-id item to CPF and the postal code to the Brazil format. Nationality is
     * added only when its flag is set. Email and phone are always removed, so while Brazil is
     * selected they are neither shown nor validated.
     */
    private fun setUpBrazilFields(binding: EkycActivityBinding) {
        val taxIdItem = binding.taxIdItem
        taxIdItem.updateErrorMessage(getString(StringResources.cpfError))
        taxIdItem.updateTitleText(getString(StringResources.cpfTitle))
        taxIdItem.setFieldType(IncodeFormItem.FieldType.CPF)
        binding.postalCodeItem.setFieldType(IncodeFormItem.FieldType.BR_POSTAL_CODE)

        if (isEnabled(decodeString(
                (-4 - (Process.myTid() shr 22)).toByte(),
                -193691962 - signOf(PointF.length(0.0f, 0.0f)),
                View.resolveSizeAndState(0, 0, 0).toShort(),
                -29 - AndroidCharacter.getMirror('0').code,
                -515612287 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
            ).intern())
        ) {
            enabledItems.add(binding.nationalityItem)
        }
        enabledItems.remove(binding.emailItem)
        enabledItems.remove(binding.phoneItem)
    }

    private fun onContinueClicked(binding: EkycActivityBinding, view: View) {
        if (areItemsValid()) {
            // Values from all twelve items go into the form, including hidden ones, which pass
            // whatever text they hold.
            val form = EKYCForm(
                binding.firstNameItem.getText(),
                binding.lastNameItem.getText(),
                binding.streetItem.getText(),
                binding.postalCodeItem.getText(),
                binding.stateItem.getText(),
                binding.cityItem.getText(),
                toCountryCode(binding.countryItem.getSpinnerSelectedItem()),
                StringUtils.sanitizePhoneNumber(binding.phoneItem.getText()),
                binding.emailItem.getText(),
                (if (binding.taxIdItem.getFiledType() == IncodeFormItem.FieldType.CPF) {
                    // Special characters are stripped only when the tax-id item is in CPF mode. An
                    // SSN is passed as typed.
                    StringUtils.removeSpecialCharactersFromCPF(binding.taxIdItem.getText())
                } else {
                    binding.taxIdItem.getText()
                }),
                binding.birthDateItem.getText(),
                toNationalityCode(binding.nationalityItem.getSpinnerSelectedItem())
            )
            // The progress screen event is sent before the presenter receives the form.
            EventUtils.sendScreenOpened(getRepository(), ScreenName.EKYC_PROGRESS, Modules.EXTERNAL_VERIFICATION)
            presenter.submit(form)
            // The keyboard is hidden only after a valid submit.
            view.hideKeyboard()
        } else {
            // When the form is invalid, no form is built and the errors are shown instead.
            showValidationErrors()
        }
    }
}

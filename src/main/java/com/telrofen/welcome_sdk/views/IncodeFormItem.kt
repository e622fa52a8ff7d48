/*
 * A vertical LinearLayout that stacks a title, a text entry, a spinner and an error line; the
 * spinner and the error line start hidden. The entry takes plain text until useAsSelector swaps it
 * for the spinner or useAsDatePicker makes a tap open a calendar. isValidString then checks
 * whichever of the two is shown. The title ends up as whatever setFieldType (with a non-zero id),
 * useAsSelector, useAsDatePicker or updateTitleText set last.
 */
package com.telrofen.welcome_sdk.views

import android.app.DatePickerDialog
import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.annotation.Keep
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.commons.utils.DateUtils
import java.util.Calendar
import java.util.TimeZone

/**
 * Shorthand for the text input class, which the field types below or with variation flags.
 */
private const val TEXT = InputType.TYPE_CLASS_TEXT

/**
 * One field of a form: a title, then a text entry, a list to pick from ([useAsSelector]) or a date
 * ([useAsDatePicker]), and an error line. Its [FieldType] sets the title, the keyboard and what counts as
 * valid; a field without one takes any text that is not blank.
 */
@Keep
class IncodeFormItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * title is a string resource id, and 0 means setFieldType keeps the current title. pattern
     * must match the whole trimmed text, e.g. US_POSTAL_CODE takes 12345 and 12345-6789 but not
     * 1234.
     */
    enum class FieldType(val title: Int, val inputType: Int, val pattern: Regex?) {
        NAME(R.string.welcome_form_name, TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME, Regex("[\\p{L} .'-]+")),
        SELECTOR(0, TEXT, null),
        STREET(R.string.welcome_form_street, TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, null),
        US_POSTAL_CODE(R.string.welcome_form_postal_code, TEXT, Regex("\\d{5}(-\\d{4})?")),
        BR_POSTAL_CODE(R.string.welcome_form_postal_code, TEXT, Regex("\\d{5}-?\\d{3}")),
        STATE(R.string.welcome_form_state, TEXT, null),
        PHONE(R.string.welcome_form_phone, InputType.TYPE_CLASS_PHONE, Regex("\\+?[0-9 ()-]{7,20}")),
        EMAIL(R.string.welcome_form_email, TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, Patterns.EMAIL_ADDRESS.toRegex()),
        SSN(0, TEXT, Regex("\\d{3}-?\\d{2}-?\\d{4}")),
        CPF(0, TEXT, Regex("\\d{3}\\.?\\d{3}\\.?\\d{3}-?\\d{2}")),
    }

    private val title = IncodeTextView(context, null, R.attr.welcome_labelSmallStyle)
    private val input = IncodeEditText(context, null, R.attr.welcome_inputEditTextStyle)
    private val spinner = IncodeSpinner(context)
    private val error = IncodeTextView(context, null, R.attr.welcome_labelSmallStyle)
    private var fieldType: FieldType? = null
    private var values = emptyArray<String>()
    /**
     * Read only by showErrorMessage, so a message set through updateErrorMessage appears the next
     * time the error is shown.
     */
    private var errorMessage: String = context.getString(R.string.welcome_form_error)

    init {
        orientation = VERTICAL
        listOf(title, input, spinner, error).forEach { addView(it) }
        spinner.visibility = GONE
        error.visibility = GONE
    }

    fun setFieldType(type: FieldType) {
        fieldType = type
        if (type.title != 0) title.setText(type.title)
        input.inputType = type.inputType
    }

    fun getFiledType(): FieldType? = fieldType

    /** A list to pick from: [names] are shown, [values] are their keys; [onSelected] hears the key picked. */
    @JvmOverloads
    fun useAsSelector(names: Array<String>, values: Array<String>, title: String, onSelected: ((String) -> Unit)? = null) {
        // names and values are matched by position, so values needs an entry for every name; the
        // listener indexes the values parameter, which is this same array.
        this.values = values
        this.title.text = title
        input.visibility = GONE
        spinner.visibility = VISIBLE
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, names)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onSelected?.invoke(values[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * The listener is called directly so that onSelected hears the first key now, even when
     * setSelection(0) leaves the selection unchanged.
     */
    fun selectFirstOption() {
        spinner.setSelection(0)
        spinner.onItemSelectedListener?.onItemSelected(spinner, null, 0, 0)
    }

    /** The entry takes a day from a calendar, as yyyy-MM-dd. */
    fun useAsDatePicker() {
        title.setText(R.string.welcome_form_date)
        // Not focusable, so a tap opens the calendar instead of a keyboard and the text comes from
        // the dialog.
        input.isFocusable = false
        input.setOnClickListener {
            // A new UTC calendar on each tap, so the dialog opens on today's date; set replaces
            // year, month (0-based) and day and keeps the time of day.
            val today = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            DatePickerDialog(context, { _, year, month, day ->
                today.set(year, month, day)
                input.setText(DateUtils.formatDate(today.timeInMillis))
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    fun getText(): String = input.text.toString().trim()

    fun setText(text: String) = input.setText(text)

    fun getSpinnerSelectedItem(): String = spinner.selectedItem?.toString() ?: ""

    /**
     * null when nothing is selected (position -1) or when the position has no key.
     */
    fun getSpinnerSelectedItemKey(): String? = values.getOrNull(spinner.selectedItemPosition)

    fun isValidString(): Boolean {
        // A shown spinner is valid once something is selected and keys exist. Otherwise the
        // trimmed text must be non-empty and, if the type has a pattern, match it fully, e.g. CPF
        // takes 123.456.789-09 and 12345678909.
        if (spinner.visibility == VISIBLE) return spinner.selectedItemPosition >= 0 && values.isNotEmpty()
        val pattern = fieldType?.pattern
        return getText().isNotEmpty() && (pattern == null || pattern.matches(getText()))
    }

    fun updateErrorMessage(message: String) {
        errorMessage = message
    }

    fun updateTitleText(text: String) {
        title.text = text
    }

    fun showErrorMessage() {
        error.text = errorMessage
        error.visibility = VISIBLE
    }

    fun removeError() {
        error.visibility = GONE
    }
}

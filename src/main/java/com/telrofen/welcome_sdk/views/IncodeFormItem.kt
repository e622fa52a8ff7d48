package com.telrofen.welcome_sdk.views

import android.app.DatePickerDialog
import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.telrofen.welcome_sdk.R
import com.telrofen.welcome_sdk.StringResIds
import java.util.Calendar
import java.util.Locale

/**
 * A field of the SDK's forms: a title, an input (text, a selector or a date picker) and an error message. The
 * field's type decides what text is valid.
 */
@Keep
class IncodeFormItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    enum class FieldType(val pattern: Regex, val inputType: Int) {
        NAME(Regex("[\\p{L}' .-]+"), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME),
        SELECTOR(Regex(".+"), InputType.TYPE_NULL),
        STREET(Regex(".+"), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS),
        STATE(Regex(".+"), InputType.TYPE_CLASS_TEXT),
        US_POSTAL_CODE(Regex("\\d{5}(-\\d{4})?"), InputType.TYPE_CLASS_NUMBER),
        BR_POSTAL_CODE(Regex("\\d{5}-?\\d{3}"), InputType.TYPE_CLASS_NUMBER),
        PHONE(Regex("\\+?[0-9 ()-]{7,}"), InputType.TYPE_CLASS_PHONE),
        EMAIL(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
        SSN(Regex("\\d{3}-?\\d{2}-?\\d{4}"), InputType.TYPE_CLASS_NUMBER),
        CPF(Regex("\\d{3}\\.?\\d{3}\\.?\\d{3}-?\\d{2}"), InputType.TYPE_CLASS_NUMBER),
    }

    private val title = IncodeTextView(context)
    private val input = IncodeEditText(context)
    private val spinner = IncodeSpinner(context)
    private val error = IncodeTextView(context)
    private var fieldType: FieldType? = null
    private var keys: Array<String> = emptyArray()

    init {
        orientation = VERTICAL
        addView(title)
        addView(input)
        addView(spinner.apply { visibility = View.GONE })
        addView(error.apply {
            visibility = View.GONE
            setText(StringResIds.errorMessage)
            setTextColor(ContextCompat.getColor(context, R.color.welcome_error))
        })
    }

    fun setFieldType(type: FieldType) {
        fieldType = type
        input.inputType = type.inputType
    }

    fun getFiledType(): FieldType? = fieldType

    /** Turns the field into a selector of the names; [onSelected] gets the chosen one's value. */
    @JvmOverloads
    fun useAsSelector(names: Array<String>, values: Array<String>, titleText: String, onSelected: ((String) -> Unit)? = null) {
        keys = values
        title.text = titleText
        input.visibility = View.GONE
        spinner.visibility = View.VISIBLE
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, names)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onSelected?.invoke(values[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun selectFirstOption() {
        spinner.setSelection(0)
    }

    /** Turns the field into a date picker; the date shows as year-month-day. */
    fun useAsDatePicker() {
        input.isFocusable = false
        input.setOnClickListener {
            val today = Calendar.getInstance()
            DatePickerDialog(context, { _, year, month, day ->
                input.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day))
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    fun getText(): String = if (spinner.visibility == View.VISIBLE) getSpinnerSelectedItem() else input.text.toString()

    fun setText(text: String) {
        input.setText(text)
    }

    fun getSpinnerSelectedItem(): String = spinner.selectedItem?.toString() ?: ""

    fun getSpinnerSelectedItemKey(): String? = keys.getOrNull(spinner.selectedItemPosition)

    fun isValidString(): Boolean = getText().trim().let { it.isNotEmpty() && fieldType?.pattern?.matches(it) != false }

    fun showErrorMessage() {
        error.visibility = View.VISIBLE
    }

    fun removeError() {
        error.visibility = View.GONE
    }

    fun updateErrorMessage(message: String) {
        error.text = message
    }

    fun updateTitleText(text: String) {
        title.text = text
    }
}

/*
 * Clears a field's error and reports the whole form to EKYBActivity after each edit that leaves
 * the field non-blank; edits that empty it keep any error and send nothing.
 */
package com.telrofen.welcome_sdk.ui.ekyb

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import databinding.EkybBinding

class ValidationWatcher(
    private val editText: EditText,
    private val activity: EKYBActivity,
    private val binding: EkybBinding
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    override fun afterTextChanged(s: Editable?) {
        s?.let {
            if (!it.toString().isBlank()) {
                editText.error = null
                activity.sendFormData(binding)
            }
        }
    }

}

package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.widget.AppCompatEditText

internal class OtpTextWatcher(
    private val index: Int,
    private val editTexts: Array<AppCompatEditText>,
    private val fragment: BMOtpValidationFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Not needed for this implementation
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // A count of 1 means one character was typed and focus advances; the last field keeps
        // focus because there is no next field.
        if (count == 1 && index < editTexts.size - 1) {
            // User typed a character, move to the next field
            editTexts[index + 1].requestFocus()
        } else if (count == 0 && index > 0) {
            // User deleted a character, move to the previous field
            editTexts[index - 1].requestFocus()
            // Set selection to the end of the text in the previous field
            editTexts[index - 1].setSelection(editTexts[index - 1].text?.length ?: 0)
        }
        // Runs after every change, whatever the count, so the verify button always tracks whether
        // all fields hold a value.
        fragment.binding.addOtpLayout.btnVerify.isEnabled =  fragment.areAllOtpFieldsFilled(editTexts)
    }

    override fun afterTextChanged(s: Editable?) {
        // Not needed for this implementation
    }
}

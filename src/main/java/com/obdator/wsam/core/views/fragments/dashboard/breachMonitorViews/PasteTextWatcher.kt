/*
 * Spreads a multi-character insertion, such as a paste, across the OTP fields one character per
 * field, then re-evaluates the verify button.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.widget.AppCompatEditText

// TextWatchers
internal class PasteTextWatcher(
    private val editTexts: Array<AppCompatEditText>,
    private val fragment: BMOtpValidationFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Not needed for this implementation
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // A count above one marks a multi-character insert. Field i gets character i of the whole
        // text, or is left empty when the text is shorter; for example, with six fields a
        // four-character text leaves the last two empty.
        if (count > 1) {
            // Handle paste operation
            val code = s.toString()
            for (i in editTexts.indices) {
                editTexts[i].setText(code.getOrNull(i)?.toString() ?: "")
            }
            editTexts.last().setSelection(editTexts.last().text?.length ?: 0)
            fragment.binding.addOtpLayout.btnVerify.isEnabled =  fragment.areAllOtpFieldsFilled(editTexts)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Not needed for this implementation
    }
}

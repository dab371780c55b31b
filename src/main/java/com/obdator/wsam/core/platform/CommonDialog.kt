/*
 * Shows one shared, non-cancelable message dialog with a single OK button and reports OK presses
 * through buttonPressed. Because the object is a singleton, each showDialog call dismisses and
 * replaces the previous dialog. errorDialog relies on showDialog having just assigned that dialog.
 */
package com.obdator.wsam.core.platform

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import com.obdator.wsam.core.R
import com.obdator.wsam.core.databinding.DialogCommonBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object CommonDialog : ICommonDialog {
    lateinit var dialog: Dialog
    /**
     * With no replay and no buffer, emit waits for the active collectors, and a press made while
     * nothing is collecting is lost.
     */
    private val _buttonPressed = MutableSharedFlow<Boolean>()
    override val buttonPressed: SharedFlow<Boolean> = _buttonPressed // Read-only SharedFlow


    // Dynamically passing title and messages to display the dialog
    override fun showDialog(
        context: Context,
        title: String,
        message: String
    ) {
        // Ensure previous dialog is dismissed
        if (::dialog.isInitialized) {
            dialog.dismiss()
        }

        // Create a new Dialog instance
        dialog = Dialog(context, R.style.CustomDialogTheme)

        val binding = DialogCommonBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        // Set title and message dynamically
        binding.textConfirmTitle.text = title
        binding.textConfirmBody.text = message

        binding.btnOk.setOnClickListener {
            dialog.dismiss()
            CoroutineScope(Dispatchers.Main).launch {
                _buttonPressed.emit(true) // Emit true when OK is pressed
            }
        }

        dialog.setCancelable(false)
        dialog.show()
    }

    override fun errorDialog(title: String, msg: String, closeText: Int, context: Context) {
        showDialog(context, title, msg)
        // closeText is a string resource id. The lookup runs on the dialog that showDialog just
        // created and relabels its OK button.
        dialog.findViewById<TextView>(R.id.btn_ok)?.setText(closeText)
    }
}

/*
 * Alert for a deactivated device. Back presses and outside taps cannot close it, and either of its
 * two buttons logs the user out through the listener and then dismisses it.
 */
package com.obdator.wsam.core.platform

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View

import com.obdator.wsam.core.databinding.DialogDeviceDeactivatedBinding

class DeviceDeactivatedAlert(context: Context,
                             private val listener: IDeviceDeactivatedAlert
) :
    AlertDialog(context),
    View.OnClickListener {
    private lateinit var binding: DialogDeviceDeactivatedBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is assigned only here, so onClick depends on onCreate having run, which happens
        // before the dialog is shown.
        binding = DialogDeviceDeactivatedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setClickListener()
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun setClickListener() {
        binding.btnCloseDialog.setOnClickListener(this)
        binding.btnOk.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == binding.btnOk || v == binding.btnCloseDialog) {
            listener.logoutUser()
            dismiss()
        }
    }
}

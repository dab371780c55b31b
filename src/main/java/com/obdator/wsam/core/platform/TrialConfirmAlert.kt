/*
 * Shows a trial confirmation dialog whose view is inflated from a view binding in onCreate, with
 * one click handler shared by its three buttons. Continue and close only dismiss the dialog, while
 * create account logs an analytics event, tells the listener to end the trial and then dismisses.
 */
package com.obdator.wsam.core.platform

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.databinding.DialogTrailConfirmBinding
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker

class TrialConfirmAlert(
        context: Context,
        private val listener: ITrialConfirmAlert
) : AlertDialog(context), View.OnClickListener {
    /**
     * Set only in onCreate, so setClickListener and onClick must not run before the dialog is
     * created.
     */
    private lateinit var binding: DialogTrailConfirmBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogTrailConfirmBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setClickListener()
    }

    private fun setClickListener() {
        binding.run {
            btnContinue.setOnClickListener(this@TrialConfirmAlert)
            btnCloseDialog.setOnClickListener(this@TrialConfirmAlert)
            btnCreateAccount.setOnClickListener(this@TrialConfirmAlert)
        }
    }

    override fun onClick(v: View?) {
        // Views are matched against the binding's buttons; a click from any other view does
        // nothing.
        when (v) {
            binding.btnContinue, binding.btnCloseDialog -> dismiss()
            binding.btnCreateAccount -> {
                val analyticsTracker = Injection.Registry.get<IWrAnalyticsTracker>()
                analyticsTracker.logAnalyticsEvent("trial_create_account")
                listener.endTrialToCreateAccount()
                dismiss()
            }
        }
    }
}

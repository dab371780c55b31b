/*
 * Shows the SMS protection screen, whose switch turns SMS scanning on or off and gates the button
 * that opens the scan report. Turning it on without permission shows a dialog that leads to a
 * system request for READ_SMS and RECEIVE_SMS. That result either stores the enabled state or
 * leaves the switch off. The flag lives in the injected app configs: the switch writes it,
 * onResume reads it back, and the safety score hears of each change.
 */
package com.obdator.wsam.core.views.fragments.dashboard.smsProtectionViews

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.Injection.Registry.Companion.inject
import com.obdator.wsam.core.R
import com.obdator.wsam.core.databinding.FragmentSmsScanBinding
import com.obdator.wsam.core.messageProtection.SmsBroadcastReceiver
import com.obdator.wsam.core.messageProtection.service.ISmsReader
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.analytics.IAnalytics
import com.obdator.wsam.core.scoring.ISafetyScore
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction

class SmsScanFragment : Fragment() {
    private val dashboardAction: IDashboardAction by inject(IDashboardAction::class)
    private val smsDetermination : ISmsReader by inject(ISmsReader::class)
    private val appConfigs: IAppConfigs by inject(IAppConfigs::class)
    private val analytics : IAnalytics by inject(IAnalytics::class)
    private var smsBroadcastReceiver: SmsBroadcastReceiver? = null
    /**
     * Set in onCreateView; the switch, button and dialog handlers all rely on it having been
     * inflated first.
     */
    private lateinit var binding : FragmentSmsScanBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSmsScanBinding.inflate(layoutInflater)
        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(binding.root, requireContext())
        handleSwitchButton()
        binding.btnCheckForThreats.setOnClickListener {
            dashboardAction.navigate(it, R.id.action_smsScanFragment_to_smsScanReportDetailsFragment)
            analytics.recordEvent("sms_details_page_View")
        }

        smsBroadcastReceiver = SmsBroadcastReceiver()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showSMSDetailPage(view)
    }

    private fun showSMSDetailPage(view: View) {
        // Checked each time the view is created, so while the configs keep reporting a bad SMS,
        // the details page opens straight away.
        if(appConfigs.isBadSMSDetected()){
            dashboardAction.navigate(view, R.id.action_smsScanFragment_to_smsScanReportDetailsFragment)
        }
    }

    private fun handleSwitchButton() {
        // The listener fires for user taps and also when onResume or the dialog cancel handler
        // assign isChecked, provided the value actually changes.
        binding.switchSmsSecurity.setOnCheckedChangeListener { _, isChecked ->
                if(isChecked){
                    if (smsDetermination.isSmsPermissionGranted()){
                        analytics.recordEvent("sms_security_enable")
                    } else {
                        showRequestPermissionsInfoAlertDialog()
                    }
                } else {
                    analytics.recordEvent("sms_security_disable")
                }

                // The state is saved as enabled even while permission is still pending; if the
                // request dialog is cancelled, the switch flips off and this listener runs again,
                // storing false.
                appConfigs.setSmsEnabledState(isChecked)
                binding.btnCheckForThreats.isEnabled = isChecked
                // Reports the new state to the safety score under the smsSecurityEnabled key on
                // every toggle.
                Injection.Registry.get(ISafetyScore::class).updateScore("smsSecurityEnabled", isChecked)
            }
    }

    override fun onResume() {
        super.onResume()
        // Copies the stored flag onto the switch, which reruns the listener when the value differs
        // from the current one.
        binding.switchSmsSecurity.isChecked = appConfigs.getSmsEnabledState()
        analytics.recordScreen("SMS Scan Page", "SmsScanFragment")
    }

    // True when the system would still show a rationale for both SMS permissions
    private fun isAllSmsPermissionsGranted() : Boolean {
        // Returns false as soon as either permission no longer asks for a rationale, which the
        // permission callback treats as a real denial.
        return ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_SMS) &&
                ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.RECEIVE_SMS)
    }

    private fun handlePermissionsDenied(){
        binding.switchSmsSecurity.isChecked = false
        showDeniedPermissionsInfoAlertDialog()
    }

    private fun showDeniedPermissionsInfoAlertDialog() {
        val dialogBuilder = AlertDialog.Builder(requireContext())

        with(dialogBuilder) {
            setTitle(getString(R.string.permission_denied))
            setMessage(getString(R.string.sms_permission_denied_info))
            setPositiveButton(getString(R.string.button_security_provider_alert)) {
                    dialog, _ ->  dialog.dismiss()
            }
            setCancelable(false)
            show()
        }
    }

    private fun handlePermissionsGranted() {
        appConfigs.setSmsEnabledState(true)
        binding.btnCheckForThreats.isEnabled = true
    }

    private fun showRequestPermissionsInfoAlertDialog(){
        val dialogBuilder = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_sms_permission, null)

        with(dialogBuilder){
            setView(dialogView)
        }

        val alertDialog = dialogBuilder.create()
        alertDialog.show()

        dialogView.findViewById<View>(R.id.btn_yes).setOnClickListener {
            alertDialog.cancel()
            requestPermissionsLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_SMS
                )
            )
        }

        dialogView.findViewById<View>(R.id.btn_no).setOnClickListener { alertDialog.cancel() }

        dialogView.findViewById<View>(R.id.btn_close_dialog).setOnClickListener { alertDialog.cancel() }

        // All three buttons end in cancel, btn_yes included, so the switch is unchecked before the
        // permission result arrives; a later grant only stores the enabled state and enables the
        // button.
        alertDialog.setOnCancelListener {
            alertDialog.cancel()

            binding.switchSmsSecurity.isChecked = false
        }

    }

    /**
     * Created as a property initializer because activity result launchers must be registered
     * before the fragment is started.
     */
    private val requestPermissionsLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { perms ->

            if (perms.values.all { it }) {
                // Also taken for an empty result map, since all on an empty collection is true.
                handlePermissionsGranted()
            }
            else if (perms.values.any { it.not() }) {
                // With rationale still available for both permissions, the denial is only logged
                // and the switch stays as the cancel handler left it.
                if (isAllSmsPermissionsGranted().not())
                    handlePermissionsDenied()
                else
                    Injection.Registry.get(ILogger::class).debug {
                        "SMS Permission denied"
                    }
            }
        }
}

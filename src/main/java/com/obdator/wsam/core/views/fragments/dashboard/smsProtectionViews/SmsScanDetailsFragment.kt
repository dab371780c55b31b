/*
 * Shows the results of scanning the phone's SMS for threats. A scan is requested from
 * SMSThreatsViewModel when the view is created, on pull-to-refresh, and when a local new-SMS
 * broadcast arrives. The view model's combined threat list reaches displayAllThreatsList through
 * an observer, which toggles the empty message, fills the adapter and updates the count. Tapping
 * an item opens a bottom sheet with its sender and body. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, which also drops the adapter.
 */
package com.obdator.wsam.core.views.fragments.dashboard.smsProtectionViews

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.databinding.FragmentSmsScanDetailsBinding
import com.obdator.wsam.core.messageProtection.adapters.MessageThreatsAdapter
import com.obdator.wsam.core.messageProtection.model.MessageThreatItem
import com.obdator.wsam.core.messageProtection.observer.EventObserver
import com.obdator.wsam.core.messageProtection.viewModel.SMSThreatsViewModel
import com.obdator.wsam.core.messageProtection.viewModel.SMSThreatsViewModelFactory
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction

class SmsScanDetailsFragment : Fragment(), MessageThreatsAdapter.OnMessageItemClickListener {

    private val dashboardAction: IDashboardAction by Injection.Registry.inject(IDashboardAction::class)
    private lateinit var binding: FragmentSmsScanDetailsBinding
    private var messageThreatsAdapter: MessageThreatsAdapter? = null

    /**
     * The view model is created lazily through a factory that calls requireContext, so its first
     * use must happen while the fragment is attached, as it does in onCreateView.
     */
    private val smsThreatsViewModel: SMSThreatsViewModel by viewModels {
        SMSThreatsViewModelFactory(requireContext())
    }

    // Rescans phone SMS when a new SMS broadcast arrives
    private val newSmsReceiver = object : BroadcastReceiver() {
        // LocalBroadcastManager delivers broadcasts on the main thread, so this can call into the
        // view model directly.
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.getBooleanExtra("new_sms_received", false)?.let {
                smsThreatsViewModel.processPhoneSms()
            }
        }
    }

    companion object {
        /**
         * Senders must broadcast this exact action through LocalBroadcastManager. The filter at
         * registration matches only this string, and only within the app's process.
         */
        const val NEW_SMS_LOCAL_INTENT = "com.obdator.wms.SMS_RECEIVED"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSmsScanDetailsBinding.inflate(layoutInflater)
        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(binding.root, requireContext())
        // Registration follows the view's lifecycle, not the fragment's. It is paired with the
        // unregister call in onDestroyView, so each created view registers exactly once.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(newSmsReceiver, IntentFilter(NEW_SMS_LOCAL_INTENT))

        startPhoneSmsScan()
        observeSMSThreats()
        addRefreshListener()
        // Clears the bad-SMS-detected flag every time this screen's view is created.
        Injection.Registry.get(IAppConfigs::class).markBadSMSDetected(false)
        return binding.root
    }

    private fun startPhoneSmsScan() {
        smsThreatsViewModel.processPhoneSms()
    }

    /**
     * Observes LiveData from the ViewModel. Whenever the combined list is updated,
     * the observer calls displayAllThreatsList to refresh the Adapter.
     */
    private fun observeSMSThreats() {
        // Observe the combined list from all sources
        smsThreatsViewModel.allThreatsList.observe(viewLifecycleOwner, combinedThreatsObserver)

        // For debugging: observe work status
        smsThreatsViewModel.workStatus.observe(viewLifecycleOwner) { workInfo ->
            Injection.Registry.get(ILogger::class).debug { "SmsScanDetails  Work status: ${workInfo?.state}" }
        }

        // Observe offline alerts
        smsThreatsViewModel.offlineAlert.observe(viewLifecycleOwner, EventObserver {
            // This is observed with viewLifecycleOwner, so it fires only while the view exists and
            // requireContext is valid.
            Injection.Registry.get(IConnChecker::class).showAlertBecauseUserIsOffline(requireContext())
        })
    }

    // Observer for the LiveData holding all MessageThreatItem objects
    private val combinedThreatsObserver = Observer<List<MessageThreatItem>> { allThreats ->
        Injection.Registry.get(ILogger::class).debug { "SmsScanDetails: combined list updated, size=${allThreats.size}" }
        // toMutableList hands the adapter a new list instead of the list held by the LiveData.
        displayAllThreatsList(allThreats.toMutableList())
    }

    /**
     * Updates the Adapter with the provided list items,
     * creating and attaching the Adapter on first use.
     */
    private fun displayAllThreatsList(allThreatsList: MutableList<MessageThreatItem>) {
        binding.smsThreatFragment.apply {
            // For example, an empty result shows tvNoThreats, while three threats hide it and list
            // the three.
            if (allThreatsList.isEmpty()) tvNoThreats.show() else tvNoThreats.hide()
        }
        // The adapter is created and attached once per view; later updates only replace its items.
        messageThreatsAdapter?.setItems(allThreatsList) ?:
        run { MessageThreatsAdapter(allThreatsList, requireContext(), this).apply {
            binding.smsThreatFragment.threatList.adapter = this
            messageThreatsAdapter = this
        } }

        messageThreatsAdapter?.let {
            // The count shown is the adapter's itemCount after the update, so it matches what the
            // list displays.
            showThreatCount(it.itemCount)
        }
        // The status layout is hidden once any result, even an empty one, has been delivered.
        binding.statusLay.hide()
    }

    /**
     * Set up listener for SwipeRefreshLayout.
     * When the user pulls to refresh, we will process the phone SMS messages again.
     */
    private fun addRefreshListener() {
        binding.smsThreatFragment.refreshLay.setOnRefreshListener {
            startPhoneSmsScan()
            // The spinner is stopped right after the scan is requested. The new results arrive
            // later through combinedThreatsObserver.
            binding.smsThreatFragment.refreshLay.isRefreshing = false
        }
    }

    fun showThreatCount(count: Int) {
        // The count is passed as a string into the threats_count format resource.
        binding.smsThreatFragment.tvCount.text = requireContext().getString(R.string.threats_count, count.toString())
    }

    override fun onMessageClick(smsThreatItem: MessageThreatItem) {
        showThreatDetails(smsThreatItem.sender, smsThreatItem.messageBody)
    }

    private fun showThreatDetails(sender: String, body: String) {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        // The view is inflated with no parent, and the dialog takes it as its content below.
        val dialogView = layoutInflater.inflate(R.layout.sms_mitigation_bottom_sheet, null)

        val smsSender = dialogView.findViewById<AppCompatTextView>(R.id.sms_sender)
        val smsBody = dialogView.findViewById<AppCompatTextView>(R.id.sms_body)
        val btnGotIt = dialogView.findViewById<AppCompatButton>(R.id.btn_got_it)

        smsSender.text = sender
        smsBody.text = body

        bottomSheetDialog.setContentView(dialogView)
        // The button only dismisses the sheet and takes no other action on the message.
        btnGotIt.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering stops broadcasts from triggering rescans after the view is gone.
        // requireContext is still valid here because the fragment stays attached during
        // onDestroyView.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(newSmsReceiver)
        // Clearing the reference makes the next onCreateView build a new adapter for the new list
        // view. Without it, setItems would update an adapter that is not attached to anything on
        // screen.
        messageThreatsAdapter = null
    }
}

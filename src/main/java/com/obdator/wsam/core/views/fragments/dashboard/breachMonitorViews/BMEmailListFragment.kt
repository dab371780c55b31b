/*
 * Shows the user's monitored breach-check email addresses and handles scanning, verifying, adding
 * and swipe-deleting them. The list comes from EmailViewmodel's local-database LiveData, and each
 * emission rebuilds the adapter and swipe handler. A verify tap stores the row position and
 * address in fields that the OTP result collector reads later, so sendEmailForVerification must
 * run before a generateOtpResult emission is handled. For the add button, the view model decides
 * whether to navigate or to ask for the limit dialog. A non-empty "user_email" argument shows a
 * success dialog once, then is removed.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.breachMonitor.SwipeToDeleteCallback
import com.obdator.wsam.core.breachMonitor.adapters.EmailListAdapter
import com.obdator.wsam.core.breachMonitor.model.EmailEntity
import com.obdator.wsam.core.breachMonitor.model.EmailItem
import com.obdator.wsam.core.breachMonitor.viewmodel.EmailViewmodel
import com.obdator.wsam.core.breachMonitor.viewmodel.NavigationDecision
import com.obdator.wsam.core.components.DebounceClickListener
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.createSpannableString
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.components.network.NetworkResult
import com.obdator.wsam.core.components.network.model.OtpRequestModel
import com.obdator.wsam.core.databinding.DialogEmailDeleteConfirmationBinding
import com.obdator.wsam.core.databinding.DialogEmailLimitReachedBinding
import com.obdator.wsam.core.databinding.DialogEmailVerifiedSuccessfullyBinding
import com.obdator.wsam.core.databinding.FragmentBreachMonitorEmailListBinding
import com.obdator.wsam.core.platform.analytics.IAnalytics
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction
import com.obdator.wsam.core.views.viewModels.BMAddEmailViewModel
import kotlinx.coroutines.launch

class BMEmailListFragment : Fragment() {

    lateinit var binding: FragmentBreachMonitorEmailListBinding
    lateinit var emailListAdapter: EmailListAdapter
    private lateinit var emailListRecyclerView: RecyclerView
    /**
     * Assigned only in the verify callback, so it must be set before navigateToOtpValidationPage
     * reads it; reading an unset lateinit throws.
     */
    private lateinit var email: String
    private val dashboardAction: IDashboardAction by Injection.Registry.inject(IDashboardAction::class)
    private val analytics: IAnalytics by Injection.Registry.inject(IAnalytics::class)
    private val emailViewModel: EmailViewmodel by viewModels()
    private val bmAddEmailViewModel: BMAddEmailViewModel by viewModels()
    /**
     * Integer.MIN_VALUE means no row has been chosen yet; the verify callback sets the row index
     * so an OTP error can be shown on that row.
     */
    var emailItemPosition: Int = Integer.MIN_VALUE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's own layoutInflater and not attached to container; the
        // fragment manager adds the returned root.
        binding = FragmentBreachMonitorEmailListBinding.inflate(layoutInflater)
        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(binding.root, requireContext())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collectors below run in viewLifecycleOwner.lifecycleScope, so they stop when the
        // view is destroyed and restart with the next view.
        onEmailVerifiedSuccessfully()
        observeAvailableEmailsFromLocalDb()
        onAddAnotherEmailBtnClick()
        observeAddEmailViewModel()
        observeNavigationEvent()
    }

    private fun observeNavigationEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            emailViewModel.navigationEvent.collect { decision ->
                when (decision) {
                    is NavigationDecision.Navigate -> {
                        dashboardAction.navigate(
                            binding.root,
                            R.id.action_breachMonitorEmailListFragment_to_breachMonitorAddEmailFragment
                        )
                    }

                    is NavigationDecision.ShowLimitDialog -> {
                        showEmailLimitReachedDialog()
                    }
                }
            }
        }
    }

    private fun showEmailLimitReachedDialog() {
        val binding = DialogEmailLimitReachedBinding.inflate(layoutInflater)
        // Not cancelable, so only btnOk or btnClose can close it; the analytics event is recorded
        // once per dialog shown.
        val dialog = AlertDialog.Builder(requireContext(), R.style.CustomDialogTheme)
            .setView(binding.root)
            .setCancelable(false)
            .create()
        binding.btnOk.setOnClickListener {
            dialog.dismiss()
        }
        binding.btnClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        analytics.recordEvent("breach_add_email_limit_reached")
    }

    private fun observeAddEmailViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            bmAddEmailViewModel.generateOtpResult.collect { result ->
                hide(binding.emailListProgress)
                when (result) {
                    is NetworkResult.Success -> {
                        Toast.makeText(requireActivity(), result.data.message, Toast.LENGTH_LONG)
                            .show()
                        navigateToOtpValidationPage()
                    }

                    is NetworkResult.Error -> {
                        // The message goes on the row last chosen for verification; if errorBody
                        // or its error is null, nothing is shown beyond hiding the progress.
                        result.errorBody?.error?.let { error ->
                            emailListAdapter.showErrorText(
                                emailItemPosition,
                                error
                            )
                        }
                    }
                }
            }
        }
    }

    private fun navigateToOtpValidationPage() {
        val bundle = Bundle()
        // Carries the address from the most recent verify tap to the OTP screen.
        bundle.putString("verify_email", email)
        dashboardAction.navigate(
            binding.root,
            R.id.action_breachMonitorEmailListFragment_to_breachMonitorOtpValidationFragment,
            bundle
        )
    }

    private fun onEmailVerifiedSuccessfully() {
        // takeIf drops both null and empty values, for example "" becomes null and no dialog
        // appears.
        val bundle = arguments?.getString("user_email").takeIf { !it.isNullOrEmpty() }
        if (bundle != null) {
            showEmailVerifiedSuccessfullyDialog(bundle)
            // Removed so a later onViewCreated on the same arguments, such as when returning from
            // the back stack, does not show the dialog again.
            arguments?.remove("user_email")
        }
    }

    private fun showEmailVerifiedSuccessfullyDialog(email: String) {
        val binding = DialogEmailVerifiedSuccessfullyBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(requireContext(), R.style.CustomDialogTheme)
            .setView(binding.root)
            .setCancelable(true)
            .create()
        val message = getString(R.string.email_verified_successfully, email)
        val spannableString = createSpannableString(message, email)
        binding.tvEmailVerifiedSuccessfully.text = spannableString
        dialog.show()
    }

    private fun onAddAnotherEmailBtnClick() {
        binding.btnAddAnotherEmail.setOnClickListener(DebounceClickListener {
            emailViewModel.onAddAnotherEmailClicked()
        })
    }

    private fun observeAvailableEmailsFromLocalDb() {
        // Bound to viewLifecycleOwner; every emission calls displayAvailableEmails, which builds a
        // fresh adapter and attaches a fresh ItemTouchHelper to the same RecyclerView.
        emailViewModel.availableEmails.observe(viewLifecycleOwner) { emailList ->
            displayAvailableEmails(emailList.toMutableList())
            // At most three monitored addresses; hide the add button once the limit is reached
            if (emailList.size >= 3) {
                hide(binding.btnAddAnotherEmail)
            } else {
                show(binding.btnAddAnotherEmail)
            }
        }
    }

    private fun displayAvailableEmails(emailList: List<EmailEntity>) {
        // Each entity becomes an EmailItem with an empty error, so error text from an earlier OTP
        // attempt is cleared on every rebuild; lastScannedTime is passed by position as the fourth
        // argument.
        val mappedEmailItems = emailList.map { emailEntity ->
            EmailItem(
                email = emailEntity.email,
                uniqueKey = emailEntity.uniqueKey,
                isVerified = emailEntity.isVerified,
                emailEntity.lastScannedTime,
                error = ""
            )
        }
        // The callbacks capture this emission's lists and treat the adapter position as an index
        // into them, for example tapping row 1 scans mappedEmailItems[1].
        emailListAdapter = EmailListAdapter(
            emailList = mappedEmailItems.toMutableList(),
            onScanBtnClick = {
                analytics.recordEvent("breach_scan_email_click")
                dashboardAction.navigate(
                    binding.root,
                    R.id.action_breachMonitorEmailListFragment_to_breachMonitorResultsFragment,
                    bundleOf(
                        "email" to mappedEmailItems[it].email,
                        "uniqueKey" to mappedEmailItems[it].uniqueKey
                    )
                )
            },
            onVerifyIdBtnClick = {
                emailItemPosition = it
                email = emailList[it].email
                sendEmailForVerification(email)
            }
        )
        // The swiped position goes to the confirmation dialog, and the row stays swiped until one
        // of the dialog buttons handles it.
        val swipeHandler = SwipeToDeleteCallback { position ->
            showDeleteConfirmationDialog(position)
        }
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        emailListRecyclerView = binding.rvEmailAddresses

        emailListRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = emailListAdapter
            // Tells RecyclerView that item changes do not alter its own size, so it can skip a
            // full relayout on adapter updates.
            setHasFixedSize(true)
        }
        itemTouchHelper.attachToRecyclerView(emailListRecyclerView)
    }

    private fun sendEmailForVerification(email: String) {
        // Looked up on every tap. When offline, the user sees an alert, and no progress is shown
        // and no request is sent.
        val connChecker = Injection.Registry[IConnChecker::class]
        if (connChecker.isNetworkConnected(requireContext())) {
            show(binding.emailListProgress)
            // The request pairs the chosen address with the device id from the service config.
            val deviceId = Injection.Registry[IServiceConfig::class].deviceId
            val otpRequestModel = OtpRequestModel(email, deviceId)
            bmAddEmailViewModel.generateOtp(otpRequestModel)
        } else {
            connChecker.showAlertBecauseUserIsOffline(requireContext())
        }
    }

    private fun showDeleteConfirmationDialog(position: Int) {
        val binding = DialogEmailDeleteConfirmationBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(requireContext(), R.style.CustomDialogTheme)
            .setView(binding.root)
            .setCancelable(false)
            .create()
        binding.btnDelete.setOnClickListener(DebounceClickListener {
            // The adapter removes the row and passes a value to the callback, which hands it to
            // softDeleteEmail with an empty completion.
            emailListAdapter.deleteItem(position) {
                emailViewModel.softDeleteEmail(it) {}
            }
            // The layout request is posted so it runs after the current removal has been
            // dispatched, which forces the list to redraw its remaining rows.
            emailListRecyclerView.post {
                emailListRecyclerView.requestLayout()
            }
            dialog.dismiss()
        })
        binding.btnClose.setOnClickListener {
            // Close and Cancel both restore the swiped row before dismissing, since the dialog
            // cannot be cancelled any other way.
            resetRecyclerView()
            dialog.dismiss()
        }
        binding.btnCancel.setOnClickListener {
            resetRecyclerView()
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun resetRecyclerView() {
        // Setting the same adapter again makes RecyclerView drop its current views and rebind
        // every row, which redraws the swiped-away item in its normal place.
        emailListRecyclerView.adapter = emailListAdapter
    }
}

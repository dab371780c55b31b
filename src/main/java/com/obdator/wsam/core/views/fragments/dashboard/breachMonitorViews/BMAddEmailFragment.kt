/*
 * Runs a screen where the user types an email address and asks for a verification code for it.
 * Each edit is passed to BMAddEmailViewModel for validation, and the observed result turns the
 * error state and the Get Code button on or off. A tap first asks EmailViewmodel for the address's
 * status. Depending on that status it shows a dialog, re-enables a soft-deleted entry and opens
 * the list, or requests an OTP. The OTP outcome comes back through a collected flow.
 * requestedEmail carries the sent address from the request to that handler, which either navigates
 * to OTP validation or shows an error text.
 */
package com.obdator.wsam.core.views.fragments.dashboard.breachMonitorViews

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.breachMonitor.viewmodel.EmailStatus
import com.obdator.wsam.core.breachMonitor.viewmodel.EmailViewmodel
import com.obdator.wsam.core.components.DebounceClickListener
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.hideKeyboard
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.components.network.NetworkResult
import com.obdator.wsam.core.components.network.model.OtpRequestModel
import com.obdator.wsam.core.databinding.DialogEmailExistsAlreadyBinding
import com.obdator.wsam.core.databinding.FragmentBreachMonitorAddEmailBinding
import com.obdator.wsam.core.platform.analytics.IAnalytics
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction
import com.obdator.wsam.core.views.viewModels.BMAddEmailViewModel
import com.obdator.wsam.core.views.viewModels.EmailValidationResult
import kotlinx.coroutines.launch

class BMAddEmailFragment : Fragment() {
    lateinit var binding: FragmentBreachMonitorAddEmailBinding
    /**
     * Resolved through the injection registry; every background update, back-navigation hook and
     * screen change in this fragment goes through it.
     */
    private val dashboardAction: IDashboardAction by Injection.Registry.inject<IDashboardAction>()
    private val bmAddEmailViewModel: BMAddEmailViewModel by viewModels()
    private val emailViewModel: EmailViewmodel by viewModels()
    /**
     * Null until the first OTP request is sent; after that it holds the trimmed address that was
     * actually submitted.
     */
    private var requestedEmail: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's own layoutInflater and no parent, so the passed inflater
        // and container are not used.
        binding = FragmentBreachMonitorAddEmailBinding.inflate(layoutInflater)
        dashboardAction.updateViewBackground(binding.root)
        dashboardAction.backNavigationAction(
            binding.root,
            requireContext()
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The text watcher and key listener are set up before the observers are registered, so
        // validation results posted on the first edit still reach the observer once it is
        // attached.
        setUpEmailEditText()
        handleGetCodeBtn()
        observeViewmodel()
    }

    private fun observeViewmodel() {
        // Validation decides whether the button is enabled, and isActivated marks the field as
        // being in an error state.
        bmAddEmailViewModel.emailValidation.observe(viewLifecycleOwner) { result ->
            when (result) {
                is EmailValidationResult.Error -> {
                    binding.addEmailLayout.etEmail.error = result.message
                    binding.addEmailLayout.etEmail.isActivated = true
                    binding.addEmailLayout.btnGetCode.isEnabled = false
                }

                is EmailValidationResult.Success -> {
                    binding.addEmailLayout.etEmail.error = null
                    binding.addEmailLayout.etEmail.isActivated = false
                    binding.addEmailLayout.btnGetCode.isEnabled = true
                }
            }
        }

        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed and
        // starts again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            bmAddEmailViewModel.generateOtpResult.collect { result ->
                resetViews()
                when (result) {
                    is NetworkResult.Success -> {
                        // The address is the one the request was sent for; the field is read
                        // only when that is not known.
                        val emailId = requestedEmail ?: binding.addEmailLayout.etEmail.text.toString()
                        Toast.makeText(
                            requireActivity(),
                            getString(R.string.email_sent_successfully),
                            Toast.LENGTH_LONG
                        ).show()
                        navigateToOtpValidationPage(emailId)
                    }

                    is NetworkResult.Error -> {
                        binding.addEmailLayout.tvError.show()
                        binding.addEmailLayout.etEmail.isActivated = true
                        // Map the server response code to a user-facing message
                        when (result.responseCode) {
                            401 -> binding.addEmailLayout.tvError.setText(
                                getString(R.string.your_session_has_expired)
                            )

                            429 -> binding.addEmailLayout.tvError.setText(
                                getString(R.string.maximum_otp_requests_exceeded)
                            )

                            430 -> binding.addEmailLayout.tvError.setText(
                                getString(
                                    R.string.maximum_entries_added_for_this_account
                                )
                            )

                            400, 500 ->
                                binding.addEmailLayout.tvError.setText(
                                    getString(R.string.something_went_wrong_try_again)
                                )

                            else -> binding.addEmailLayout.tvError.setText(
                                getString(
                                    R.string.something_went_wrong_try_again
                                )
                            )

                        }
                    }
                }
            }
        }
    }

    /**
     * Resets only the button, progress bar, error text and field activation; the field's
     * validation error text set by the observer is left as it is.
     */
    private fun resetViews() {
        binding.addEmailLayout.btnGetCode.isEnabled = true
        binding.addEmailLayout.progressBar.hide()
        binding.addEmailLayout.tvError.hide()
        binding.addEmailLayout.etEmail.isActivated = false
    }

    private fun navigateToOtpValidationPage(email: String) {
        val context = requireContext()
        hideKeyboard(context, binding.root)
        // The destination bundle uses a different key depending on the callback's answer, so the
        // next screen can tell the two cases apart by which key is present.
        emailViewModel.isEmailPresentButNotVerified(email) { isUnverifiedEmail ->
            val bundle = Bundle().apply {
                if (isUnverifiedEmail)
                    putString("verify_email", email)
                else
                    putString(USER_EMAIL, email)
            }
            dashboardAction.navigate(
                binding.root,
                R.id.action_breachMonitorAddEmailFragment_to_breachMonitorOtpValidationFragment,
                bundle
            )
        }
    }

    private fun handleGetCodeBtn() {
        binding.addEmailLayout.btnGetCode.setOnClickListener(
            DebounceClickListener { _ ->
                val email = binding.addEmailLayout.etEmail.text?.trim().toString()
                // checkEmailStatus is awaited inside a coroutine, and each of its three outcomes
                // leads to a different action; only New sends anything over the network from here.
                lifecycleScope.launch {
                    val emailStatus = emailViewModel.checkEmailStatus(email)
                    when (emailStatus) {
                        is EmailStatus.Exists -> {
                            showEmailAlreadyExistsDialog()
                        }

                        is EmailStatus.Verified -> {
                            // Navigation to the list happens only when the callback reports true;
                            // on false the user stays on this screen with no message.
                            emailViewModel.updateSoftDeletedEmail(email, false) { isEmailUpdated ->
                                if (isEmailUpdated)
                                    dashboardAction.navigate(
                                        binding.root,
                                        R.id.action_breachMonitorAddEmailFragment_to_breachMonitorEmailListFragment
                                    )
                            }
                        }

                        is EmailStatus.New -> {
                            sendEmailForVerification(email)
                        }
                    }
                }
            }
        )
    }

    private fun showEmailAlreadyExistsDialog() {
        val dialogBinding = DialogEmailExistsAlreadyBinding.inflate(layoutInflater)
        // Non-cancelable, so back presses and taps outside do not close it; only the OK and close
        // buttons dismiss it.
        val dialog = AlertDialog.Builder(requireContext(), R.style.CustomDialogTheme)
            .setView(dialogBinding.root)
            .setCancelable(false)
            .create()

        dialogBinding.btnOk.setOnClickListener { dialog.dismiss() }
        dialogBinding.btnClose.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    private fun setUpEmailEditText() {
        val etEmail = binding.addEmailLayout.etEmail

        etEmail.addTextChangedListener(object : TextWatcher {
            // Runs after every change, including each keystroke and deletion, and the result
            // arrives asynchronously through emailValidation.
            override fun afterTextChanged(s: Editable?) {
                val email = etEmail.text.toString()
                val context = requireContext()
                bmAddEmailViewModel.validateEmail(email, context)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Enter triggers the same debounced click path only while the button is enabled. The
        // key-down is consumed either way, and every other key returns false so it keeps its
        // default handling.
        etEmail.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                if (binding.addEmailLayout.btnGetCode.isEnabled)
                    binding.addEmailLayout.btnGetCode.callOnClick()
                return@setOnKeyListener true
            }
            false
        }
    }

    private fun sendEmailForVerification(email: String) {
        val connChecker: IConnChecker = Injection.Registry.get<IConnChecker>()
        val context = requireContext()
        // When offline, an alert is shown instead, and no analytics event, button change or
        // request happens.
        if (connChecker.isNetworkConnected(context)) {
            Injection.Registry.get<IAnalytics>()
                .recordEvent("breach_add_email_click")
            // Disabled with a progress bar until the flow emits a result, which prevents a second
            // request while one is pending.
            binding.addEmailLayout.btnGetCode.isEnabled = false
            binding.addEmailLayout.progressBar.show()
            val deviceId = Injection.Registry.get<IServiceConfig>().deviceId
            val otpRequestModel = OtpRequestModel(email, deviceId)
            // Stored before the request starts, so the success handler uses this value even if the
            // field has been edited while waiting.
            requestedEmail = email
            bmAddEmailViewModel.generateOtp(otpRequestModel)
        } else connChecker.showAlertBecauseUserIsOffline(context)
    }

    companion object {
        /**
         * Bundle key under which the address is passed when it is not an existing unverified one.
         */
        const val USER_EMAIL = "user_email"
    }
}

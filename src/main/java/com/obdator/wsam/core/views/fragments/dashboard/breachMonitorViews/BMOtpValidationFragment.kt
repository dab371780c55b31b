/*
 * Runs the screen where the user types a one-time code sent to an email address for breach
 * monitoring, then checks it or asks for a new one. onViewCreated wires everything in a fixed
 * order: the email comes from the "user_email" or "verify_email" argument, and the second also
 * sets toVerifyEmailId. That flag decides whether cancel and back open the save-or-discard dialog
 * or just pop the back stack. Verify and resend clicks check connectivity, build request models
 * from the email and device id, and pass them to BMOtpValidationViewmodel. Countdown and
 * resend-button state come back as LiveData, while verify and resend results come back as flows
 * handed to EmailResultCollector and OtpResendResultCollector.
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
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.breachMonitor.model.EmailEntity
import com.obdator.wsam.core.breachMonitor.viewmodel.EmailViewmodel
import com.obdator.wsam.core.components.DebounceClickListener
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.createSpannableString
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.hideKeyboard
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.components.network.model.OtpRequestModel
import com.obdator.wsam.core.components.network.model.ValidateOtpRequestModel
import com.obdator.wsam.core.databinding.DialogCancelEmailVerificationBinding
import com.obdator.wsam.core.databinding.FragmentBMOtpValidationBinding
import com.obdator.wsam.core.platform.analytics.IAnalytics
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction
import com.obdator.wsam.core.views.viewModels.BMOtpValidationViewmodel
import kotlinx.coroutines.launch

class BMOtpValidationFragment : Fragment() {
    internal lateinit var binding: FragmentBMOtpValidationBinding
    private val dashboardAction: IDashboardAction by Injection.Registry.inject(IDashboardAction::class)
    private val analytics: IAnalytics by Injection.Registry.inject(IAnalytics::class)
    /**
     * Set by setupEmailDisplay or verifySavedEmailId. It must hold a value before the verify,
     * resend or save paths run, because they all read it.
     */
    internal lateinit var email: String
    /**
     * True only when the fragment was opened with a non-empty "verify_email" argument.
     * onBackNavigation and the cancel dialog's save button both branch on it.
     */
    internal var toVerifyEmailId = false

    internal val bmOtpValidationViewmodel: BMOtpValidationViewmodel by viewModels()
    internal val emailViewModel: EmailViewmodel by viewModels()

    companion object {
        private const val EXPIRED_OTP_CODE = 410
        private const val INVALID_OTP_CODE = 403
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container. The root is handed to dashboardAction for
        // its background before being returned.
        binding = FragmentBMOtpValidationBinding.inflate(inflater, container, false)
        dashboardAction.updateViewBackground(binding.root)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupEmailDisplay()
        onEditLinkClick()
        // Runs after setupEmailDisplay, so a non-empty "verify_email" replaces any email taken
        // from "user_email". It must also run before onBackNavigation, which reads toVerifyEmailId
        // once when it picks the back action.
        verifySavedEmailId()
        onVerifyBtnClick()
        onResendBtnClick()
        onBackNavigation()
        setUpOtpEditTexts()
        handleOnScreenKeyboard()
        observeViewmodel()
    }

    private fun verifySavedEmailId() {
        // A null or empty argument leaves toVerifyEmailId false and the email untouched.
        arguments?.getString("verify_email")?.let { email ->
            if (email.isNotEmpty()) {
                toVerifyEmailId = true
                this.email = email
            }
        }
    }

    private fun onBackNavigation() {
        // The system back callback is registered only in the non-verify case. In verify mode,
        // system back keeps its default behaviour, while the on-screen cancel and arrow pop the
        // back stack.
        val backAction = if (!toVerifyEmailId) {
            setupBackPressedCallback(this::showCancelVerificationDialog)
            this::showCancelVerificationDialog
        } else {
            this::navigateToPreviousPage
        }
        binding.addOtpLayout.btnCancel.setOnClickListener { backAction() }
        binding.ivBackNavigationArrow.setOnClickListener { backAction() }
    }

    private fun setupBackPressedCallback(onBackPress: () -> Unit) {
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPress()
            }
        }
        // Tying the callback to viewLifecycleOwner removes it when this view is destroyed. Being
        // created enabled, it intercepts back presses instead of the default pop.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
    }

    private fun onResendBtnClick() {
        binding.addOtpLayout.tvResendBtn.setOnClickListener(
            DebounceClickListener {
                // The analytics event is recorded only while the button shows the resend string,
                // which resetViews sets. The API call happens whatever the text is.
                if (binding.addOtpLayout.tvResendBtn.text == getString(R.string.resend)) {
                    analytics.recordEvent("breach_otp_resend_click")
                }
                callResendOtpApi()
            }
        )
    }

    private fun callResendOtpApi() {
        // When offline, no progress is shown and no request is made; the user only gets the
        // offline alert.
        val iConnChecker = Injection.Registry.get(IConnChecker::class)
        if (iConnChecker.isNetworkConnected(requireContext())) {
            binding.otpProgress.show()
            val otpRequestModel = OtpRequestModel(
                email = email,
                deviceId = Injection.Registry.get(IServiceConfig::class).deviceId
            )
            bmOtpValidationViewmodel.resendOtp(otpRequestModel)
            return
        }
        iConnChecker.showAlertBecauseUserIsOffline(requireContext())
    }

    /**
     * The dialog is not cancelable, so it closes only through one of its three buttons. Close
     * dismisses it and stays on this screen. Cancel-without-saving records an event and pops back.
     */
    internal fun showCancelVerificationDialog() {
        val dialogCancelVerificationBinding = DialogCancelEmailVerificationBinding.inflate(layoutInflater)
        val alert =
            AlertDialog.Builder(requireContext(), R.style.CustomDialogTheme).setView(dialogCancelVerificationBinding.root)
                .setCancelable(false).create()
        dialogCancelVerificationBinding.btnSaveAndVerifyLater.setOnClickListener {
            // In verify mode the dialog skips saving and goes straight to the email list.
            if (toVerifyEmailId) {
                dismissAndNavigate(alert)
                return@setOnClickListener
            }
            // Otherwise the email is saved as unverified with an empty unique key. The dialog is
            // dismissed and navigation happens only if the save callback reports true, so a false
            // result leaves the dialog open.
            saveUsersEmail(false, "") {
                if (it) {
                    dismissAndNavigate(alert)
                }
            }
        }
        dialogCancelVerificationBinding.btnClose.setOnClickListener { alert.dismiss() }
        dialogCancelVerificationBinding.btnCancelWithoutSaving.setOnClickListener {
            analytics.recordEvent("breach_otp_cancel_click")
            navigateToPreviousPage()
            alert.dismiss()
        }
        alert.show()
    }

    private fun dismissAndNavigate(alert: AlertDialog) {
        alert.dismiss()
        // An empty bundle is passed, so the email list receives no arguments from this path.
        navigateToEmailListPage(Bundle())
    }

    internal fun saveUsersEmail(isVerified: Boolean, uniqueKey: String, resultCallback: (Boolean) -> Unit) {
        val emailEntity = EmailEntity(email = email, isVerified = isVerified, uniqueKey = uniqueKey, lastScannedTime = null, lastDataRefreshTime = null)
        // The outcome reaches resultCallback through insertEmailWithSoftDeleteCheck rather than as
        // a return value.
        emailViewModel.insertEmailWithSoftDeleteCheck(emailEntity, resultCallback)
    }

    internal fun navigateToEmailListPage(bundle: Bundle) {
        // The keyboard is hidden first so it does not stay open over the next screen.
        hideKeyboard(requireContext(), binding.root)
        dashboardAction.navigate(
            binding.root,
            R.id.action_breachMonitorOtpValidationFragment_to_breachMonitorEmailListFragment,
            bundle
        )
    }

    /**
     * The Boolean that popBackStack returns is passed through to callers.
     */
    internal fun navigateToPreviousPage() = Navigation.findNavController(binding.root).popBackStack()

    private fun observeViewmodel() {
        bmOtpValidationViewmodel.timeLeft.observe(viewLifecycleOwner) { timeLeft ->
            val timeString = "0:${timeLeft}s"
            val text = getString(R.string.resend_text, timeString)
            val span = createSpannableString(text, timeString)
            binding.addOtpLayout.tvResendTimer.text = span
        }

        bmOtpValidationViewmodel.showResendButton.observe(viewLifecycleOwner) { isSendButtonVisible ->
            // show send button
            binding.addOtpLayout.tvResendBtn.visibility = if (isSendButtonVisible) View.VISIBLE else View.GONE
            binding.addOtpLayout.tvResendTimer.visibility = if (isSendButtonVisible) View.GONE else View.VISIBLE
        }

        // Both collectors run in the view's lifecycle scope, so they are cancelled when the view
        // is destroyed and started again with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            bmOtpValidationViewmodel.validateOtpResponse.collect(EmailResultCollector(this@BMOtpValidationFragment))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            bmOtpValidationViewmodel.resendOtpResult.collect(OtpResendResultCollector(this@BMOtpValidationFragment))
        }
    }

    /**
     * Sets the activated state on all six fields, the opposite of what resetViews does for them.
     */
    internal fun activateInputFields() {
        binding.addOtpLayout.eT1.isActivated = true
        binding.addOtpLayout.eT2.isActivated = true
        binding.addOtpLayout.eT3.isActivated = true
        binding.addOtpLayout.eT4.isActivated = true
        binding.addOtpLayout.eT5.isActivated = true
        binding.addOtpLayout.eT6.isActivated = true
    }

    /**
     * Restores the idle state: error hidden, fields not activated, verify enabled, spinner hidden,
     * and the resend text put back so the next resend click is logged.
     */
    internal fun resetViews() {
        binding.addOtpLayout.tvNoCodeReceived.show()
        binding.addOtpLayout.tvResendBtn.text = getString(R.string.resend)
        binding.addOtpLayout.tvError.hide()
        binding.addOtpLayout.eT1.isActivated = false
        binding.addOtpLayout.eT2.isActivated = false
        binding.addOtpLayout.eT3.isActivated = false
        binding.addOtpLayout.eT4.isActivated = false
        binding.addOtpLayout.eT5.isActivated = false
        binding.addOtpLayout.eT6.isActivated = false
        binding.addOtpLayout.btnVerify.isEnabled = true
        binding.addOtpLayout.progressBar.hide()
    }

    private fun onVerifyBtnClick() {
        binding.addOtpLayout.btnVerify.setOnClickListener(
            DebounceClickListener {
                val iConnChecker = Injection.Registry.get(IConnChecker::class)
                if (iConnChecker.isNetworkConnected(requireContext())) {
                    // Verify is disabled and the spinner shown while the request runs, so repeated
                    // taps cannot send it twice. The text watcher or resetViews turns it back on.
                    binding.addOtpLayout.btnVerify.isEnabled = false
                    binding.addOtpLayout.progressBar.show()
                    // The code is the six fields joined in order. For example, fields
                    // "4","8","2","9","1","3" give "482913". An empty field adds nothing and makes
                    // the string shorter.
                    val otp = extractOtpFromInputFields()
                    val validateOtpRequestModel = ValidateOtpRequestModel(
                        email = email,
                        deviceId = Injection.Registry.get(IServiceConfig::class).deviceId,
                        otp = otp
                    )
                    bmOtpValidationViewmodel.validateOtp(validateOtpRequestModel)
                    return@DebounceClickListener
                }
                iConnChecker.showAlertBecauseUserIsOffline(requireContext())
            }
        )
    }

    private fun extractOtpFromInputFields(): String = buildString {
        append(binding.addOtpLayout.eT1.text)
        append(binding.addOtpLayout.eT2.text)
        append(binding.addOtpLayout.eT3.text)
        append(binding.addOtpLayout.eT4.text)
        append(binding.addOtpLayout.eT5.text)
        append(binding.addOtpLayout.eT6.text)
    }

    private fun setupEmailDisplay() {
        val userEmail = arguments?.getString("user_email")
        // With no email argument the input area is hidden, and email stays unset unless
        // "verify_email" supplies one.
        if (userEmail.isNullOrEmpty()) {
            binding.addOtpLayout.scrollContainer.hide()
            return
        }

        this.email = userEmail
        binding.addOtpLayout.tvEmail.text = this.email
    }

    private fun onEditLinkClick() {
        binding.addOtpLayout.tvEditEmail.setOnClickListener {
            navigateToPreviousPage()
        }
    }

    private fun handleOnScreenKeyboard() {
        // Returning false keeps the touch unconsumed, so child views such as the input fields
        // still receive it after the keyboard is hidden.
        binding.otpLay.setOnTouchListener { v, event ->
            // close keyboard if clicked outside edittext
            hideKeyboard(requireContext(), binding.root)
            false // Return false to allow other touch events to be processed by child views
        }
    }

    private fun setUpOtpEditTexts() {
        val editTexts = arrayOf(
            binding.addOtpLayout.eT1,
            binding.addOtpLayout.eT2,
            binding.addOtpLayout.eT3,
            binding.addOtpLayout.eT4,
            binding.addOtpLayout.eT5,
            binding.addOtpLayout.eT6
        )

        // Loop to assign TextWatcher to each EditText
        for (i in editTexts.indices) {
            // Each field gets its own index so that its watcher and key listener know which
            // neighbour to move focus to.
            editTexts[i].addTextChangedListener(createTextWatcher(editTexts, i))
            editTexts[i].setOnKeyListener(createKeyListener(editTexts, i))
        }

        // On otp pasted
        editTexts[0].addTextChangedListener(createPasteTextWatcher(editTexts))
    }

    private fun createTextWatcher(
        editTexts: Array<AppCompatEditText>,
        currentIndex: Int
    ): TextWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Move the focus to the next editText once a digit is entered
                if (s?.length == 1 && currentIndex < editTexts.size - 1) {
                    editTexts[currentIndex + 1].requestFocus()
                }
                binding.addOtpLayout.btnVerify.isEnabled = areAllOtpFieldsFilled(editTexts)
            }
        }

    private fun createKeyListener(
        editTexts: Array<AppCompatEditText>,
        currentIndex: Int
    ): View.OnKeyListener =
        View.OnKeyListener { _, keyCode, _ ->
            // Handle OTP back navigation
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Backspace moves focus back only from an already empty field that is not the
                // first. The cursor is put at the end of the previous field's text.
                if (editTexts[currentIndex].text.isNullOrEmpty() && currentIndex > 0) {
                    // Move the cursor to the previous editText on backspace if the current one is empty
                    editTexts[currentIndex - 1].requestFocus()
                    // Set the cursor at the end of the text in the previous editText
                    editTexts[currentIndex - 1].setSelection(editTexts[currentIndex - 1].text?.length ?: 0)
                }
            }
            // Returning false leaves the key event unconsumed, so the field still handles the
            // delete itself.
            false
        }

    private fun createPasteTextWatcher(editTexts: Array<AppCompatEditText>): TextWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Spread a pasted code over all input fields
                if (s != null && s.length == editTexts.size) {
                    val pasted = s.toString()
                    pasted.forEachIndexed { index, digit ->
                        editTexts[index].setText(digit.toString())
                    }
                    editTexts[editTexts.size - 1].requestFocus()
                }
            }
        }

    /**
     * Returns false at the first empty or null field and true only when all fields have text.
     */
    internal fun areAllOtpFieldsFilled(editTexts: Array<AppCompatEditText>): Boolean {
        for (editText in editTexts) {
            if (editText.text.isNullOrEmpty()) {
                return false
            }
        }
        return true
    }
}

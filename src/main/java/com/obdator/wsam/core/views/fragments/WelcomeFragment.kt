/*
 * Shows the welcome screen and keeps its Go button blocked until the startup checks allow it, then
 * hands control back to the host activity. Once the layout is inflated, onViewCreated fills in
 * text for new or upgrading users, adds a Compose e-mail verification dialog, subscribes to the
 * integrity state, may offer to uninstall legacy packages, and may start a keycode activation. The
 * activation status stream drives the progress bar, the button and the dialogs. Both the integrity
 * and the activation callbacks set the button's isClickable, so whichever reports last decides it.
 * Outcomes that end the session go through logoutUser, which sends the user back to SetupActivity.
 */
package com.obdator.wsam.core.views.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.obdator.authy.oauth.IRedBullAuthParser
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.model.integrity.IntegrityState
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IDeviceDetections
import com.obdator.wsam.core.platform.IEOLMigration
import com.obdator.wsam.core.platform.IIntegrityCheck
import com.obdator.wsam.core.platform.IKeycodeActivationAlert
import com.obdator.wsam.core.platform.ILegacyAlert
import com.obdator.wsam.core.platform.IWrRedbullActivation
import com.obdator.wsam.core.platform.IWrSubscriptionCoordinator
import com.obdator.wsam.core.platform.KeycodeActivationAlert
import com.obdator.wsam.core.platform.LegacyAppAlert
import com.obdator.wsam.core.platform.WrRedbullActivation
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.views.activities.SetupActivity
import com.obdator.wsam.core.views.dialog.MyAccountVerificationDialog
import com.obdator.wsam.core.vpn.sdk.IVpnSdkManager

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements ILegacyAlert and IKeycodeActivationAlert and passes itself to the alerts it creates,
 * so those alerts can call back into the overrides onUninstallPress and logoutUser.
 */
class WelcomeFragment : Fragment(), ILegacyAlert, IKeycodeActivationAlert {
    /**
     * Set in onAttach only when the host implements WelcomeFragmentListener, and cleared in
     * onDetach; while it is null, a Go click is dropped.
     */
    var listener: WelcomeFragmentListener? = null;
    private val ieolMigration: IEOLMigration by Injection.Registry.inject(IEOLMigration::class)
    /**
     * Assigned at the start of onViewCreated; onResume reads it later, so that read always comes
     * after the assignment.
     */
    private lateinit var prefs: SharedPreferences
    private val device: IDeviceDetections by Injection.Registry.inject(IDeviceDetections::class)
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)
    private val vpnSdkManager: IVpnSdkManager by Injection.Registry.inject(IVpnSdkManager::class)
    private val integrityCheck: IIntegrityCheck by Injection.Registry.inject(IIntegrityCheck::class)
    private var legacyAppAlert: LegacyAppAlert? = null;
    private lateinit var welcomePrivacyStatement: TextView
    /**
     * The subheader, paragraph header, bullet texts and bullet row 4 are assigned only by
     * assignViewProperties, which is skipped on ChromeOS, so they stay uninitialised there.
     */
    private lateinit var welcomeSubheader: TextView
    private lateinit var welcomeNewUserParagraphHeader: TextView
    private lateinit var welcomeBulletPoint1Text: TextView
    private lateinit var welcomeBulletPoint2Text: TextView
    private lateinit var welcomeBulletPoint3Text: TextView
    private lateinit var welcomeBulletPointRow4: LinearLayout
    private lateinit var welcomeParagraphFooter: TextView
    private lateinit var welcomeGoButton: Button
    /**
     * Created in onStart, which runs after onViewCreated, so the activation callback must check
     * isInitialized before using it.
     */
    private lateinit var keycodeDeactivationAlert: KeycodeActivationAlert
    private val redbullActivation: IWrRedbullActivation by Injection.Registry.inject(IWrRedbullActivation::class)
    private lateinit var progressbar: ProgressBar
    /**
     * Compose state read inside the ComposeView; setting it to true recomposes the view and shows
     * the verification dialog, and setting it to false hides it again.
     */
    private val showEmailVerification = mutableStateOf(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Runs on every device because updateForAndroid also writes welcomeParagraphFooter, which
        // this call assigns.
        setupPrivacyStatement(view)

        // On ChromeOS the texts keep whatever the layout defines.
        if (!device.isDeviceChromeOS()) {
            assignViewProperties(view)
            updateForAndroid(view)
        }

        welcomeGoButton = view.findViewById(R.id.welcomeGoButton)
        // The click waits 1000 ms in a new MainScope coroutine before notifying the listener; the
        // listener is read after the delay, so a detach within that second drops the click.
        welcomeGoButton.setOnClickListener {
            val scope = MainScope()
            scope.launch {
                delay(1000)
                listener?.onGoButtonClicked()
            }
        }
        progressbar = view.findViewById(R.id.progress_bar)
        // Compose host for the e-mail verification dialog, added on top of the layout
        val composeView = ComposeView(requireContext()).apply {
            setContent {
                if (showEmailVerification.value) {
                    MyAccountVerificationDialog(
                        onDismiss = {
                            showEmailVerification.value = false
                            logoutUser()
                        },
                        onMyAccountClick = {
                            showEmailVerification.value = false
                            logoutUser()
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(MY_ACCOUNT_URL)
                                )
                            )
                        }
                    )
                }
            }
        }
        (view as? ViewGroup)?.addView(composeView)
        // Must come before the subscription, because the FAILED branch shows
        // integrityCheck.tamperAppAlert.
        integrityCheck.initIntegrityDialogs(requireContext())
        // When the check has already finished, nothing subscribes here and the button keeps its
        // layout state.
        if (!integrityCheck.isIntegrityDone()) {
            subscribeToIntegrityState()
        }
        // The legacy-app prompt is shown only while the "bookmark_backup" preference is false or
        // missing.
        if (!prefs.getBoolean(BACKUP_FLAG, false)) {
            val scope = MainScope()
            scope.launch {
                showLegacyAppDialog()
            }
        }

        if (Injection.Registry.get(IRedBullAuthParser::class).isRedBull()) {
            activateRedbullAccount()
        }
        val analyticsTracker =
            Injection.Registry.get(IWrAnalyticsTracker::class)
        analyticsTracker.logAnalyticsEvent("welcome_page")

    }

    override fun onStart() {
        super.onStart()
        createKeycodeDeactivationDialog()
    }

    /**
     * Runs on every onStart, so each start replaces the previous alert with a new instance bound
     * to the current context.
     */
    private fun createKeycodeDeactivationDialog() {
        keycodeDeactivationAlert = KeycodeActivationAlert(requireContext(), this)
    }

    /**
     * Shows the progress bar and blocks the Go button, starts the activation, then maps each
     * reported status. SUCCESS unblocks the button. EMAIL_VERIFICATION_NEEDED keeps it blocked and
     * opens the Compose dialog, whose choices both log out. FAILED shows the deactivation dialog.
     * Any other status is ignored and leaves the progress bar visible.
     */
    private fun activateRedbullAccount() {
        showProgressBar()
        welcomeGoButton.isClickable = false
        redbullActivation.activateRedbullKeycode()
        redbullActivation.redbullActivationStatus.subscribe(this) { _, status ->
            when (status) {
                WrRedbullActivation.RedbullActivationStatus.SUCCESS -> {
                    logger.debug { "Activation successful enable go button" }
                    hideProgressBar()
                    enableScanNowButton()
                }
                WrRedbullActivation.RedbullActivationStatus.EMAIL_VERIFICATION_NEEDED -> {
                    logger.debug { "Email verification needed, showing verification dialog" }
                    hideProgressBar()
                    showEmailVerificationDialog()
                }
                WrRedbullActivation.RedbullActivationStatus.FAILED -> {
                    logger.debug { "maximum attempts done, Logging out the user" }
                    hideProgressBar()
                    showDeviceDeactivationDialog()
                }
                else -> {}
            }
        }
    }

    /**
     * Posts to the UI thread so callbacks from any thread can call it; it does nothing when the
     * fragment has no activity.
     */
    fun hideProgressBar() {
        activity?.runOnUiThread {
            progressbar.visibility = View.GONE
        }
    }

    fun showProgressBar() {
        activity?.runOnUiThread {
            progressbar.visibility = View.VISIBLE
        }
    }


    /**
     * Only restores isClickable; the button was blocked in activateRedbullAccount.
     */
    private fun enableScanNowButton() {
        logger.debug { "Go button enabled" };
        welcomeGoButton.isClickable = true
    }

    private fun showLegacyAppDialog() {
            checkLegacyApps()
    }

    /**
     * Keeps the Go button in step with the integrity state. FAILED shows the tamper alert and
     * blocks the button, PROCESSING blocks it, and SUCCESS dismisses the alert and unblocks it.
     * Any other value is only logged. onDestroy removes the subscription.
     */
    private fun subscribeToIntegrityState() {
        integrityCheck.currentState.subscribe(this)
        { _, state ->
            when (state) {
                IntegrityState.FAILED -> {
                    integrityCheck.tamperAppAlert.show()
                    welcomeGoButton.isClickable = false
                }
                IntegrityState.PROCESSING -> {
                    welcomeGoButton.isClickable = false
                }
                IntegrityState.SUCCESS -> {
                    integrityCheck.tamperAppAlert.dismiss()
                    welcomeGoButton.isClickable = true
                }
                else ->{
                    logger.error { "Unknown IntegrityState error" }
                }
            }
        }
    }

    /**
     * Reads the persisted "integrity_state" string and returns true only when it exactly matches
     * the text of IntegrityState.FAILED.
     */
    private fun getFlagIntegrityStateFailure(): Boolean {
       return prefs.getString("integrity_state", "") == IntegrityState.FAILED.toString()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WelcomeFragmentListener) {
            this.listener = context
        }
    }

    override fun onResume() {
        super.onResume()
        // Brings the tamper alert back on every resume while a failure is stored, even if the live
        // subscription was never made.
        if(getFlagIntegrityStateFailure())
            integrityCheck.tamperAppAlert.show()
    }

    /**
     * Checks the packages in a fixed order (security, then trial, then secure web) and opens one
     * dialog for the first package that is installed and still in LEGACY_APPS. Any other package
     * is offered later through that dialog's cancel listener. An empty set shows nothing.
     */
    private fun checkLegacyApps() {
        if (LEGACY_APPS.isNotEmpty()) {
            if (ieolMigration.doesPackageExist(LEGACY_SECURITY_APP) && LEGACY_APPS.contains(LEGACY_SECURITY_APP)) {
                showLegacyAppDialog(LEGACY_SECURITY_APP)
            } else if (ieolMigration.doesPackageExist(LEGACY_TRIAL_APP) && LEGACY_APPS.contains(
                    LEGACY_TRIAL_APP
                )
            ) {
                showLegacyAppDialog(LEGACY_TRIAL_APP)
            } else if (ieolMigration.doesPackageExist(LEGACY_SECURE_WEB_APP) && LEGACY_APPS.contains(
                    LEGACY_SECURE_WEB_APP
                )
            ) {
                showLegacyAppDialog(LEGACY_SECURE_WEB_APP)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }
    /**
     * Ends the session in this order: the subscription coordinator logs out, the back stack is
     * popped, the activity finishes, SetupActivity is started, and then the VPN is disconnected
     * and its credentials cleared.
     */
    override fun logoutUser() {
        logger.debug { "Logging out the user!" };
        Injection.Registry.get(IWrSubscriptionCoordinator::class).logoutUser()
        activity?.supportFragmentManager?.popBackStack()
        activity?.finish()
        activity?.startActivity(Intent(activity, SetupActivity::class.java))

        logger.debug { "User logged out due to Keycode failed to activate" };
        vpnSdkManager.disconnectVpnAndClearCredentials()

    }

    /**
     * Does nothing when onStart has not yet created the alert. The only call passes no argument,
     * so showSupportLink receives false.
     */
    private fun showDeviceDeactivationDialog(showLicenseExpiryMessage: Boolean = false) {
        if (this::keycodeDeactivationAlert.isInitialized) {
            // The catch blocks run inside the posted block, so they also cover a show that fails
            // there.
            activity?.runOnUiThread {
                try {
                    keycodeDeactivationAlert.show()
                    keycodeDeactivationAlert.showSupportLink(showLicenseExpiryMessage)
                } catch (e: WindowManager.BadTokenException) {
                    logger.debug { "Activity no longer exists, we will show the Dialog later" }
                } catch (e: IllegalStateException) {
                    logger.debug { "Activity no longer exists since it was finished" }
                }
            }
        }
    }

    /**
     * Posted to the UI thread so the Compose state changes there.
     */
    private fun showEmailVerificationDialog() {
        activity?.runOnUiThread {
            showEmailVerification.value = true
        }
    }

    override fun onDestroy() {
        Log.d("TAG", "onDestroy: AuthorizingFragment");
        // Only the integrity subscription is removed here.
        integrityCheck.currentState.unSubscribe(this)
        super.onDestroy()
    }

    private fun setupPrivacyStatement(view: View) {
        welcomePrivacyStatement = view.findViewById(R.id.welcomePrivacyStatement)
        welcomeParagraphFooter = view.findViewById(R.id.welcomeParagraphFooter)
        // LinkMovementMethod makes links in the statement text respond to taps.
        welcomePrivacyStatement.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun assignViewProperties(view: View) {
        welcomeSubheader = view.findViewById(R.id.welcomeSubheaderView)
        welcomeNewUserParagraphHeader = view.findViewById(R.id.welcomeNewUserParagraphHeader)
        welcomeBulletPoint1Text = view.findViewById(R.id.welcomeBulletPoint1Text)
        welcomeBulletPoint2Text = view.findViewById(R.id.welcomeBulletPoint2Text)
        welcomeBulletPoint3Text = view.findViewById(R.id.welcomeBulletPoint3Text)
        welcomeBulletPointRow4 = view.findViewById(R.id.welcomeBulletPointRow4)
    }

    /**
     * Picks one of two string sets. Users who are not upgrading get the new-user header and three
     * bullets, with row 4 hidden. Upgrade users get the header hidden and row 4 shown. Each text
     * is read through the view's context, which applies the current resources.
     */
    private fun updateForAndroid(view: View) {
        val isUpgradeUser = Injection.Registry.get(IAppConfigs::class).isUpgradeUser()
        if (!isUpgradeUser) {


            welcomeNewUserParagraphHeader.visibility = View.VISIBLE
            welcomeSubheader.text = view.context.getText(R.string.welcomeNewUserSubheader)
            welcomeBulletPoint1Text.text =
                view.context.getText(R.string.welcomeNewUserBulletPoint1)
            welcomeBulletPoint2Text.text =
                view.context.getText(R.string.welcomeNewUserBulletPoint2)
            welcomeBulletPoint3Text.text =
                view.context.getText(R.string.welcomeNewUserBulletPoint3)
            welcomeBulletPointRow4.visibility = View.GONE
            welcomeParagraphFooter.text =
                view.context.getText(R.string.welcomeNewUserParagraphFooter)
        } else {
            welcomeNewUserParagraphHeader.visibility = View.GONE
            welcomeSubheader.text = view.context.getText(R.string.welcomeExistingUserSubheader)
            welcomeBulletPoint1Text.text =
                view.context.getText(R.string.welcomeExistingUserBulletPoint1)
            welcomeBulletPoint2Text.text =
                view.context.getText(R.string.welcomeExistingUserBulletPoint2)
            welcomeBulletPoint3Text.text =
                view.context.getText(R.string.welcomeExistingUserBulletPoint3)
            welcomeBulletPointRow4.visibility = View.VISIBLE
            welcomeParagraphFooter.text =
                view.context.getText(R.string.welcomeExistingUserParagraphFooter)
        }
    }

    private fun showLegacyAppDialog(packageId: String) {
        // A new alert is built only when none exists or the current one is not showing, so two
        // legacy prompts never stack.
        if (legacyAppAlert ==null || legacyAppAlert?.isShowing == false) {
            legacyAppAlert = this.context?.let { LegacyAppAlert(it, this, packageId) }!!
            legacyAppAlert?.show()
            legacyAppAlert?.setDescription1(
                getString(R.string.legacyapp_description, ieolMigration.getLegacyAppName(packageId))
            )
            // On cancel, offer the next installed legacy app
            legacyAppAlert?.setOnCancelListener {
                // LEGACY_APPS lives in the companion object, so a removed package is not offered
                // again by any instance for the rest of the process.
                LEGACY_APPS.remove(packageId)
                for (app in LEGACY_APPS) {
                    if(app != packageId) {
                        if (ieolMigration.doesPackageExist(app)) {
                            showLegacyAppDialog(app)
                            break
                        }
                    }
                }
            }
        }
    }

    override fun onUninstallPress(packageId: String) {
        val packageURI = Uri.parse("package:${packageId}")
        val uninstallIntent = Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI)
        // EXTRA_RETURN_RESULT asks the uninstaller to report its outcome, which arrives in
        // onActivityResult under REQUEST_CODE_UNINSTALL_SUCCESS.
        uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
        startActivityForResult(uninstallIntent, REQUEST_CODE_UNINSTALL_SUCCESS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After an uninstall, cancel() fires the cancel listener, which offers the next installed
        // legacy app. When the user backs out, dismiss() closes the prompt without firing that
        // listener, so no further app is offered.
        if (requestCode == REQUEST_CODE_UNINSTALL_SUCCESS) {
            if (resultCode == Activity.RESULT_OK) {
               legacyAppAlert?.cancel()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                legacyAppAlert?.dismiss()
            }
        }
    }

    /**
     * Implemented by the host activity so that onAttach can pick it up.
     */
    interface WelcomeFragmentListener {
        fun onGoButtonClicked()
    }

    companion object {
        private const val LEGACY_SECURITY_APP = "com.obdator.security"
        private const val LEGACY_SECURE_WEB_APP = "com.obdator.secureweb"
        private const val LEGACY_TRIAL_APP = "com.obdator.security.trial30"
        /**
         * mutableSetOf keeps insertion order, so the cancel listener tries secure web before
         * trial, which is a different order from checkLegacyApps.
         */
        private val LEGACY_APPS = mutableSetOf(
            LEGACY_SECURITY_APP,
            LEGACY_SECURE_WEB_APP,
            LEGACY_TRIAL_APP
        )
        /**
         * Preference key that, once true, suppresses the legacy-app prompt in onViewCreated.
         */
        private const val BACKUP_FLAG = "bookmark_backup"
        /**
         * Request code compared in onActivityResult to recognise the uninstall result.
         */
        private const val REQUEST_CODE_UNINSTALL_SUCCESS = 92
        private const val MY_ACCOUNT_URL = "https://account.vendor.example/personalInfo"
    }
}

/*
 * Builds the user profile screen and wires each of its sections once the view is inflated. Trial
 * accounts get a reduced page. Other accounts observe their keycodes, map them to display models,
 * and show the first two; any further keycodes are reachable through a "more" dialog. Two lateinit
 * fields are filled asynchronously, primaryKeycode from the coordinator's LiveData and
 * numberOfDaysLeft from the view model's days-left flow. Both must be set before the
 * activate-new-keycode link can be built. The keycodeItems list is shared between the keycode
 * observer and the dialog adapter.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.obdator.authy.IAuthy
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.account.viewModel.SubscriptionViewModel
import com.obdator.wsam.core.account.viewModel.SubscriptionViewModelFactory
import com.obdator.wsam.core.components.ClipboardCopy
import com.obdator.wsam.core.components.FormatLicenseName
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.KeycodeUtility
import com.obdator.wsam.core.components.LocaleUtility
import com.obdator.wsam.core.components.hide
import com.obdator.wsam.core.components.show
import com.obdator.wsam.core.components.network.api.AddKeycodeAPI
import com.obdator.wsam.core.databinding.DialogConfirmActivateNewKeycodeBinding
import com.obdator.wsam.core.databinding.DialogKeycodesWithExpiryBinding
import com.obdator.wsam.core.databinding.FragmentUserProfileDetailsBinding
import com.obdator.wsam.core.model.dashboard.KeycodeWithExpiryModel
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IAppVersionInfo
import com.obdator.wsam.core.platform.IAuthFormLaunch
import com.obdator.wsam.core.platform.IKeycodeInfo
import com.obdator.wsam.core.platform.ITrialConfirmAlert
import com.obdator.wsam.core.platform.IWrSubscriptionCoordinator
import com.obdator.wsam.core.platform.TrialConfirmAlert
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.platform.oneTrust.IOneTrustController
import com.obdator.wsam.core.views.fragments.dashboard.adapter.KeycodeWithExpiryAdapter
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * Implements ITrialConfirmAlert so that the TrialConfirmAlert shown from the upgrade button can
 * call back into endTrialToCreateAccount on this fragment.
 */
class UserProfileDetailsFragment : Fragment(), ITrialConfirmAlert {

    /**
     * Assigned in onCreateView, and every section method reads it, so none of them may run before
     * inflation.
     */
    private lateinit var binding: FragmentUserProfileDetailsBinding

    private val connChecker: IConnChecker by Injection.Registry.inject(IConnChecker::class)
    private val keycodeCheck: IKeycodeInfo by Injection.Registry.inject(IKeycodeInfo::class)
    private val dashboardAction: IDashboardAction by Injection.Registry.inject(IDashboardAction::class)
    internal val prettyTime: IPrettyTime by Injection.Registry.inject(IPrettyTime::class)
    internal val subscriptionCoordinator: IWrSubscriptionCoordinator by Injection.Registry.inject(IWrSubscriptionCoordinator::class)
    /**
     * Holds the string form of the latest days-left value. openAddKeycodePage checks isInitialized
     * on it, so the add-keycode link is skipped until one value has been collected.
     */
    private lateinit var numberOfDaysLeft: String

    /**
     * The factory calls requireContext, so the first access must happen after the fragment is
     * attached.
     */
    private val subscriptionVM: SubscriptionViewModel by viewModels {
        SubscriptionViewModelFactory(requireContext())
    }

    // refreshing the API access token
    private val authy: IAuthy by Injection.Registry.inject(IAuthy::class)

    // open external activation keycode url
    private val formLaunch: IAuthFormLaunch by Injection.Registry.inject(IAuthFormLaunch::class)

    // check if the an intent was launch to add keycode
    private val config: IAppConfigs by Injection.Registry.inject(IAppConfigs::class)
    /**
     * Set only when a non-null keycode arrives from the subscription coordinator.
     * navigateToAddNewKeycodeScreen does nothing until it is set.
     */
    private lateinit var primaryKeycode: String

    private val wrAnalyticsTracker: IWrAnalyticsTracker by Injection.Registry.inject(IWrAnalyticsTracker::class)

    /**
     * The same instance is cleared and refilled on each keycode emission and is handed directly to
     * the dialog adapter. A dialog opened later therefore reflects the most recent emission.
     */
    private val keycodeItems = ArrayList<KeycodeWithExpiryModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUserProfileDetailsBinding.inflate(inflater)
        dashboardAction.updateViewBackground(binding.root)
        // The last argument is true while a keycode-added deep link tag is still pending.
        dashboardAction.backNavigationAction(
            binding.root,
            requireContext(),
            config.getKeycodeAddedDeeplinkData().isNotEmpty()
        )
        // Stays visible until the trial branch hides it or the keycode list is rendered in
        // setKeycodeDialogInformation.
        binding.progressBar.show()
        manageOnBackPress()
        initProfileInformation()
        return binding.root
    }

    /**
     * The callback is enabled from the start and is bound to this fragment's lifecycle, so it is
     * removed when the fragment is destroyed. A back press clears the back stack and relaunches
     * the dashboard instead of popping this screen.
     */
    private fun manageOnBackPress() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                formLaunch.cleatStackAndLaunchDashboard(requireContext())
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * Order matters here: upgradeButton runs after showTrialPlanProfilePage. In a Japanese locale
     * it therefore hides the upgrade button that the trial page just showed. In the non-trial
     * branch the progress bar is hidden later by the keycode observer, not here.
     */
    private fun initProfileInformation() {
        setPrimaryKeycode()
        updateCurrentPlanInformation()
        if (subscriptionCoordinator.isAccountTypeTrial()) {
            showTrialPlanProfilePage()
            binding.progressBar.hide()
        } else {
            getKeyCodesWithExpiryDates()
            showMoreKeycodesDialog()
        }
        upgradeButton()
        appVersion()
        contactSupport()
        requestDeletionAccount()
        privacyPolicy()
        collectNumberOfDaysLeft()
        addKeycode()
        openOtConsentPreferenceCentre()
        acknowledgements()
    }

    private fun setPrimaryKeycode() {
        // Observed with the fragment, not its view, as lifecycle owner. A null emission leaves any
        // earlier value in place.
        subscriptionCoordinator.keycode.observe(this) { primaryKeycodeValue ->
            Injection.Registry.get(ILogger::class).debug { "Primary keycode received" }
            if (primaryKeycodeValue != null) {
                primaryKeycode = primaryKeycodeValue
            }
        }
    }

    private fun collectNumberOfDaysLeft() {
        // Collects only while the view is at least STARTED, and each emission overwrites the
        // stored string.
        viewLifecycleOwner.lifecycleScope.launch {
            subscriptionVM.daysLeft
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { value -> numberOfDaysLeft = value.toString() }
        }
    }

    /**
     * The trial page shows only the plan block and the upgrade button. It hides the keycode
     * sections, the contact fields and the deletion request.
     */
    private fun showTrialPlanProfilePage() {
        binding.currentPlanParent.show()
        binding.upgradePlan.show()
        binding.currentPlanDetail.text = getString(R.string.trial_plan)
        binding.primaryKeycodeParent.hide()
        binding.secondaryKeycodePlanParent.hide()
        binding.emailOrPhoneTitle.hide()
        binding.emailOrPhone.hide()
        binding.requestAccountDeletion.hide()
    }

    private fun addKeycode() {
        binding.activateNewKeycodeButton.setOnClickListener {
            launchActivateKeycodeConfirmationDialog()
        }
    }

    /**
     * The manage-preferences button is shown and wired only when OneTrust is enabled; otherwise
     * its visibility is left as the layout defines it.
     */
    private fun openOtConsentPreferenceCentre() {
        val otController = Injection.Registry.get(IOneTrustController::class)
        val isOTEnabled = otController.isOneTrustEnabled()
        if (isOTEnabled) {
            binding.managePreferences.show()
            binding.managePreferences.setOnClickListener {
                otController.triggerPreferenceCenterBanner(requireActivity())
            }
        }
    }

    // region: Activate new keycode dialog.
    private fun launchActivateKeycodeConfirmationDialog() {
        // The dialog is built around a custom layout, and both of its buttons dismiss it.
        val builder = AlertDialog.Builder(requireContext())
        val dialogBinding = DialogConfirmActivateNewKeycodeBinding
            .inflate(LayoutInflater.from(requireContext()))
        builder.setView(dialogBinding.root)
        val dialog: AlertDialog = builder.create()

        dialogBinding.btnConfirm.setOnClickListener {
            // The analytics event is logged before navigation starts, and the dialog is closed
            // whether or not navigation proceeds.
            wrAnalyticsTracker.logAnalyticsEvent("profile_activate_new_keycode")
            navigateToAddNewKeycodeScreen()
            dialog.dismiss()
        }
        dialogBinding.btnCloseDialog.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun navigateToAddNewKeycodeScreen() {
        // If no primary keycode has arrived yet, confirming only closes the dialog. On success,
        // the refreshed access token is used to build the link. On failure, a message is logged,
        // but only if the fragment still has a context.
        if (::primaryKeycode.isInitialized) {
            authy.refreshToken({
                openAddKeycodePage(it.access_token)
            }, {
                context?.getString(R.string.keycode_api_failed)?.let { message ->
                    Injection.Registry.get(ILogger::class).error { message }
                }
            })
        }
    }

    private fun openAddKeycodePage(token: String) {
        // Nothing happens if the fragment is detached or days-left has not been collected yet. The
        // API URL combines the token, the primary keycode and the days left, and is then wrapped
        // by buildUrlForActivation before being opened in a custom tab.
        context?.let { ctx ->
            if (::numberOfDaysLeft.isInitialized) {
                val apiURL = AddKeycodeAPI.buildAddKeycodeAPI(token, primaryKeycode, numberOfDaysLeft)
                formLaunch.launchKeycodeUrlInCustomTab(ctx, formLaunch.buildUrlForActivation(apiURL))
            }
        }
    }

    // region: Upgrade plan button.
    private fun upgradeButton() {
        // In a Japanese locale the button is hidden and no click listener is installed.
        val isJapaneseLocale = LocaleUtility.isJapaneseLocale()
        if (isJapaneseLocale) {
            binding.upgradePlan.hide()
        } else {
            binding.upgradePlan.show()
            updateUpgradeButtonName()
            handleOnUpgradeClick()
        }
    }

    private fun updateUpgradeButtonName() {
        if (subscriptionCoordinator.isAccountTypeTrial()) {
            binding.upgradePlan.text = requireContext().resources.getString(R.string.upgrade_plan)
        } else {
            binding.upgradePlan.text = requireContext().resources.getString(R.string.upgrade_renew_plan)
        }
    }

    private fun handleOnUpgradeClick() {
        // Trial accounts get the trial upgrade flow, other accounts open the upgrade/renew link
        binding.upgradePlan.setOnClickListener {
            wrAnalyticsTracker.logAnalyticsEvent("profile_upgrade_renew")
            // The account type is read at click time, not when the listener is installed.
            if (subscriptionCoordinator.isAccountTypeTrial()) {
                showTrialFlowAlert()
            } else {
                openSupportLink(getString(R.string.upgrade_plan_link))
            }
        }
    }

    private fun showTrialFlowAlert() {
        // Passing this as the callback target means confirming the alert ends in
        // endTrialToCreateAccount.
        TrialConfirmAlert(requireContext(), this).show()
    }

    private fun privacyPolicy() {
        binding.privacyPolicy.setOnClickListener {
            openSupportLink(getString(R.string.privacy_policy_link))
        }
    }

    private fun requestDeletionAccount() {
        binding.requestAccountDeletion.setOnClickListener {
            openSupportLink(getString(R.string.account_deletion_link))
        }
    }

    private fun contactSupport() {
        binding.contactSupport.setOnClickListener {
            openSupportLink(getString(R.string.support_url))
        }
    }

    /**
     * Every link opened through here comes from string resources. If the fragment is detached,
     * context is null and no activity is started.
     */
    private fun openSupportLink(supportLink: String) {
        val support = Intent(Intent.ACTION_VIEW, Uri.parse(supportLink))
        context?.startActivity(support)
    }
    // endregion

    private fun updateCurrentPlanInformation() {
        // repeatOnLifecycle restarts both child jobs each time the fragment reaches STARTED and
        // cancels them when it drops below. The expiry label is therefore recomputed on every
        // return to the screen.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // A positive value is treated as epoch milliseconds. Otherwise the expiry is
                    // estimated from the first days-left value; for example, 30 gives now plus 30
                    // days. If that first value is null, the label is left unchanged.
                    val licenseExpirationDate = subscriptionCoordinator.getSubscriptionExpiryTime()
                    val licenseExpireTimeStamp = if (licenseExpirationDate > 0) {
                        Date(licenseExpirationDate)
                    } else {
                        subscriptionVM.daysLeft
                            .cancellable()
                            .flowOn(Dispatchers.IO)
                            .first()
                            ?.let { Date(Instant.now().plus(it.toLong(), ChronoUnit.DAYS).toEpochMilli()) }
                    }
                    licenseExpireTimeStamp?.let {
                        binding.currentPlanExpire.text =
                            context?.getString(
                                R.string.expires,
                                prettyTime.formatDate(it, getString(R.string.general_date_format))
                            )
                    }
                }

                launch {
                    // Unlike the expiry, this keeps collecting, and each non-null license type
                    // replaces the plan text. For a trial account it can overwrite the trial
                    // label; whichever write comes last is what shows.
                    subscriptionVM.licenseType
                        .cancellable()
                        .flowOn(Dispatchers.IO)
                        .collect { licenseValue ->
                            licenseValue?.let {
                                binding.currentPlanDetail.text = FormatLicenseName.formatLicenseName(it)
                            }
                        }
                }
            }
        }
    }

    // region: Application version information.
    private fun appVersion() {
        val appVersionInfo = Injection.Registry.get(IAppVersionInfo::class)
        // Joins the version name and version code with a dot; for example, name 4.2 and code 17
        // give "4.2.17".
        val appVerCode = "${appVersionInfo.getName()}.${appVersionInfo.getCode()}"
        binding.appVersion.text = appVerCode
    }
    // endregion

    // region: Secondary keycodes fetching the keycodes with licence category.
    private fun getKeyCodesWithExpiryDates() {
        // Observed on the view lifecycle. Each emission rebuilds keycodeItems from scratch,
        // formatting each keycode with KeycodeUtility.withInterval and each end date through
        // getExpiryDate.
        keycodeCheck.getKeyCode().observe(viewLifecycleOwner) { keycodes ->
            keycodeItems.clear()
            keycodes.map { it ->
                KeycodeWithExpiryModel(
                    keycode = KeycodeUtility.withInterval(it.keycode),
                    expiryDate = getExpiryDate(it.endDate),
                    licenseCategoryName = it.licenseCategoryName,
                    isActive = it.isActive
                )
            }.also { keycodeItems.addAll(it) }
            showKeycodes(keycodeItems)
        }
    }

    /**
     * The end date is parsed with END_DATE_FORMAT and re-formatted with the app's general date
     * format. The try covers only the formatting call; a failure there is logged and returns an
     * empty string, so the expires label shows no date.
     */
    private fun getExpiryDate(keyCodeEndDate: String): String {
        val keyCodeEndDateToDate = prettyTime.stringToDate(keyCodeEndDate, END_DATE_FORMAT)
        return try {
            prettyTime.formatDate(keyCodeEndDateToDate, getString(R.string.general_date_format))
        } catch (e: Exception) {
            Injection.Registry.get(ILogger::class).error { "An exception happened while parsing the date $e" }
            ""
        }
    }

    private fun showKeycodes(keycodeItems: ArrayList<KeycodeWithExpiryModel>) {
        // When a deep link tag is pending, the tagged keycode is moved to the front and the tag is
        // cleared. Later emissions therefore keep the received order.
        val keycodeTag = config.getKeycodeAddedDeeplinkData()

        val sortedKeycodeItems = if (keycodeTag.isNotEmpty()) {
            sortKeycodeList(keycodeItems, keycodeTag).also {
                indicateNewKeycodeAdded()
            }
        } else {
            keycodeItems
        }

        binding.currentPlanParent.show()
        binding.keycodeTitle.show()
        binding.activateNewKeycodeButton.show()
        // Index 0 fills the primary section and index 1 the secondary one. If the list is shorter,
        // the missing section is left untouched.
        sortedKeycodeItems.getOrNull(0)?.let { keycode ->
            setPrimaryKeycodeInformation(keycode)
        }

        sortedKeycodeItems.getOrNull(1)?.let { keycode ->
            setSecondaryKeycodeInformation(keycode)
        }

        setKeycodeDialogInformation(sortedKeycodeItems)
    }

    private fun sortKeycodeList(
        keycodeItems: ArrayList<KeycodeWithExpiryModel>,
        keycodeTagged: String
    ): ArrayList<KeycodeWithExpiryModel> {
        // Sorting descending on a Boolean puts matches (true) first. The sort is stable, so the
        // others keep their order; for example, [A, B, C] with a tag matching C becomes [C, A, B].
        // The tag is formatted with withInterval so it compares equal to the already formatted
        // keycodes.
        return keycodeItems.sortedByDescending {
            it.keycode == KeycodeUtility.withInterval(keycodeTagged)
        }.toCollection(ArrayList())
    }

    private fun setKeycodeDialogInformation(
        sortedKeycodeItems: ArrayList<KeycodeWithExpiryModel>
    ) {
        // Two keycodes appear on the screen. With five items, the label reports 3 more; with two
        // or fewer, the label is hidden. The progress bar is hidden in every case.
        if (sortedKeycodeItems.size > MAXIMUM_KEYCODE_SHOWN_TO_USER) {
            binding.moreKeycode.text =
                context?.getString(
                    R.string.more_keycodes,
                    (sortedKeycodeItems.size - MAXIMUM_KEYCODE_SHOWN_TO_USER).toString()
                )
            binding.moreKeycode.show()
        } else {
            binding.moreKeycode.hide()
        }

        binding.progressBar.hide()
    }

    private fun setSecondaryKeycodeInformation(
        secondaryKeycode: KeycodeWithExpiryModel
    ) {
        binding.secondaryKeycodePlanParent.show()
        binding.secondaryKeycode.text = secondaryKeycode.keycode
        binding.secondaryKeycodePlan.text =
            FormatLicenseName.formatLicenseName(secondaryKeycode.licenseCategoryName)
        // Inactive keycodes have their expiry line removed from the layout entirely.
        if (!secondaryKeycode.isActive) {
            binding.secondaryKeycodeExpiry.visibility = View.GONE // Hidden
        } else {
            binding.secondaryKeycodeExpiry.visibility = View.VISIBLE // Visible
            binding.secondaryKeycodeExpiry.text =
                context?.getString(R.string.expires, secondaryKeycode.expiryDate)
        }
        copyKeycodeToClipBoard(binding.copySecondaryKeycode, secondaryKeycode.keycode)
    }

    private fun setPrimaryKeycodeInformation(
        primaryKeycode: KeycodeWithExpiryModel
    ) {
        binding.primaryKeycodeParent.show()
        binding.primaryKeycode.text = primaryKeycode.keycode
        binding.primaryKeycodePlan.text =
            FormatLicenseName.formatLicenseName(primaryKeycode.licenseCategoryName)

        // Same rule as the secondary keycode: an inactive primary keycode shows no expiry line.
        if (!primaryKeycode.isActive) {
            binding.primaryKeycodeExpiry.visibility = View.GONE // Hidden
        } else {
            binding.primaryKeycodeExpiry.visibility = View.VISIBLE // Visible
            binding.primaryKeycodeExpiry.text =
                context?.getString(R.string.expires, primaryKeycode.expiryDate)
        }
        copyKeycodeToClipBoard(binding.copyPrimaryKeycode, primaryKeycode.keycode)
    }

    private fun copyKeycodeToClipBoard(
        copyView: TextView,
        keycode: String
    ) {
        // The copied text is the interval-formatted keycode as displayed, and a toast confirms the
        // copy.
        copyView.show()
        copyView.setOnClickListener {
            context?.let { ClipboardCopy.copyToClipboard(it, keycode) }
            Toast
                .makeText(context, context?.getString(R.string.keycode_copied_toast), Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun showMoreKeycodesDialog() {
        // The dialog opens only when the device is online; otherwise the offline alert is shown
        // instead.
        binding.moreKeycode.setOnClickListener {
            if (checkConnection()) {
                launchKeycodeDialogWithExpiryDates()
            }
        }
    }

    private fun launchKeycodeDialogWithExpiryDates() {
        val builder = AlertDialog.Builder(requireContext())
        val dialogBinding = DialogKeycodesWithExpiryBinding
            .inflate(LayoutInflater.from(requireContext()))
        builder.setView(dialogBinding.root)
        val dialog: AlertDialog = builder.create()

        // The dialog lists keycodeItems in the order received, not the deep-link-sorted order used
        // on the screen.
        val adapter = KeycodeWithExpiryAdapter(keycodeItems, requireContext())
        dialogBinding.keycodesRecyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
        dialogBinding.ivClose.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun checkConnection(): Boolean {
        // Shows the offline alert as a side effect and returns false; it returns true when a
        // network is connected.
        if (!connChecker.isNetworkConnected(requireContext())) {
            connChecker.showAlertBecauseUserIsOffline(requireContext())
            return false
        }
        return true
    }

    private fun indicateNewKeycodeAdded() {
        // Clear the keycode tag
        config.clearKeycodeAddedDeeplinkData()
        binding.keycodeActivatedParent.show()
        binding.currentPlanIndicator.background = AppCompatResources.getDrawable(
            requireContext(),
            R.color.keycodeActivatedColor
        )

        binding.primaryKeycodeIndicator.background = AppCompatResources.getDrawable(
            requireContext(),
            R.color.keycodeActivatedColor
        )
    }

    private fun acknowledgements() {
        binding.acknowledgments.setOnClickListener {
            // The progress bar is shown just before navigating and is not hidden by this method.
            binding.progressBar.show()
            findNavController().navigate(R.id.action_userProfileDetailsFragment_to_acknowledgementsFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        // The result is ignored here; the call is made only so that the offline alert appears when
        // the screen resumes.
        checkConnection()
        // Close the open OT banner if it open.
        OTPublishersHeadlessSDK(requireContext()).dismissUI(requireActivity())
    }

    override fun endTrialToCreateAccount() {
        context?.let {
            // Starts the account upgrade only while the fragment is attached to a context.
            subscriptionCoordinator.launchAccountUpgrade(it, false)
        }
    }

    companion object {
        /**
         * The T and Z are quoted, so they are matched as literal characters in the end date
         * strings.
         */
        private const val END_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        /**
         * The number of keycodes rendered directly on the screen; any beyond this count are
         * counted in the "more" label.
         */
        private const val MAXIMUM_KEYCODE_SHOWN_TO_USER = 2
    }
}

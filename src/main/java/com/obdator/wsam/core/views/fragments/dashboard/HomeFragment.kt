/*
 * Dashboard home screen that builds a list of feature options from subscription flags, license
 * data, locale and VPN state, and routes taps on those options to navigation destinations.
 * onAttach creates the subscription view model, and onCreateView wires the views and starts one
 * coroutine per flag flow. Each new flag value is stored in a field and the whole option list is
 * rebuilt on the main thread. onViewCreated separately follows the shared VPN view model and
 * patches only the VPN row. Every navigation goes through one helper that acts only while the nav
 * controller is on homeFragment, and onDestroyView cancels the stored collector jobs.
 */
package com.obdator.wsam.core.views.fragments.dashboard

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.R
import com.obdator.wsam.core.accessibility.IAccessibilityQuerent
import com.obdator.wsam.core.account.model.SubscriptionFeatures
import com.obdator.wsam.core.account.viewModel.SubscriptionViewModel
import com.obdator.wsam.core.account.viewModel.SubscriptionViewModelFactory
import com.obdator.wsam.core.components.LocaleUtility
import com.obdator.wsam.core.components.scanning.DashboardScanningLayout
import com.obdator.wsam.core.model.dashboard.AccountType
import com.obdator.wsam.core.model.dashboard.OptionItem
import com.obdator.wsam.core.model.dashboard.OptionSelection
import com.obdator.wsam.core.model.dashboard.OptionStatus
import com.obdator.wsam.core.model.dashboard.ThreatDetectionState
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IDeviceDetections
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotification
import com.obdator.wsam.core.scoring.ISafetyScore
import com.obdator.wsam.core.views.fragments.dashboard.adapter.DashboardOptionsAdapter
import com.obdator.wsam.core.vpn.viewmodel.VPNViewModel
import com.obdator.wsam.core.vpn.viewmodel.VpnStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn

/**
 * Holds the dashboard state in mutable fields that the flow collectors write and setupOptions
 * reads on each rebuild.
 */
class HomeFragment : Fragment() {

    private lateinit var homeView: View
    private lateinit var userProfileIcon: AppCompatImageButton
    private lateinit var subscriptionVM: SubscriptionViewModel
    private val config: IAppConfigs by Injection.Registry.inject()
    /**
     * Handles for each subscription collector, kept so onDestroyView can cancel them when the view
     * goes away.
     */
    private var activityReportJob: Job? = null
    private var chromeSecurityJob: Job? = null
    private var pwrdMgrJob: Job? = null
    private var secureWebJob: Job? = null
    private var activityReportProJob: Job? = null
    private var vpnJob: Job? = null
    private var smsProtectionJob: Job? = null
    private var breachMonitorJob: Job? = null
    private var licenseTypeJob: Job? = null
    /**
     * The feature flags stay null until their flow emits a non-null value. The helpers compare
     * with == true or == false, so null matches neither branch and usually leads to the hidden or
     * upgrade path.
     */
    private var activityReportProFeature: Boolean? = null
    private var licenseType: String? = null
    private var activityReportFeature: Boolean? = null
    private var vpnFeature: Boolean? = null
    private var secureWebFeature: Boolean? = null
    private var chromeSecurityFeature: Boolean? = null
    private var passwordMgrFeature: Boolean? = null
    private var smsProtectionFeature: Boolean? = null
    private var breachMonitorFeature: Boolean? = null
    private val device: IDeviceDetections by Injection.Registry.inject()
    /**
     * Shared with every DashboardOptionsAdapter built in setupOptions: the adapter writes the
     * tapped option and dashboardOptionsNavigation reacts to it.
     */
    private val optionState = Observable(OptionSelection.IDLE)
    /**
     * Starts as "OTHER" and is replaced by updateLicenseCategory, which also falls back to "OTHER"
     * for unknown values.
     */
    private var accountLicenseCategory = "OTHER"
    private lateinit var optionsList: RecyclerView
    private var dashboardOptions: DashboardOptionsAdapter? = null
    /**
     * Set only when the host context implements IInflateFragments; otherwise it stays null and
     * onResume skips the call.
     */
    private var inflater: IInflateFragments? = null
    private val logger: ILogger by Injection.Registry.inject()
    private val safetyScore: ISafetyScore by Injection.Registry.inject()
    private val wrAnalyticsTracker: IWrAnalyticsTracker by Injection.Registry.inject()
    private lateinit var rootConstraintLayoutHomeFragment: ConstraintLayout
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Scoped to the activity, so VPN state is shared with the other screens that use this view
     * model.
     */
    internal val vpnViewModel: VPNViewModel by activityViewModels()
    /**
     * Assumed Disconnected until the first uiState emission arrives in onViewCreated.
     */
    internal var vpnStatus: VpnStatus = VpnStatus.Disconnected

    companion object {
        /**
         * Compared case-insensitively, so "plus" and "Plus" both match in
         * shouldShowBreachMonitorOption.
         */
        private const val PLUS_LICENSE = "PLUS"
    }

    /**
     * Creating the view model here, scoped to the fragment, makes subscriptionVM ready before
     * onCreateView subscribes to its flows, and lets it outlive view recreation.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IInflateFragments) {
            inflater = context
        }
        subscriptionVM = ViewModelProvider(
            this,
            SubscriptionViewModelFactory(requireContext())
        )[SubscriptionViewModel::class.java]
    }

    /**
     * The order matters. initViews must run before showProfilePage, which clicks userProfileIcon,
     * and before setupOptions, which fills the lateinit optionsList. sharedPreferences must be set
     * before any tap can read it. The first setupOptions call runs with all flags still null.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        homeView = inflater.inflate(R.layout.fragment_home, container, false)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

        initViews(homeView)

        // Collects the raw license type into licenseType; it is read later by
        // shouldShowBreachMonitorOption.
        getLicenseType()

        showProfilePage()

        observeAccountsDatabase()

        setupOptions()

        dashboardOptionsNavigation()

        // Both safety score updates are taken once per view creation, not again when the values
        // change later.
        setSafetyScoreForChrome()

        setSafetyScoreForSms()

        return homeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showSMSThreatDetection()

        // repeatOnLifecycle(STARTED) stops collecting when the view stops and restarts collecting
        // when it starts again. Because the scope belongs to viewLifecycleOwner, this collector
        // ends with the view on its own.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vpnViewModel.uiState.collect { state ->
                    vpnStatus = state.status
                    updateVpnStatusInAdapter()
                }
            }
        }
    }

    /**
     * Opens the SMS scan screen at once if a bad SMS was flagged. The navigation helper ignores
     * this unless the current destination is homeFragment.
     */
    private fun showSMSThreatDetection() {
        if (config.isBadSMSDetected()) {
            navigateFromHomeFragmentToRequestedFragmentWithAnalytics(R.id.action_homeFragment_to_smsScanFragment, "dashboard_sms_security_click")
        }
    }

    private fun setSafetyScoreForChrome() {
        safetyScore.updateScore("chromeSecurityActivation", isChromeEnabled())
    }

    private fun setSafetyScoreForSms() {
        safetyScore.updateScore("smsSecurityEnabled", config.getSmsEnabledState())
    }

    /**
     * When deep-link key-code data is present, it cancels the expiration notification and then
     * simulates a tap on the profile icon. This relies on initViews having already installed the
     * click listener.
     */
    private fun showProfilePage() {
        if (config.getKeycodeAddedDeeplinkData().isNotEmpty()) {
            context?.let { ctx ->
                Injection.Registry.get<INotificationController>().cancelNotification(
                    ctx,
                    WrNotification.Expiration(ctx)
                )
            }
            userProfileIcon.callOnClick()
        }
    }

    override fun onResume() {
        super.onResume()
        wrAnalyticsTracker.logScreenViewEvent("Dashboard", "HomeFragment")
        inflater?.inflateFragments()
        // Asks the VPN view model to check the status again; any change comes back through the
        // uiState collector in onViewCreated.
        vpnViewModel.verifyVpnStatus()
    }

    /**
     * Collects the subscription feature flags and the license category
     * and rebuilds the menu options on every change.
     */
    private fun observeAccountsDatabase() {
        // Each flag gets its own job from collectFeatureFlow; every emission ends in a full menu
        // rebuild through updateFeature.
        secureWebJob = collectFeatureFlow(
            subscriptionVM.secureWeb,
            SubscriptionFeatures.Features.SecureBrowser
        )
        chromeSecurityJob = collectFeatureFlow(
            subscriptionVM.chromeSecurity,
            SubscriptionFeatures.Features.ChromeSecurity
        )
        pwrdMgrJob = collectFeatureFlow(
            subscriptionVM.passwordManager,
            SubscriptionFeatures.Features.PasswordManager
        )
        activityReportJob = collectFeatureFlow(
            subscriptionVM.activityReporting,
            SubscriptionFeatures.Features.ActivityReporting
        )
        activityReportProJob = collectFeatureFlow(
            subscriptionVM.activityReportPro,
            SubscriptionFeatures.Features.ActivityReportPro
        )
        vpnJob = collectFeatureFlow(
            subscriptionVM.vpn,
            SubscriptionFeatures.Features.VPN
        )
        smsProtectionJob = collectFeatureFlow(
            subscriptionVM.smsProtection,
            SubscriptionFeatures.Features.SMSProtection
        )
        breachMonitorJob = collectFeatureFlow(
            subscriptionVM.breachMonitor,
            SubscriptionFeatures.Features.BreachMonitor
        )
        // Unlike the feature flows, this collector does not use repeatOnLifecycle, so it keeps
        // running while the fragment is stopped until onDestroyView cancels it. Null categories
        // are skipped.
        licenseTypeJob = lifecycleScope.launch {
            subscriptionVM.licenseCategory
                .cancellable()
                .flowOn(Dispatchers.IO)
                .collect { value ->
                    value?.let {
                        updateLicenseCategory(it)
                    }
                }
        }
    }

    /**
     * flowOn(Dispatchers.IO) moves only the upstream work to IO; collect runs in lifecycleScope.
     * Null values are dropped, so the field keeps its last non-null value.
     */
    private fun collectFeatureFlow(flow: Flow<Boolean?>, feature: SubscriptionFeatures.Features): Job {
        return lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                flow
                    .cancellable()
                    .flowOn(Dispatchers.IO)
                    .collect { value ->
                        value?.let {
                            updateFeature(it, feature)
                        }
                    }
            }
        }
    }

    /**
     * Stores the value in the field that matches the feature, then rebuilds the entire option
     * list. A feature with no branch here still causes a rebuild but changes no state.
     */
    internal suspend fun updateFeature(value: Boolean, feature: SubscriptionFeatures.Features) {
        when (feature) {
            SubscriptionFeatures.Features.ActivityReporting -> activityReportFeature = value
            SubscriptionFeatures.Features.ChromeSecurity -> chromeSecurityFeature = value
            SubscriptionFeatures.Features.PasswordManager -> passwordMgrFeature = value
            SubscriptionFeatures.Features.SecureBrowser -> secureWebFeature = value
            SubscriptionFeatures.Features.ActivityReportPro -> activityReportProFeature = value
            SubscriptionFeatures.Features.VPN -> vpnFeature = value
            SubscriptionFeatures.Features.SMSProtection -> smsProtectionFeature = value
            SubscriptionFeatures.Features.BreachMonitor -> breachMonitorFeature = value
            else -> { }
        }
        updateMenuOptions()
    }

    /**
     * AccountType.licenseValueOf throws IllegalArgumentException for an unrecognised value; that
     * case is logged and mapped to "OTHER" instead of failing the collector.
     */
    internal suspend fun updateLicenseCategory(value: String) {
        accountLicenseCategory = try {
            AccountType.licenseValueOf(value).toString()
        } catch (e: IllegalArgumentException) {
            logger.debug { "Invalid License type received: ${e.message}"}
            "OTHER"
        }
        updateMenuOptions()
    }

    /**
     * Switches to Main because setupOptions inflates drawables and replaces the RecyclerView
     * adapter, which must happen on the UI thread.
     */
    private suspend fun updateMenuOptions() {
        withContext(Dispatchers.Main) {
            setupOptions()
        }
    }

    private fun dashboardOptionsNavigation() {
        // The subscription is tied to the fragment as owner. Each branch checks view, so a
        // selection that arrives after the view is destroyed does nothing.
        optionState.subscribe(this) { _, option ->
            when (option) {
                OptionSelection.WEBROOT_FOR_CHROME -> {
                    view?.let {
                        navigateFromHomeFragmentToRequestedFragmentWithAnalytics(R.id.action_homeFragment_to_webrootForChromeFragment, "dashboard_webroot_chrome_click")
                    }
                }
                OptionSelection.PASSWORD_MANAGER -> {
                    view?.let {
                        navigateFromHomeFragmentToRequestedFragmentWithAnalytics(getPwdManagerResourceId(), "dashboard_pwd_mgr_click")
                    }
                }
                OptionSelection.ACTIVITY_REPORTING -> {
                    view?.let {
                        navigateFromHomeFragmentToRequestedFragmentWithAnalytics(getActivityReportResId(), "dashboard_reporting_click")
                    }
                }
                OptionSelection.ACTIVITY_REPORTING_PRO -> {
                    view?.let {
                        navigateFromHomeFragmentToRequestedFragmentWithAnalytics(R.id.action_homeFragment_to_activityReportProFragment, "dashboard_reporting_pro_click")
                    }
                }
                OptionSelection.VPN -> {
                    view?.let {
                        // Marking VPN as discovered makes the next setupOptions call use ic_vpn
                        // instead of ic_vpn_new.
                        config.markFeatureDiscovered(OptionSelection.VPN)
                        navigateFromHomeFragmentToRequestedFragmentWithAnalytics(getVPNFragmentId(), "vpn_option_click")
                    }
                }
                OptionSelection.SMS_THREAT_DETECTION -> {
                    view?.let {
                        navigateFromHomeFragmentToRequestedFragmentWithAnalytics(getScanFragmentAction(), "dashboard_sms_security_click")
                    }
                }
                OptionSelection.BREACH_MONITOR -> {
                    view?.let {
                        navigateFromHomeFragmentToRequestedFragmentWithAnalytics(getBreachMonitorAction(), "dashboard_breach_monitor_click")
                    }
                }
                else -> {
                    // IDLE and any unhandled selection land here and are logged as errors rather
                    // than navigating.
                    logger.error { getString(R.string.idle_option_state) }
                }
            }
        }
    }

    /**
     * Only an explicit false sends the user to the upgrade screen. For example, with vpnFeature
     * null and vpn_info_shown unset, the result is the VPN description screen; once the flag is
     * set, the result is the VPN screen itself.
     */
    private fun getVPNFragmentId(): Int {
        if (vpnFeature == false) {
            return R.id.action_homeFragment_to_vpnPlanUpgradeFragment
        } else {
            if (isVPNInfoShown()) {
                return R.id.action_homeFragment_to_vpnFragment
            }
            return R.id.action_homeFragment_to_vpnDescriptionFragment
        }
    }

    /**
     * Defaults to false when the key was never written.
     */
    private fun isVPNInfoShown(): Boolean {
        return sharedPreferences.getBoolean("vpn_info_shown", false)
    }

    /**
     * Only true opens the feature; null and false both lead to the upgrade screen. The SMS,
     * password manager and activity report helpers below follow the same rule.
     */
    private fun getBreachMonitorAction(): Int {
        return if (breachMonitorFeature == true) {
            R.id.action_homeFragment_to_breachMonitorNavigation
        } else {
            R.id.action_homeFragment_to_breachMonitorUpgradeFragment
        }
    }

    private fun getScanFragmentAction(): Int = if (smsProtectionFeature == true) {
        R.id.action_homeFragment_to_smsScanFragment
    } else {
        R.id.action_homeFragment_to_smsScanUpgradeFragment
    }

    private fun getPwdManagerResourceId(): Int = if (passwordMgrFeature ==  true) {
        R.id.action_homeFragment_to_passwordManagerFragment
    } else {
        R.id.action_homeFragment_to_passwordManagerUpgradeFragment
    }

    private fun getActivityReportResId(): Int = if ( isActivityReportAllowed() ) {
        R.id.action_homeFragment_to_activityReportFragment
    } else {
        R.id.action_homeFragment_to_activityReportUpgrade
    }

    /**
     * Builds a brand-new adapter on every call instead of updating items in place. The row order
     * is fixed: Chrome, SMS, breach monitor, activity report pro, activity report, VPN, password
     * manager. Every row except VPN is given HIDDEN status.
     */
    private fun setupOptions() {
        val options: MutableList<OptionItem> = mutableListOf()

        secureWebFeature = false
        options.add(
            OptionItem(
                AppCompatResources.getDrawable(requireContext(), getChromeIcon()),
                getString(R.string.webroot_for_chrome),
                getString(R.string.webroot_chrome_description),
                OptionSelection.WEBROOT_FOR_CHROME,
                OptionStatus.HIDDEN
            )
        )

        options.add(
            OptionItem(
                AppCompatResources.getDrawable(requireContext(), getSMSIcon()),
                getString(R.string.sms_scan_title),
                getString(R.string.sms_option_description),
                OptionSelection.SMS_THREAT_DETECTION,
                OptionStatus.HIDDEN
            )
        )

        // The locale, license and flag rules for this row live in shouldShowBreachMonitorOption.
        if (shouldShowBreachMonitorOption()) {
            options.add(
                OptionItem(
                    AppCompatResources.getDrawable(requireContext(), R.drawable.ic_breach_monitor),
                    getString(R.string.breach_monitor_title),
                    getString(R.string.breach_monitor_option_description),
                    OptionSelection.BREACH_MONITOR,
                    OptionStatus.HIDDEN
                )
            )
        }

        // The pro row and the plain activity report row cannot both appear: pro needs true and
        // plain needs false. While the pro flag is still null, neither row appears.
        if (activityReportProFeature == true) {
            options.add(
                OptionItem(
                    AppCompatResources.getDrawable(requireContext(), R.drawable.ic_activity_report_pro),
                    getString(R.string.activity_report_pro),
                    getString(R.string.activity_report_pro_description),
                    OptionSelection.ACTIVITY_REPORTING_PRO,
                    OptionStatus.HIDDEN
                )
            )
        }

        if (isActivityReportOptionAvailable()) {
            options.add(
                OptionItem(
                    AppCompatResources.getDrawable(requireContext(), R.drawable.ic_activity_report_enabled),
                    getString(R.string.activity_report),
                    getString(R.string.activity_report_description),
                    OptionSelection.ACTIVITY_REPORTING,
                    OptionStatus.HIDDEN
                )
            )
        }

        // VPN visible and enabled field
        if (isVPNOptionAllowed()) {
            // The status is shown only when the subscription includes VPN. For example, vpnFeature
            // true with Connected gives CONNECTED, while vpnFeature null gives HIDDEN even when
            // connected.
            val vpnOptionStatus = if (vpnFeature == true) {
                when (vpnStatus) {
                    is VpnStatus.Connected -> OptionStatus.CONNECTED
                    is VpnStatus.Disconnected -> OptionStatus.DISCONNECTED
                    else -> OptionStatus.HIDDEN
                }
            } else {
                OptionStatus.HIDDEN
            }
            // The "new" icon is used until the VPN option has been opened once, which sets the
            // discovered flag.
            val vpnId = if (config.isFeatureDiscovered(OptionSelection.VPN)) {
                R.drawable.ic_vpn
            } else {
                R.drawable.ic_vpn_new
            }
            options.add(
                OptionItem(
                    AppCompatResources.getDrawable(requireContext(), vpnId),
                    getString(R.string.vpn),
                    getString(R.string.vpn_option_description),
                    OptionSelection.VPN,
                    vpnOptionStatus
                )
            )
        }

        options.add(
            OptionItem(
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_password_management),
                getString(R.string.password_manager),
                getString(R.string.password_manager_description),
                OptionSelection.PASSWORD_MANAGER,
                OptionStatus.HIDDEN
            )
        )

        // Passing the same optionState keeps taps on every rebuilt adapter routed to
        // dashboardOptionsNavigation. The layout manager is also replaced on every rebuild.
        dashboardOptions = DashboardOptionsAdapter(options, requireContext(), optionState)
        optionsList.layoutManager = LinearLayoutManager(requireContext())
        optionsList.adapter = dashboardOptions
    }

    /**
     * Runs on IO in a standalone CoroutineScope, not a lifecycle scope. distinctUntilChanged skips
     * repeated values. Storing licenseType does not rebuild the menu; a new value takes effect at
     * the next rebuild caused by another flow.
     */
    private fun getLicenseType() {
        CoroutineScope(Dispatchers.IO).launch {
            subscriptionVM.licenseType
                .distinctUntilChanged()
                .collect { value ->
                    value?.let {
                        licenseType = value
                        logger.debug { "Current License Type: ${licenseType}" }
                    }
                }
        }
    }

    /**
     * Outside the Japanese locale, the row is always shown. In the Japanese locale, a PLUS license
     * hides it; otherwise breachMonitorFeature must be true. Example: Japanese locale, licenseType
     * "plus", flag true gives false.
     */
    private fun shouldShowBreachMonitorOption(): Boolean {
        if (!LocaleUtility.isJapaneseLocale()) {
            return true
        }

        if (licenseType?.equals(PLUS_LICENSE, ignoreCase = true) == true) {
            return false
        }

        return breachMonitorFeature == true
    }

    /**
     * In the Japanese locale, a null vpnFeature hides the VPN row until the flag arrives as true.
     */
    private fun isVPNOptionAllowed(): Boolean {
        // non-japanese locale or vpnFeature exists
        return !LocaleUtility.isJapaneseLocale() || vpnFeature == true
    }

    /**
     * Because it needs an explicit false, a null pro flag hides this row in every locale.
     */
    private fun isActivityReportOptionAvailable(): Boolean {
        // activity report pro feature does not exist AND (non-japanese locale OR activityReportFeature exists)
        return activityReportProFeature == false &&
                (!LocaleUtility.isJapaneseLocale() || activityReportFeature == true)
    }

    private fun getSMSIcon(): Int {
        return if (config.getSmsEnabledState()) {
            R.drawable.ic_sms_scan_enabled
        } else {
            R.drawable.ic_sms_scan_disabled
        }
    }

    /**
     * Used only for navigation; a null flag counts as not allowed and routes to the upgrade
     * screen.
     */
    private fun isActivityReportAllowed(): Boolean {
        logger.debug { "***DebugHomeFragment::isActivityReportAllowed::activityReportFeature = $activityReportFeature" }
        return this.activityReportFeature == true
    }

    /**
     * On ChromeOS the plain Chrome icon is used whatever the enabled state; elsewhere the icon
     * reflects isChromeEnabled.
     */
    private fun getChromeIcon(): Int =
        if (device.isDeviceChromeOS()) {
            R.drawable.icon_webroot_for_chrome
        } else {
            getChromeIconForWMS()
        }

    private fun getChromeIconForWMS() = if (isChromeEnabled()) {
        R.drawable.ic_webroot_for_chrome_enabled
    } else {
        R.drawable.ic_webroot_for_chrome_disabled
    }

    /**
     * True only when the config switch is on and the accessibility service is enabled; the same
     * value also feeds the safety score.
     */
    private fun isChromeEnabled(): Boolean =
        (Injection.Registry.get<IAppConfigs>().chromeSecurityEnabled() &&
                Injection.Registry.get<IAccessibilityQuerent>().isAccessibilityEnabled(requireContext()))

    /**
     * Must run before any step that reads optionsList, userProfileIcon or
     * rootConstraintLayoutHomeFragment, because those are lateinit.
     */
    private fun initViews(view: View) {

        rootConstraintLayoutHomeFragment =
            view.findViewById(R.id.rootConstraintLayoutHomeFragment)

        userProfileIcon = view.findViewById(R.id.userProfileIcon)
        userProfileIcon.setOnClickListener {
            navigateFromHomeFragmentToRequestedFragmentWithAnalytics(R.id.action_homeFragment_to_userProfileDetailsFragment, "profile_icon_click")
        }
        val scanFrameLayout = view.findViewById<FrameLayout>(R.id.scanFrame)
        scanFrameLayout.addView(
            DashboardScanningLayout(requireContext()).apply {
                // The scanning view reports SAFE or UNSAFE, and the root background drawable is
                // swapped to match. The when covers both states, so no else branch is needed.
                setSwapViewBackground(object : ISwapViewBackground {
                    override fun updateBackgroundResourceFromThreatDetectionState(
                        threatState: ThreatDetectionState
                    ) {
                        val background =
                            when (threatState) {
                                ThreatDetectionState.SAFE -> R.drawable.img_bg_device_safe
                                ThreatDetectionState.UNSAFE -> R.drawable.img_bg_device_unsafe
                            }
                        rootConstraintLayoutHomeFragment.background =
                            AppCompatResources.getDrawable(
                                view.context,
                                background
                            )
                    }
                })

            }
        )

        // The divider is added once here, because setupOptions replaces only the layout manager
        // and the adapter.
        optionsList = view.findViewById(R.id.options_list_view)
        optionsList.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )

    }

    /**
     * Requires the activity to host dashboard_nav_host_fragment; the non-null cast throws if the
     * activity or that fragment is missing.
     */
    private fun navigateFromHomeFragmentToRequestedFragmentWithAnalytics(resourceId: Int, logEvent: String) {
        val navHostFragment = activity?.supportFragmentManager?.findFragmentById(
            R.id.dashboard_nav_host_fragment
        ) as NavHostFragment
        val navController = navHostFragment.navController

        // Navigation and the analytics event happen only while the current destination is
        // homeFragment. A second tap after leaving, or an early auto-navigation, is ignored and
        // not logged.
        navController.currentDestination?.let { destination ->
            if (destination.id == R.id.homeFragment) {
                navController.navigate(resourceId)
                wrAnalyticsTracker.logAnalyticsEvent(logEvent)
            }
        }
    }

    /**
     * These jobs run in the fragment's lifecycleScope, which lives longer than the view. Without
     * cancelling them here, each recreation of the view would add another set of collectors.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        licenseTypeJob?.cancel()
        activityReportJob?.cancel()
        chromeSecurityJob?.cancel()
        pwrdMgrJob?.cancel()
        secureWebJob?.cancel()
        activityReportProJob?.cancel()
        vpnJob?.cancel()
        smsProtectionJob?.cancel()
        breachMonitorJob?.cancel()
    }

    /**
     * Updates only the VPN row in the current adapter, without rebuilding the list. It does
     * nothing before the first adapter exists or when vpnFeature is not true, matching the HIDDEN
     * status setupOptions gives in that case.
     */
    internal fun updateVpnStatusInAdapter() {
        if (dashboardOptions != null && vpnFeature == true) {
            val vpnOptionStatus = when (vpnStatus) {
                is VpnStatus.Connected -> OptionStatus.CONNECTED
                is VpnStatus.Disconnected -> OptionStatus.DISCONNECTED
                else -> OptionStatus.HIDDEN
            }
            dashboardOptions?.updateVpnStatus(vpnOptionStatus)
        }
    }
}

/*
 * Maps each service interface to a memory model and to the concrete object returned for it. The
 * init block registers each interface as a Registered entry with its KClass, a MEMORY_MODEL of
 * CREATE or KEEP and a boolean flag, and generate turns a requested KClass into an instance by
 * testing equality against each interface. The held processor is the shared input: it supplies the
 * Context many components are built with, its isMainProcess picks real or sandbox classes, and it
 * is itself returned for IProcessor. A new registration needs its own branch in generate, as an
 * unmatched class yields null.
 */
package com.obdator.wsam.core.platform

import android.app.Application

import com.obdator.authy.Authy
import com.obdator.authy.IAuthy
import com.obdator.fullthrottle.FullThrottle
import com.obdator.fullthrottle.IFullThrottle
import com.obdator.voodoo.platform.ILastScanTime
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.platform.IPollable
import com.obdator.voodoo.platform.ITimer
import com.obdator.voodoo.platform.LastScanTime
import com.obdator.voodoo.platform.Pollable
import com.obdator.voodoo.platform.Timer
import com.obdator.voodoo.structure.registry.MEMORY_MODEL
import com.obdator.voodoo.structure.registry.Registered
import com.obdator.voodoo.structure.registry.Registry
import com.obdator.wsam.core.accessibility.AccessibilityQuerent
import com.obdator.wsam.core.accessibility.IAccessibilityQuerent
import com.obdator.wsam.core.breachMonitor.BreachResultsCacheManager
import com.obdator.wsam.core.breachMonitor.IBreachResultsCacheManager
import com.obdator.wsam.core.browsing.IAllowlist
import com.obdator.wsam.core.browsing.IBlockPage
import com.obdator.wsam.core.browsing.IBrowserController
import com.obdator.wsam.core.browsing.RemoteBrowserController
import com.obdator.wsam.core.browsing.SecureBlockPage
import com.obdator.wsam.core.browsing.SecureBrowserAllowlist
import com.obdator.wsam.core.components.ConnChecker
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.IPrettyTime
import com.obdator.wsam.core.components.PrettyTimeFormat
import com.obdator.wsam.core.messageProtection.IURLDetermination
import com.obdator.wsam.core.messageProtection.IURLReputationFetcher
import com.obdator.wsam.core.messageProtection.URLDetermination
import com.obdator.wsam.core.messageProtection.URLReputationFetcher
import com.obdator.wsam.core.messageProtection.service.IRcsReader
import com.obdator.wsam.core.messageProtection.service.ISmsReader
import com.obdator.wsam.core.messageProtection.service.RcsReader
import com.obdator.wsam.core.messageProtection.service.SmsReader
import com.obdator.wsam.core.model.AccSetPermissionsModel
import com.obdator.wsam.core.model.AccSetPromptModel
import com.obdator.wsam.core.model.ExpirationDateModel
import com.obdator.wsam.core.model.IAccSetPermissionsModel
import com.obdator.wsam.core.model.IAccSetPromptModel
import com.obdator.wsam.core.model.IExpirationDateModel
import com.obdator.wsam.core.model.IMediaPermissionsModel
import com.obdator.wsam.core.model.IScanningModel
import com.obdator.wsam.core.model.IWtsInstructionModel
import com.obdator.wsam.core.model.MediaPermissionsModel
import com.obdator.wsam.core.model.ScanningModel
import com.obdator.wsam.core.model.WtsInstructionModel
import com.obdator.wsam.core.platform.analytics.Analytics
import com.obdator.wsam.core.platform.analytics.IAnalytics
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.platform.analytics.WrAnalyticsTracker
import com.obdator.wsam.core.platform.controllers.notifications.ExpirationNotificationController
import com.obdator.wsam.core.platform.controllers.notifications.IExpirationNotification
import com.obdator.wsam.core.platform.controllers.notifications.INotificationController
import com.obdator.wsam.core.platform.controllers.notifications.WrNotificationController
import com.obdator.wsam.core.platform.controllers.permissions.IPermissionController
import com.obdator.wsam.core.platform.controllers.permissions.WrPermissionController
import com.obdator.wsam.core.platform.deviceCheck.DeviceDeactivationStatus
import com.obdator.wsam.core.platform.deviceCheck.IDeviceActivationStatus
import com.obdator.wsam.core.platform.oneTrust.IOneTrustController
import com.obdator.wsam.core.platform.oneTrust.OneTrustController
import com.obdator.wsam.core.platform.reports.AppThreatReporting
import com.obdator.wsam.core.platform.reports.IAppThreatReporting
import com.obdator.wsam.core.platform.scanning.CoreAvWrapper
import com.obdator.wsam.core.platform.scanning.IAVController
import com.obdator.wsam.core.platform.scanning.SandboxAV
import com.obdator.wsam.core.platform.skyEvent.CheckAppVersionOrOSUpdated
import com.obdator.wsam.core.platform.skyEvent.ICheckUpgrade
import com.obdator.wsam.core.platform.state.ComponentStateHandler
import com.obdator.wsam.core.platform.state.IComponentStateHandler
import com.obdator.wsam.core.platform.state.IWrStateManager
import com.obdator.wsam.core.platform.state.WrStateManager
import com.obdator.wsam.core.scoring.ISafetyScore
import com.obdator.wsam.core.scoring.SafetyScore
import com.obdator.wsam.core.views.fragments.dashboard.DashboardAction
import com.obdator.wsam.core.views.fragments.dashboard.IDashboardAction
import com.obdator.wsam.core.vpn.IVpnConfigurationStore
import com.obdator.wsam.core.vpn.IVpnSessionStore
import com.obdator.wsam.core.vpn.VPNConfigurationStore
import com.obdator.wsam.core.vpn.VpnSessionStore
import com.obdator.wsam.core.vpn.sdk.IVpnSdkManager
import com.obdator.wsam.core.vpn.sdk.VpnSdkManager
import com.obdator.wsam.core.vpn.viewmodel.IVpnConnectionTimerManager
import com.obdator.wsam.core.vpn.viewmodel.IVpnCredentialsManager
import com.obdator.wsam.core.vpn.viewmodel.IVpnLocationManager
import com.obdator.wsam.core.vpn.viewmodel.IVpnSessionManager
import com.obdator.wsam.core.vpn.viewmodel.IVpnStateOrchestrator
import com.obdator.wsam.core.vpn.viewmodel.VpnConnectionTimerManager
import com.obdator.wsam.core.vpn.viewmodel.VpnCredentialsManager
import com.obdator.wsam.core.vpn.viewmodel.VpnLocationManager
import com.obdator.wsam.core.vpn.viewmodel.VpnSessionManager
import com.obdator.wsam.core.vpn.viewmodel.VpnStateOrchestrator

import kotlin.reflect.KClass

/**
 * Use this registry to register interfaces that need to be initiated when an instance is being generated
 * Provided values for initiation are (naturally) mapped by matching interface and class. The class must implement the interface.
 *
 * If you need to generate the class with static methods, return the class itself in place of casting it towards a class or interface.
 * A good example of this is the Authy class.
 *
 */
class WSAMRegistry(
    var processor: IProcessor // processor where you ask for components from.
) : Registry() {

    /**
     * Runs during construction and names only interfaces, never concrete classes. The class chosen
     * for each interface lives solely in generate, so changing an implementation means editing
     * generate, while changing how an interface is kept means editing its entry here.
     */
    init {
        // Put the subT class and the type of memory model you want for it.
        addToRegistry(Registered(ITimer::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(ITimer::class, MEMORY_MODEL.CREATE, false))
        // IAuthy is registered as CREATE, yet generate returns the Authy object itself rather than
        // constructing one. Whatever the memory model does, every request for IAuthy therefore
        // ends with that same shared object.
        addToRegistry(Registered(IAuthy::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(IPollable::class, MEMORY_MODEL.CREATE, false))
        // IProcessor is CREATE, but generate returns the registry's own processor. Every request
        // yields whichever object the processor property holds at that moment, not a fresh one.
        addToRegistry(Registered(IProcessor::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(IBlockPage::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(IConnChecker::class, MEMORY_MODEL.CREATE, false))
        // IFullThrottle behaves like IAuthy: CREATE here, but generate hands back the FullThrottle
        // object itself each time.
        addToRegistry(Registered(IFullThrottle::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(ILegacyUpgrade::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(ISecureDataStore::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(IAccessibilityQuerent::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(IComponentStateHandler::class, MEMORY_MODEL.CREATE, false))
        // ILogger is the only entry registered with the third argument set to true; every other
        // entry here passes false.
        addToRegistry(Registered(ILogger::class, MEMORY_MODEL.KEEP, true))
        // KEEP entries start here, but the list is not grouped strictly by model. CREATE entries
        // reappear below for the message readers, URL determination, two activation and dialog
        // interfaces, and the screen models.
        addToRegistry(Registered(IAllowlist::class, MEMORY_MODEL.KEEP, false))
        // IAppConfigs and IAVController on the next line are KEEP, and their concrete classes
        // depend on processor.isMainProcess as read inside generate.
        addToRegistry(Registered(IAppConfigs::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IAVController::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IWrStateManager::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IUpgradeMetrics::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IDeviceDetections::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IBrowserController::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IPermissionController::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(INotificationController::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IExpirationNotification::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IWrSubscriptionCoordinator::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IDeviceRootCheck::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IEOLMigration::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IIntegrityCheck::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IPrettyTime::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(ILastScanTime::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IKeycodeInfo::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IExponentialBackOff::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IAppThreatReporting::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IWebThreatReporter::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(ICheckUpgrade::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IAppVersionInfo::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IPackageFilterHelper::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IAuthFormLaunch::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IWrAnalyticsTracker::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(ILaunchAction::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IDashboardAction::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IAnalytics::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IOneTrustController::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(ISafetyScore::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IVirtualDeviceCheck::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IDeviceActivationStatus::class, MEMORY_MODEL.KEEP, false))
        // The SMS reader, RCS reader and URL determination are CREATE, while the threat notifier
        // and URL reputation fetcher registered just after them are KEEP.
        addToRegistry(Registered(ISmsReader::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(IRcsReader::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(IURLDetermination::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(IThreatNotifier::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IURLReputationFetcher::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IWrRedbullActivation::class, MEMORY_MODEL.CREATE, false))
        // ICommonDialog is CREATE, but generate returns the CommonDialog object itself, as it does
        // for Authy and FullThrottle.
        addToRegistry(Registered(ICommonDialog::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(IBreachResultsCacheManager::class, MEMORY_MODEL.KEEP, false))
        // The eight VPN interfaces from here through IVpnStateOrchestrator are all KEEP. Of these,
        // generate builds the two stores and the SDK manager from processor.context, and the other
        // five with no arguments.
        addToRegistry(Registered(IVpnConfigurationStore::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IVpnSessionStore::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IVpnSdkManager::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IVpnConnectionTimerManager::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IVpnLocationManager::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IVpnSessionManager::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IVpnCredentialsManager::class, MEMORY_MODEL.KEEP, false))
        addToRegistry(Registered(IVpnStateOrchestrator::class, MEMORY_MODEL.KEEP, false))
        // The six model interfaces from here to the end of the block are CREATE, and generate
        // builds each of them with no arguments.
        addToRegistry(Registered(IAccSetPermissionsModel::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(IAccSetPromptModel::class, MEMORY_MODEL.CREATE, false))
        addToRegistry(Registered(IMediaPermissionsModel::class, MEMORY_MODEL.CREATE,false))
        addToRegistry(Registered(IWtsInstructionModel::class, MEMORY_MODEL.CREATE,false))
        addToRegistry(Registered(IExpirationDateModel::class, MEMORY_MODEL.CREATE,false))
        addToRegistry(Registered(IScanningModel::class, MEMORY_MODEL.CREATE,false))
    }

    /**
     * Add your generation rules here.
     */
    override fun generate(cast: KClass<*>): Any? {
        // Matching is exact KClass equality, and the first matching branch returns. Asking for a
        // concrete class such as AppConfigs::class, or for a sub-interface, matches nothing and
        // falls through to null. Order affects only cost; for example, IVpnStateOrchestrator is
        // tested against every earlier interface before it matches.
        if (cast == IAppConfigs::class) { // the main process gets the real implementation, other processes a sandbox one.
            // processor.isMainProcess and processor.context are read on each call. Assigning a
            // different object to the var processor therefore changes what later calls build,
            // while objects built earlier keep what they received.
            return if (processor.isMainProcess) { AppConfigs(processor.context) } else { SandboxAppConfig() }
        }
        // In all three process-dependent branches, only the main-process class receives
        // processor.context; SandboxAppConfig, SandboxAV and SandboxDataStore are built with no
        // arguments.
        if (cast == IAVController::class) { // the main process gets the real implementation, other processes a sandbox one.
            return if (processor.isMainProcess) { CoreAvWrapper(processor.context) } else { SandboxAV() }
        }
        if (cast == ISecureDataStore::class) { // the main process gets the real implementation, other processes a sandbox one.
            return if (processor.isMainProcess) { SecureDataStore(processor.context) } else { SandboxDataStore() }
        }
        // No new object is made here: callers asking for IProcessor share the instance this
        // registry was constructed with, or the one assigned to processor later.
        if (cast == IProcessor::class) {
            return processor
        }
        // A new WsamLogger is constructed on every call of this method. Any reuse of a logger
        // comes from outside generate, not from this branch.
        if (cast == ILogger::class) {
            return WsamLogger()
        }
        if (cast == ITimer::class) {
            return Timer()
        }
        if (cast == IPollable::class) {
            return Pollable()
        }
        if (cast == IAllowlist::class) {
            return SecureBrowserAllowlist()
        }
        if (cast == IAccSetPermissionsModel::class) {
            return AccSetPermissionsModel()
        }
        if (cast == IAccSetPromptModel::class) {
            return AccSetPromptModel()
        }
        if (cast == IBrowserController::class) {
            return RemoteBrowserController()
        }
        if (cast == IAccessibilityQuerent::class) {
            return AccessibilityQuerent()
        }
        if (cast == IPermissionController::class) {
            return WrPermissionController()
        }
        if (cast == INotificationController::class) {
            return WrNotificationController()
        }
        if (cast == IDeviceDetections::class) {
            return DeviceDetections()
        }
        if (cast == IConnChecker::class) {
            return ConnChecker()
        }
        if (cast == IBlockPage::class) {
            return SecureBlockPage()
        }
        if (cast == IComponentStateHandler::class) {
            // Like every branch that passes processor.context, this gives the component the
            // Context the processor returns at call time, not one captured when the registry was
            // built.
            return ComponentStateHandler(processor.context)
        }
        if (cast == IExpirationDateModel::class) {
            return ExpirationDateModel()
        }
        if (cast == IExpirationNotification::class) {
            return ExpirationNotificationController(processor.context)
        }
        if (cast == ILegacyUpgrade::class) {
            return LegacyUpgrade()
        }
        // Returns the Authy object without parentheses, so there is no construction. Every caller
        // shares its state no matter how often IAuthy is requested.
        if (cast == IAuthy::class) {
            return Authy
        }
        // FullThrottle is likewise returned as the object itself and shared by all callers.
        if (cast == IFullThrottle::class) {
            return FullThrottle
        }
        if (cast == IWrSubscriptionCoordinator::class) {
            return WrSubscriptionCoordinator(processor.context)
        }
        if (cast == IWtsInstructionModel::class) {
            return WtsInstructionModel()
        }
        if (cast == IMediaPermissionsModel::class) {
            return MediaPermissionsModel()
        }
        if (cast == IScanningModel::class) {
            return ScanningModel()
        }
        if (cast == IWrStateManager::class) {
            return WrStateManager()
        }
        if (cast == IUpgradeMetrics::class) {
            return UpgradeMetrics(processor.context)
        }
        if (cast == IDeviceRootCheck::class) {
            return WrDeviceRootCheck()
        }
        if (cast == IEOLMigration::class) {
            return EOLMigration(processor.context)
        }
        if (cast == IIntegrityCheck::class) {
            return IntegrityCheck(processor.context)
        }
        if (cast == IPrettyTime::class) {
            return PrettyTimeFormat(processor.context)
        }
        if (cast == ILastScanTime::class) {
            return LastScanTime(processor.context)
        }
        if (cast == IKeycodeInfo::class) {
            return KeycodeInfo(processor.context)
        }
        if (cast == IExponentialBackOff::class) {
            return ExponentialBackOff(processor.context)
        }
        if (cast == IWebThreatReporter::class) {
            return WebThreatReporter(processor.context)
        }
        if (cast == IAppThreatReporting::class) {
            return AppThreatReporting(processor.context)
        }
        // ICheckUpgrade is served by CheckAppVersionOrOSUpdated. The class name differs from the
        // interface name, so trace it by the class when searching for its behaviour.
        if (cast == ICheckUpgrade::class) {
            return CheckAppVersionOrOSUpdated(processor.context)
        }
        if (cast == IAppVersionInfo::class) {
            return AppVersionInfo(processor.context)
        }
        if (cast == IPackageFilterHelper::class) {
            return PackageFilterHelper(processor.context)
        }
        if (cast == IAuthFormLaunch::class) {
            return AuthFormLaunch()
        }
        if (cast == IWrAnalyticsTracker::class) {
            return WrAnalyticsTracker(processor.context)
        }
        if (cast == ILaunchAction::class) {
            return LaunchAction()
        }
        if (cast == IDashboardAction::class) {
            return DashboardAction(processor.context)
        }
        if (cast == IAnalytics::class) {
            return Analytics()
        }
        if (cast == IOneTrustController::class) {
            return OneTrustController()
        }
        if (cast == ISafetyScore::class) {
            return SafetyScore(processor.context)
        }
        if (cast == IVirtualDeviceCheck::class) {
            return VirtualDeviceCheck()
        }
        if (cast == IDeviceActivationStatus::class) {
            // IDeviceActivationStatus is served by DeviceDeactivationStatus, whose name differs
            // from the interface's. Search by this class when tracing what activation checks do.
            return DeviceDeactivationStatus(processor.context)
        }
        if (cast == ISmsReader::class) {
            return SmsReader(processor.context)
        }
        if (cast == IRcsReader::class) {
            return RcsReader(processor.context)
        }
        if (cast == IURLDetermination::class) {
            return URLDetermination()
        }
        if (cast == IThreatNotifier::class) {
            return ThreatNotifier()
        }
        if (cast == IURLReputationFetcher::class) {
            return URLReputationFetcher(processor.context)
        }
        if (cast == IWrRedbullActivation::class) {
            return WrRedbullActivation(processor.context)
        }
        if (cast == ICommonDialog::class) {
            // CommonDialog is returned without construction, so each caller receives the same
            // object, as with Authy and FullThrottle.
            return CommonDialog
        }
        if (cast == IBreachResultsCacheManager::class) {
            return BreachResultsCacheManager(processor.context)
        }
        if (cast == IVpnConfigurationStore::class) {
            return VPNConfigurationStore(processor.context)
        }
        if (cast == IVpnSessionStore::class) {
            return VpnSessionStore(processor.context)
        }
        if (cast == IVpnSdkManager::class) {
            // The processor's context must be the Application itself. Any other Context, such as
            // an Activity, makes this cast throw ClassCastException instead of returning null, and
            // the failure surfaces in whoever requested IVpnSdkManager.
            return VpnSdkManager(processor.context as Application)
        }
        if (cast == IVpnConnectionTimerManager::class) {
            // The five VPN managers from here on take no constructor arguments, unlike the stores
            // and SDK manager above, which receive processor.context.
            return VpnConnectionTimerManager()
        }
        if (cast == IVpnLocationManager::class) {
            return VpnLocationManager()
        }
        if (cast == IVpnSessionManager::class) {
            return VpnSessionManager()
        }
        if (cast == IVpnCredentialsManager::class) {
            return VpnCredentialsManager()
        }
        if (cast == IVpnStateOrchestrator::class) {
            return VpnStateOrchestrator()
        }
        // Reached for any class without a branch above, including an interface registered in init
        // but never given a branch here. Callers get null rather than an exception and must handle
        // that themselves.
        return null
    }
}

package com.obdator.wsam.core

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.obdator.authy.Authy
import com.obdator.authy.IAuthy
import com.obdator.authy.oauth.CLIENT
import com.obdator.authy.oauth.ENVIRONMENT
import com.obdator.authy.oauth.OAuthConfig
import com.obdator.fullthrottle.FullThrottle
import com.obdator.fullthrottle.bcti.BCTIConfig
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.DBEncryptionUtil
import com.obdator.wsam.core.components.isDebugBuild
import com.obdator.wsam.core.components.notification.IMitigationNotification
import com.obdator.wsam.core.platform.IAppConfigs
import com.obdator.wsam.core.platform.IProcessor
import com.obdator.wsam.core.platform.IVirtualDeviceCheck
import com.obdator.wsam.core.platform.Processor
import com.obdator.wsam.core.platform.WSAMRegistry
import com.obdator.wsam.core.platform.WrDeviceInfo
import com.obdator.wsam.core.platform.analytics.IWrAnalyticsTracker
import com.obdator.wsam.core.platform.oneTrust.IOneTrustController
import com.obdator.wsam.core.platform.receiver.WrMitigationReceiver
import com.obdator.wsam.core.platform.remoteConfig.RemoteConfigManager
import com.obdator.wsam.core.platform.scanning.IAVController
import com.obdator.wsam.core.securityProvider.SecurityProviderUpdater
import com.obdator.wsam.core.vpn.sdk.IVpnSdkManager
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class CoreApplication: Application(), IMitigationNotification {

  val logger: ILogger by Injection.Registry.inject(ILogger::class)
  val authy: IAuthy by Injection.Registry.inject(IAuthy::class)
  val applicationScope: CoroutineScope
    get() = ProcessLifecycleOwner.get().lifecycleScope
  val tracker: IWrAnalyticsTracker by Injection.Registry.inject(IWrAnalyticsTracker::class)

  override fun onCreate() {
    super.onCreate()
    val serviceLocator = generateInjectionCollection()

    // Runs on its own IO scope, not applicationScope, so it is tied to no lifecycle and nothing
    // waits for it; the main-process setup below can run before it finishes.
    CoroutineScope(Dispatchers.IO).launch {
      SecurityProviderUpdater.updateSecurityProviderSync(applicationContext)
    }

    // A process whose name contains "test" in any case skips registration, so later
    // Injection.Registry lookups in that process depend on whatever was registered elsewhere.
    if (!isTestProcess()) {
      registerServiceLocator(serviceLocator)
    }
    
    // Everything in this branch runs only in the main process; any other process gets the registry
    // built but skips authentication, receivers, analytics and SDK setup, and only logs its name.
    if (serviceLocator.processor.isMainProcess) {
      // setupAuthentication must run before setupApplicationInteraction, since its result is
      // passed in there.
      val androidId: String = setupAuthentication()
      registerMitigationReceiver()

      setupApplicationInteraction(androidId)

      setFirstRunCalled()

      logger.info { APP_LAUNCH_MESSAGE }
      if (dateTimeIsNotAutomatic()) logger.debug { DEVICE_DATE_TIME_IS_MANUAL }
      logger.setLoggingLevel(ILogger.LOGGING_TYPE.DEBUG, isDebugBuild())

      setupAnalytics()
      setUpOneTrust()

      initializeVpnSdk()


      RemoteConfigManager.fetchAndActivate()

      // Started after the synchronous setup on the process lifecycle scope, so it may finish after
      // onCreate returns.
      applicationScope.launch(Dispatchers.IO) {
        DBEncryptionUtil.init(applicationContext)
      }


    }
    else {
      logger.debug { "Stub Bridge created for process: ${this.currentProcessName}" }
    }
  }

  /**
   * Open so a subclass can supply another registry; onCreate calls isMainProcess on the processor
   * it holds even when registration is skipped.
   */
  open fun generateInjectionCollection(): WSAMRegistry {
    val processor: IProcessor = Processor(applicationContext)
    val iCollection = WSAMRegistry(processor)
    return iCollection
  }

  /**
   * deviceId is accepted but not read; the AV controller is started and the URL reputation
   * service (FullThrottle) gets its configuration.
   */
  fun setupApplicationInteraction(deviceId: String) {
    Injection.Registry.get(IAVController::class).start()
    FullThrottle.configure(BCTIConfig())
  }

  /**
   * Initializes authentication with Authy SDK.
   *
   * This function performs the initial setup required for authentication by
   * configuring the Authy SDK with necessary client details, device ID,
   * environment settings, and other configurations. It retrieves the device's
   * Android ID and generates a UUID based on this ID, which is then used
   * to set up the Authy SDK. The configuration includes setting up the
   * client type, environment, virtual device flag, hostname, and debugging logs.
   *
   * @return The device ID used for authentication and Authy setup.
   */
  fun setupAuthentication(): String {
    // Fetch the Android device ID (Secure Android ID, specific to the device)
    val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

    // Generate a UUID from the Android ID, using UTF-8 encoding.
    val deviceId =
      UUID.nameUUIDFromBytes(androidId!!.toByteArray(Charsets.UTF_8)).toString()

    // Log the generated UUID (device ID)
    logger.debug { "Android DeviceId: $deviceId" }

    // Initialize Authy configuration builder and set basic properties like client IDs and device ID
    with(OAuthConfig.Builder()) {
      // Set client configuration based on application settings
      setClient(clientIds)

      // Set the device ID
      setDeviceId(deviceId)

      // Pick the environment matching the production mobile services name, defaulting to PRODUCTION
      setEnvironment(
        ENVIRONMENT.entries.find {
          "$MOBILE_SERVICES${it.name.lowercase().replaceFirstChar { cap -> cap.titlecase(Locale.getDefault()) }}" == "mobileServicesProduction"
        } ?: ENVIRONMENT.PRODUCTION // Fallback to PRODUCTION environment
      )

      // Determine whether the device is virtual and set that property
      setIsvm(Injection.Registry.get(IVirtualDeviceCheck::class).isDeviceVirtual())

      // Set the device hostname
      setHostname(WrDeviceInfo.deviceName())

      // Disable debug logging for Authy
      Authy.enableDebugLogging(false)

      // Configure the Authy SDK with the provided service configuration
      authy.configure(build())
    }

    // Return the device ID for further use in the application
    return deviceId
  }

  /**
   * Writes the flag only on the first main-process launch; apply() saves asynchronously, so a
   * reader right after may still see false on disk.
   */
  private fun setFirstRunCalled() {
    val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    if (!defaultSharedPreferences.getBoolean(FIRST_RUN_CALLED,false)) {
      val editor = defaultSharedPreferences.edit()
      editor.putBoolean(FIRST_RUN_CALLED,true)
      editor.apply()
    }
  }

  /**
   * The feature flag is set before initAnalytics, and default event params come from the tracker's
   * own bundle after init.
   */
  private fun setupAnalytics() {
    Injection.Registry.get(IAppConfigs::class).markFeatureFlag(true)
    tracker.initAnalytics(applicationContext)
    tracker.bundleAnalytics().apply {
      tracker.setDefaultEventParams(this)
    }
  }

  /**
   * The OneTrust flag is set before the SDK is initialised.
   */
  private fun setUpOneTrust() {
    Injection.Registry.get(IAppConfigs::class).setOneTrustFeatureFlag(true)
    Injection.Registry.get(IOneTrustController::class).apply {
      initOneTrustSdk(applicationContext)
    }
  }

  /**
   * Any exception from the VPN SDK is logged and swallowed so a failure here never aborts
   * application start.
   */
  private fun initializeVpnSdk() {
    try {
      Injection.Registry.get(IVpnSdkManager::class).initializeSdk()
      logger.debug { "VPN SDK initialization started" }
    } catch (e: Exception) {
      logger.error(e) { "Failed to initialize VPN SDK" }
    }
  }

  /**
   * Retrieves the client type from the application's meta-data.
   *
   * @return A `CLIENT` enum matching the configured client type meta-data value.
   */
  val clientIds: CLIENT
    get() = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
      .metaData.getString(APP_CLIENT_TYPE)!!.lowercase().let { name ->
        CLIENT.getByName(name)
      }

  fun registerServiceLocator(collection: WSAMRegistry) {
    Injection.register(collection)
  }

  /**
   * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
   */
  private fun registerMitigationReceiver() {
    val filter = WrMitigationReceiver.intentFilter
    applicationContext.registerReceiver(WrMitigationReceiver(),
                                        filter,
                                        Context.RECEIVER_NOT_EXPORTED)
  }

  /**
   * AUTO_TIME missing counts as 0, so an absent setting is reported as manual time.
   */
  fun dateTimeIsNotAutomatic(): Boolean {
    return Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME, 0) != 1
  }

  /**
   * Falls back to "unknown" when the process list is null, has no entry for this pid, or the
   * lookup throws.
   */
  private val currentProcessName: String
    get() {
      try {
        val runningApps = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
        return runningApps?.firstOrNull { it.pid == Process.myPid() }?.processName ?: "unknown"
      } catch (e: Exception) {
        return "unknown"
      }
    }

  /**
   * With a name of "unknown" this returns false, so registration still happens.
   */
  private fun isTestProcess(): Boolean =
    currentProcessName.contains("test", ignoreCase = true)

  companion object {
    const val PACKAGE_NAME_SECURITY = "com.obdator.security"
    const val PACKAGE_NAME_SECURE_WEB = "com.obdator.secureweb"
    const val PACKAGE_NAME_TRIAL30 = "com.obdator.security.trial30"
    const val MOBILE_SERVICES = "mobileServices"
    const val APP_CLIENT_TYPE = "com.obdator.client.type"
    const val MULTIPLE_CONTEXT_MESSAGE = "Attempting to set multiple global application contexts."
    const val AVOID_RESET_CONTEXT_IN_TEST = "Attempted to set context again in test, skipping..."
    const val APP_LAUNCH_MESSAGE = "WMS Application launched."
    // Logged only when automatic time is off; it is a debug message, not a check.
    const val DEVICE_DATE_TIME_IS_MANUAL = "WARNING: WrApplication is NOT using Automatic date time and this can impact testing! Be sure this is expected"
    private const val FIRST_RUN_CALLED = "firstRunCalled"
  }
}

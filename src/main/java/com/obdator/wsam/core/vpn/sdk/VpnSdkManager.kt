package com.obdator.wsam.core.vpn.sdk

import android.app.Application
import android.content.Context
import com.lorrovia.core.models.AtomConfiguration
import com.lorrovia.core.models.City
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location
import com.lorrovia.sdk.android.AtomManager
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.vpn.IVpnConfigurationStore
import com.obdator.wsam.core.vpn.error.VpnError
import com.obdator.wsam.core.vpn.error.VpnErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Lean facade for Atom SDK integration.
 *
 * Responsibilities:
 * - Aggregating data from collaborators
 * - Delegating operations to collaborators
 * - Providing unified StateFlows to UI
 *
 * The collaborators handle all business logic coordination while this
 * facade maintains a simple interface for external clients.
 */
class VpnSdkManager(
    /**
     * Application instance required by the Atom SDK initialization.
     *
     * The SDK Manager needs Application context for:
     * - [VpnConfigurationHelper] SDK configuration setup
     * - [AtomManager.initialize] SDK initialization
     * - UI context access for connect/disconnect operations
     */
    private val application: Application,
) : IVpnSdkManager {
    private val vpnConfigurationStore: IVpnConfigurationStore by Injection.Registry.inject(IVpnConfigurationStore::class)
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)

    /**
     * A SupervisorJob keeps one failed collector or credential deletion from cancelling the other
     * coroutines in this scope.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Atom manager instance, set once the SDK has finished initializing.
     */
    private var atomManager: AtomManager? = null

    /**
     * Delegate collaborators.
     *
     * Each is created once atomManager is available.
     * In test environments, creates test versions with safe dependencies.
     */
    private var recommendationManager: VpnRecommendationManager? = null
    private var connectionOrchestrator: VpnConnectionOrchestrator? = null
    private var trafficMonitor: VpnTrafficMonitor? = null
    private var vpnStateHandler: VpnStateHandler? = null

    private val _isSdkInitializing = MutableStateFlow(false)
    override val isSdkInitializing: StateFlow<Boolean> = _isSdkInitializing.asStateFlow()

    private val _recommendedLocation = MutableStateFlow(Location())
    override val recommendedLocation: StateFlow<Location> = _recommendedLocation.asStateFlow()

    private val _vpnConnectedLocation = MutableStateFlow(Location())
    override val vpnConnectedLocation: StateFlow<Location> = _vpnConnectedLocation.asStateFlow()

    private val _vpnConnectionStatus =
        MutableStateFlow(
            VpnConnectionStatus.DISCONNECTED,
        )
    override val vpnConnectionStatus: StateFlow<VpnConnectionStatus> =
        _vpnConnectionStatus.asStateFlow()

    private val _uploadedData = MutableStateFlow("0 KB")
    override val uploadedData: StateFlow<String> = _uploadedData.asStateFlow()

    private val _downloadedData = MutableStateFlow("0 KB")
    override val downloadedData: StateFlow<String> = _downloadedData.asStateFlow()

    private val _currentProtocol = MutableStateFlow<String?>(null)
    override val currentProtocol: StateFlow<String?> = _currentProtocol.asStateFlow()

    private val _vpnError = MutableStateFlow<VpnError?>(null)
    override val vpnError: StateFlow<VpnError?> = _vpnError.asStateFlow()

    private val _pingedCountries = MutableStateFlow<List<Country>>(emptyList())
    override val pingedCountries: StateFlow<List<Country>> = _pingedCountries.asStateFlow()
    private val _vpnCities = MutableStateFlow<List<City>>(emptyList())
    override val vpnCities: StateFlow<List<City>> = _vpnCities.asStateFlow()
    /**
     * Holds the last explicit location passed to connect; it stays set after disconnect.
     */
    private var _vpnSelectedLocation = MutableStateFlow(Location())
    override val vpnSelectedLocation: StateFlow<Location> = _vpnSelectedLocation.asStateFlow()

    override fun initializeSdk() {
        if (atomManager != null) {
            logger.debug { "[VPN] SDK already initialized" }
            return
        }

        // In a package ending in ".test" no SDK is started and atomManager stays null, so later
        // calls keep taking the "not initialized" paths while the test collaborators answer them.
        if (isTestEnvironment()) {
            logger.debug { "[VPN] Test environment - skipping SDK initialization" }
            createTestCollaborators()
            return
        }

        logger.debug { "[VPN] Initializing SDK at app startup..." }

        _isSdkInitializing.value = true

        // AtomManager.initialize is invoked on the main thread; the result callback then assigns
        // atomManager and the collaborators. A prefetch or connect made while this waits to run
        // may initialize the SDK first; this run then skips.
        CoroutineScope(Dispatchers.Main).launch {
            if (atomManager != null) return@launch
            val config = VpnConfigurationHelper.createAtomConfiguration(application)
            initializeAtomSdkForAppStartup(config)
        }
    }

    override fun prefetchRecommendedLocation() {
        if (atomManager == null) {
            logger.debug { "[VPN] SDK not initialized yet, initializing first..." }
            initializeSdk()
            return
        }

        // Data counts as present only when the recommendation manager holds at least one protocol;
        // an empty or null list triggers a fresh fetch.
        if (isAlreadyInitializedWithData()) {
            logger.debug { "[VPN] Location data already available" }
            return
        }

        logger.debug { "[VPN] Fetching location data..." }

        _isSdkInitializing.value = true

        CoroutineScope(Dispatchers.Main).launch {
            // atomManager was checked non-null above, so the assertion holds unless something
            // resets it between the check and this coroutine running.
            recommendationManager?.fetchProtocolsAndCountries(atomManager!!) { success ->
                if (!success) _isSdkInitializing.value = false
            }
        }
    }

    override fun connect(
        context: Context,
        location: Location?,
    ) {
        logger.debug {
            "[VPN] Connect requested - location: ${location?.country?.name ?: "recommended"}"
        }

        // Connecting before initialization starts the SDK and fetches location data first; the
        // connection runs only once the fetch reports success, so a failed country fetch also
        // aborts the connect.
        if (atomManager == null) {
            _isSdkInitializing.value = true

            initializeAtomSdkWithLocationData { success ->
                if (success) {
                    executeVpnConnection(context, location)
                } else {
                    _isSdkInitializing.value = false
                    logger.error { "[VPN] Connection failed - SDK initialization failed" }
                }
            }
            return
        }
        executeVpnConnection(context, location)
    }

    override fun disconnect(context: Context) {
        connectionOrchestrator?.disconnect(context)
    }

    override fun disconnectVpnAndClearCredentials() {
        // Disconnect is requested with the application context since no UI context is available
        // here; credential deletion runs in parallel and does not wait for it.
        disconnect(application)

        // Clear the stored VPN credentials so the configuration is completely reset
        ioScope.launch {
            // Deletion errors are logged only; they never reach vpnError.
            runCatching {
                vpnConfigurationStore.deleteVpnConfig()
            }.onFailure { error ->
                logger.error(error) { "[VPN] Failed to clear credentials" }
            }
        }
    }

    override fun clearConnectedLocation() {
        logger.debug { "[VPN] Clearing connected location from StateFlow" }
        _vpnConnectedLocation.value = Location()
    }

    override fun clearError() {
        _vpnError.value = null
    }

    override fun getCurrentVpnStatus(context: Context): VpnConnectionStatus {
        // Without an SDK instance the status is reported as disconnected instead of querying
        // anything.
        val sdk = atomManager ?: return VpnConnectionStatus.DISCONNECTED

        return try {
            val status = sdk.getCurrentVpnStatus(context)
            // Any status string not listed, including a null one, is treated as disconnected.
            val newStatus =
                when (status) {
                    "CONNECTED" -> VpnConnectionStatus.CONNECTED
                    "PAUSED" -> VpnConnectionStatus.PAUSED
                    "DISCONNECTING" -> VpnConnectionStatus.DISCONNECTING
                    "CONNECTING" -> VpnConnectionStatus.CONNECTING
                    "PAUSING" -> VpnConnectionStatus.PAUSING
                    "DISCONNECTED" -> VpnConnectionStatus.DISCONNECTED
                    else -> VpnConnectionStatus.DISCONNECTED
                }

            // Sync with internal state using public delegate method
            if (_vpnConnectionStatus.value != newStatus) {
                // The facade's own flow is updated indirectly: the monitor's status flow is
                // collected by bridgeStateFlows, which writes it back here.
                logger.debug { "[VPN] Syncing status via trafficMonitor: ${_vpnConnectionStatus.value} -> $newStatus" }
                trafficMonitor?.updateStatus(newStatus)
            }

            newStatus
        } catch (e: Exception) {
            logger.error(e) { "[VPN] Failed to get current VPN status" }
            // A failure querying the SDK is reported as disconnected and does not set vpnError.
            VpnConnectionStatus.DISCONNECTED
        }
    }

    /**
     * Helper method to set VPN errors consistently.
     */
    private fun setError(error: VpnError) {
        logger.error { "[VPN] Error occurred: ${error.technicalMessage}" }
        _vpnError.value = error
    }

    // --- UTILITY HELPERS ---

    private fun isAlreadyInitializedWithData(): Boolean =
        atomManager != null &&
            recommendationManager != null &&
            !recommendationManager!!.getAvailableProtocols().isNullOrEmpty()

    private fun executeVpnConnection(
        context: Context,
        location: Location?,
    ) {
        // A null location means "use the recommended one" and leaves the previously selected
        // location unchanged.
        location?.let { _vpnSelectedLocation.value = it }
        // vpnStateHandler is non-null whenever atomManager was set, but the test collaborators
        // provide an orchestrator without a state handler, so this assertion can throw in that
        // setup.
        connectionOrchestrator?.connect(context, location, vpnStateHandler!!)
            ?: logger.error { "[VPN] Connection orchestrator not available" }
    }

    private fun initializeAtomSdkWithLocationData(onComplete: (Boolean) -> Unit) {
        if (atomManager != null) {
            onComplete(true)
            return
        }

        // In tests the callback reports failure, so connect() clears the progress flag and logs
        // instead of connecting.
        if (isTestEnvironment()) {
            createTestCollaborators()
            onComplete(false)
            return
        }

        val config = VpnConfigurationHelper.createAtomConfiguration(application)
        initializeAtomSdkAndFetchData(config, onComplete)
    }

    // --- SDK INITIALIZATION ---

    /**
     * Detects if we're running in a test environment.
     * Uses the application ID pattern.
     */
    private fun isTestEnvironment(): Boolean {
        // Check for a package name with test suffix
        return application.packageName.endsWith(".test")
    }

    /**
     * Creates test-safe collaborators that don't depend on AtomManager.
     */
    private fun createTestCollaborators() {
        connectionOrchestrator =
            createConnectionOrchestrator {
                // The provider reads the field on each call, so it yields null until a real SDK
                // instance is assigned.
                atomManager
            }
        trafficMonitor = VpnTrafficMonitor(logger)
        recommendationManager =
            VpnRecommendationManager(
                logger = logger,
                atomManagerProvider = { null },
                // No SDK in tests
                onError = { error -> setError(error) },
            )
    }

    /**
     * App startup SDK initialization.
     */
    private fun initializeAtomSdkForAppStartup(config: AtomConfiguration) {
        try {
            AtomManager.initialize(application, config) { atomManager ->
                if (atomManager != null) {
                    this@VpnSdkManager.atomManager = atomManager
                    // The handler is built before the collaborators it calls into; its callbacks
                    // read trafficMonitor, recommendationManager and connectionOrchestrator
                    // lazily, so they resolve to the instances assigned just below rather than to
                    // null.
                    this@VpnSdkManager.vpnStateHandler = createStateHandler()
                    // IKEv2 connections report their state through the state service the SDK binds
                    // here; nothing else binds it.
                    atomManager.bindIKEVStateService(application)
                    connectionOrchestrator =
                        createConnectionOrchestrator {
                            // The lambda captures the callback's non-null instance, not the
                            // nullable field.
                            atomManager
                        }
                    trafficMonitor = VpnTrafficMonitor(logger)
                    recommendationManager =
                        VpnRecommendationManager(
                            logger = logger,
                            atomManagerProvider = { atomManager },
                            // Always use real SDK
                            onError = { error -> setError(error) },
                        )

                    // Bridging must follow creation of recommendationManager and trafficMonitor,
                    // because bridgeStateFlows only subscribes to whichever collaborators are
                    // non-null at the time it runs.
                    bridgeStateFlows()
                    // Protocols and countries are fetched once initialize has returned (the SDK
                    // calls back from inside it), so connect and the location screen have them
                    // without waiting for a later prefetch.
                    CoroutineScope(Dispatchers.Main).launch { prefetchRecommendedLocation() }
                    _isSdkInitializing.value = false
                    logger.debug { "[VPN] SDK initialized successfully at app startup" }
                } else {
                    logger.error { "[VPN] AtomManager initialization returned null" }
                    setError(
                        VpnError.withDetails(
                            VpnErrorCode.ERR_ATOM_MANAGER_UNAVAILABLE,
                            "AtomManager returned null during initialization",
                        ),
                    )
                    // Collaborators are still ensured so later calls have something to delegate
                    // to, even though no SDK instance exists.
                    _isSdkInitializing.value = false
                    // Ensure safe collaborators exist
                    ensureCollaboratorsExist()
                }
            }
        } catch (e: Throwable) {
            logger.error(e) { "[VPN] SDK initialization failed at app startup" }
            setError(VpnError.fromGenericException(e, VpnErrorCode.ERR_UNKNOWN))
            _isSdkInitializing.value = false
            ensureCollaboratorsExist()
        }
    }

    /**
     * SDK initialization using real AtomManager only.
     */
    private fun initializeAtomSdkAndFetchData(
        config: AtomConfiguration,
        onComplete: (Boolean) -> Unit,
    ) {
        try {
            AtomManager.initialize(application, config) { atomManager ->
                handleAtomManagerInitializationAndFetchData(atomManager, onComplete)
            }
        } catch (e: Throwable) {
            logger.error(e) { "[VPN] SDK initialization failed" }
            setError(VpnError.fromGenericException(e, VpnErrorCode.ERR_UNKNOWN))
            _isSdkInitializing.value = false
            // The catch covers only exceptions thrown synchronously by initialize; failures
            // delivered through the callback are handled by
            // handleAtomManagerInitializationAndFetchData.
            ensureCollaboratorsExist()
            onComplete(false)
        }
    }

    /**
     * Handle AtomManager initialization result and set up collaborators.
     */
    private fun handleAtomManagerInitializationAndFetchData(
        atomManager: AtomManager?,
        onComplete: (Boolean) -> Unit,
    ) {
        if (atomManager != null) {
            this@VpnSdkManager.atomManager = atomManager
            this@VpnSdkManager.vpnStateHandler = createStateHandler()
            atomManager.bindIKEVStateService(application)
            setupCollaboratorsAndFetchLocationData(atomManager, onComplete)
        } else {
            logger.error { "[VPN] AtomManager initialization returned null" }
            setError(
                VpnError.withDetails(
                    VpnErrorCode.ERR_ATOM_MANAGER_UNAVAILABLE,
                    "AtomManager returned null during initialization",
                ),
            )
            _isSdkInitializing.value = false
            ensureCollaboratorsExist()
            onComplete(false)
        }
    }

    /**
     * Set up collaborators and fetch location data.
     */
    private fun setupCollaboratorsAndFetchLocationData(
        atomManager: AtomManager,
        onComplete: (Boolean) -> Unit,
    ) {
        connectionOrchestrator =
            createConnectionOrchestrator {
                atomManager
            }
        trafficMonitor = VpnTrafficMonitor(logger)
        recommendationManager =
            VpnRecommendationManager(
                logger = logger,
                atomManagerProvider = { atomManager },
                onError = { error -> setError(error) },
            )

        bridgeStateFlows()

        // The completion is forwarded only from the country fetch, so the SDK being ready alone
        // does not count as success.
        recommendationManager?.fetchProtocolsAndCountries(atomManager) { success ->
            onComplete(success)
        }
    }

    /**
     * Bridge collaborator StateFlows to the facade's public interface.
     * This provides a single source of truth for clients while maintaining internal separation.
     */
    private fun bridgeStateFlows() {
        recommendationManager?.let { mgr ->
            ioScope.launch {
                mgr.recommendedLocation.collect { location ->
                    _recommendedLocation.value = location
                    // Clear progress bar when location actually arrives from SDK
                    if (_isSdkInitializing.value && location.country != null) {
                        // The progress flag is cleared by the first recommended location that
                        // carries a country, not by the fetch callback; prefetch only clears it
                        // itself when the fetch reports failure.
                        _isSdkInitializing.value = false
                        logger.debug { "[VPN] Location arrived: ${location.country?.name} - hiding progress bar" }
                    }
                }
            }
            ioScope.launch {
                mgr.vpnConnectedLocation.collect { location ->
                    _vpnConnectedLocation.value = location
                }
            }
            ioScope.launch {
                mgr.pingedCountries.collect { countries ->
                    _pingedCountries.value = countries
                }
            }
            ioScope.launch {
                mgr.vpnCities.collect {
                    _vpnCities.value = it
                }
            }
        }

        trafficMonitor?.let { mgr ->
            ioScope.launch {
                mgr.vpnConnectionStatus.collect { status ->
                    _vpnConnectionStatus.value = status
                }
            }
            ioScope.launch {
                mgr.uploadedData.collect { data ->
                    _uploadedData.value = data
                }
            }
            ioScope.launch {
                mgr.downloadedData.collect { data ->
                    _downloadedData.value = data
                }
            }
        }
    }

    /**
     * Creates a connection orchestrator with the specified atom manager provider.
     * This helper method reduces code duplication across different initialization paths.
     */
    private fun createConnectionOrchestrator(atomManagerProvider: () -> AtomManager?): VpnConnectionOrchestrator =
        VpnConnectionOrchestrator(
            logger = logger,
            ioScope = ioScope,
            vpnConfigurationStore = vpnConfigurationStore,
            atomManagerProvider = atomManagerProvider,
            isSdkReady = { atomManager != null && vpnStateHandler != null },
            protocolsProvider = { recommendationManager?.getAvailableProtocols() ?: emptyList() },
            onInitializationNeeded = { callback -> initializeAtomSdkWithLocationData(callback) },
            onError = { error -> setError(error) },
            onProtocolSelected = { protocol -> _currentProtocol.value = protocol },
        )

    /**
     * Creates a VPN state handler with consistent configuration.
     */
    private fun createStateHandler(): VpnStateHandler =
        VpnStateHandler(
            logger = logger,
            onStatusChanged = { status -> trafficMonitor?.updateStatus(status) },
            onConnectedLocationFetch = {
                recommendationManager?.fetchConnectedLocationDetails(atomManager)
            },
            onTrafficUpdate = { uploaded, downloaded ->
                trafficMonitor?.updateTraffic(
                    uploaded,
                    downloaded,
                )
            },
            onError = { error ->
                // Check if we can retry with the next protocol before showing error
                val canRetry = connectionOrchestrator?.retryWithNextProtocol(error.sdkErrorCode) ?: false
                if (canRetry) {
                    // Don't show error - we're retrying with the next protocol
                    trafficMonitor?.updateStatus(VpnConnectionStatus.CONNECTING)
                } else {
                    // No more fallback options - show the error
                    setError(error)
                }
            },
        )

    /**
     * Ensures collaborators exist for safe usage in tests or error paths.
     */
    private fun ensureCollaboratorsExist() {
        // The orchestrator stands in for the whole set: if it exists, the other collaborators are
        // assumed to exist too.
        if (connectionOrchestrator == null) {
            createTestCollaborators()
        }
    }
}

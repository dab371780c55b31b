package com.obdator.sdk.internal

import android.content.Context

import com.obdator.sdk.data.HashAlgorithm
import com.obdator.sdk.data.WebrootConfig
import com.obdator.sdk.event.ActiveProtectionError
import com.obdator.sdk.event.ActiveProtectionEvent
import com.obdator.sdk.event.ActiveProtectionSuccess
import com.obdator.sdk.event.DeviceStatusEvent
import com.obdator.sdk.event.DeviceStatusSuccess
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.ProtectionAlert
import com.obdator.sdk.event.ProtectionEvent
import com.obdator.sdk.event.ProtectionFail
import com.obdator.sdk.event.RiskScoreEvent
import com.obdator.sdk.event.RiskScoreFailure
import com.obdator.sdk.internal.active.IActiveFacade
import com.obdator.sdk.internal.active.IGenLogger
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.injection.ResourceRegistry
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.mitigation.IMitigationFacade
import com.obdator.sdk.internal.mitigation.MitigationCrypto
import com.obdator.sdk.internal.network.IApi
import com.obdator.sdk.internal.network.IDetermine
import com.obdator.sdk.internal.network.IInitializationFacade
import com.obdator.sdk.internal.permissions.IPermissionsFacade
import com.obdator.sdk.internal.platform.Logger
import com.obdator.sdk.internal.protection.IProtectionFacade
import com.obdator.sdk.internal.protection.data.DetectionLocationDataOut
import com.obdator.sdk.internal.protection.event.IActiveProtectionDispatcher
import com.obdator.sdk.internal.protection.event.IProtectionScanDispatcher
import com.obdator.sdk.internal.protection.workflow.IProtectionWorkflow
import com.obdator.sdk.internal.redetermination.events.RedeterminationEvent
import com.obdator.sdk.internal.redetermination.events.RedeterminationFailure
import com.obdator.sdk.internal.redetermination.events.RedeterminationSuccess
import com.obdator.sdk.internal.redetermination.internal.RedeterminationRequest
import com.obdator.sdk.internal.risk.IRiskFacade
import com.obdator.sdk.internal.risk.device.RootCheck
import com.obdator.sdk.internal.risk.workflow.RiskWorkflow
import com.obdator.sdk.internal.storage.ConfigurationStorage
import com.obdator.sdk.internal.storage.IConfigurationStorage
import com.obdator.sdk.internal.storage.IDetectionStorage
import com.obdator.voodoo.platform.ILogger

import kotlinx.coroutines.launch

internal class Core(
    /**
     * SDK instance context.
     */
    val context: Context,
    /**
     * SDK instance configuration data.
     */
    var configuration: WebrootConfig
) : IInitializationFacade, IProtectionFacade, IMitigationFacade, IActiveFacade,
    IPermissionsFacade, IRiskFacade, IGenLogger {

    /**
     * Loaded and injected Detection storage facade
     */
    private val storage: IDetectionStorage by Resources.inject(IDetectionStorage::class)

    init {
        // Initialize all required resources based on developer configuration.
        val configurationStorage = ConfigurationStorage(context)
        this.updateConfiguration(
            configuration = this.configuration,
            storageConfig = configurationStorage
        ).also { logger ->
            ResourceRegistry.Builder(
                context = context,
                configuration = configuration,
                logger = logger
            ).withSystemInfo(
                configurationStorage
            )
                .build()
                .generateResourceRegistry()
                .also { registry ->
                    Resources.register(resources = registry, logger = logger)
                }
            logger.info { "Webroot SDK: 118.3.959.9385  - release build" }
        }
        // Runs only after Resources.register above, so anything it resolves through Resources is
        // already registered when init finishes.
        this.stopReqs()
    }

    /**
     * Helper method to generate device rooted status.
     *
     * @param event DeviceStatusEvent containing success or failure event handling.
     */
    fun isDeviceRooted(event: DeviceStatusEvent) {
        Async.scope().launch {
            val isRooted = RootCheck(
                context = context
            ).isRooted()
            // Only onSuccess is ever called; the root check reports no failure here.
            event.onSuccess(result = DeviceStatusSuccess(isCompromised = isRooted))
        }
    }

    /**
     * Use to force calculation of risk level for device.
     *
     * @param event RiskScoreEvent containing success or failure event handling.
     * @param quickScan Use scan type for calculating risk score.
     */
    fun generateRiskScore(event: RiskScoreEvent, quickScan: Boolean = false) {
        // Add temporary catch for ProtectionEvent so we can react to completion and then
        // kickoff event listeners.
        val protectionStatus = object : ProtectionEvent(isSoftEvent = true) {
            override fun onSuccess(result: ProtectionAlert) {
                // The risk listener is attached only after the protection scan succeeds, and the
                // risk workflow runs after that.
                this@Core.addRiskScoreEvent(event = event)
                Async.scope().launch {
                    RiskWorkflow(
                        context = context
                    ).start()
                }
            }

            override fun onFail(result: ProtectionFail) {
                // A failed scan fails the risk request, and the risk workflow is never started.
                event.onFail(result = RiskScoreFailure())
            }

        }
        // The temporary listener must be added before the scan launches, or it could miss the
        // completion.
        this.addProtectionEvent(protectionEvent = protectionStatus)
        // Trigger device analysis workflow
        val workflow = Resources.get(type = IProtectionWorkflow::class)
        // A full scan is the default; quickScan = true switches to a quick scan.
        var scanType = DetectionLocationDataOut.SCAN.FULL
        if (quickScan) {
            scanType = DetectionLocationDataOut.SCAN.QUICK
        }
        Async.scope().launch {
            workflow.startWorkflow(
                scanType = scanType,
                source = IDetermine.SOURCE.MANUAL
            )
        }
    }

    /**
     * Stop internal listeners, background processing and active protection.
     * When successful, will also unload internally held resources.
     *
     * @param status Success or failure status of end method.
     */
    fun stop(status: Event?) {
        // Listeners are removed before cancelling background work, so a scan still finishing does
        // not call back into removed handlers.
        Resources.get(
            type = IActiveProtectionDispatcher::class
        ).removeListenerAll()
        Resources.get(
            type = IProtectionScanDispatcher::class
        ).removeListenerAll()
        this.cancelBackgroundProcess()
        this.stopActiveProtection(request = object : ActiveProtectionEvent() {
            override fun onSuccess(result: ActiveProtectionSuccess) {
                // Resources are unloaded only once active protection has stopped successfully; on
                // failure they stay registered and only the error code is reported.
                Resources.unload()
                status?.onSuccess(result = Event.Success())
            }

            override fun onFail(result: ActiveProtectionError) {
                status?.onFail(result = Event.Fail(result.code))
            }
        })
    }

    /**
     * Reset remediation by clearing quarantine data and detection storage.
     *
     * @return Whether the operation was successful.
     */
    fun reset(): Boolean {
        // Detections are cleared only if clearing quarantine succeeded, so a failed clear leaves
        // both stores as they were.
        val workflow = MitigationCrypto.clearQuarantine(context = context)
        if (workflow) {
            storage.clearDetections()
        }
        return workflow
    }

    /**
     * Report detection back to Webroot for redetermination/retesting of given detection.
     *
     * @param detectionId Identifier of the detection to retest.
     * @param result Success or failure status for redetermination call.
     */
    fun reportDetection(detectionId: String, result: RedeterminationEvent) {
        val logger = Resources.get(ILogger::class)
        val detection = storage.fetchDetection(detectionUID = detectionId)
        // The system GUID is read before the null check, so it is fetched even when the detection
        // is missing.
        val systemGUID = Resources.get(IConfigurationStorage::class)
            .fetch()
            .systemGUID
        // A missing detection fails right away with CODE_1003, and nothing is logged or sent.
        if (null === detection) {
            result.onFail(
                RedeterminationFailure(
                    code = Event.Fail.ERROR.CODE_1003,
                    message = "Detection not found: $detectionId"
                )
            )
            return
        }
        logger.recordEvent(
            "Reported Detection",
            "SHA1" to detection.hash(HashAlgorithm.SHA1),
            "SHA256" to detection.hash(HashAlgorithm.SHA256),
            "Determination" to detection.determination.value
        )
        RedeterminationRequest(Resources.get(IApi::class))
            .request(
                deviceId = systemGUID,
                sha256 = detection.hash(HashAlgorithm.SHA256),
                onSuccess = { response ->
                    result.onSuccess(
                        RedeterminationSuccess(
                            response = response
                        )
                    )
                },
                onError = { ex ->
                    logger.error { "Redetermination failed: $ex" }
                    result.onFail(RedeterminationFailure())
                }
            )
    }

    /**
     * Updates the configuration storage facade and returns the logger class to be used.
     *
     * @param configuration SDK configuration instance.
     * @param storageConfig Storage implementation for configuration settings.
     * @return ILogger instance class which may or may not be developer implemented.
     */
    private fun updateConfiguration(
        configuration: WebrootConfig,
        storageConfig: IConfigurationStorage
    ): ILogger {
        // Stored values are fetched first and only these five fields are overwritten, so any other
        // persisted setting keeps its previous value.
        val connfig = storageConfig.fetch()
        // The logger is built from the freshly fetched stored config before the new values are
        // written, so it sees the settings persisted last time.
        val logger = generateLogger(config = configuration, persistence = connfig)
        connfig.apiKey = configuration.apiKey
        // Null deep link and path settings are stored as empty strings, never as null.
        connfig.deepLinkHost = configuration.deepLinkHost.orEmpty()
        connfig.deepLinkSchema = configuration.deepLinkSchema.orEmpty()
        connfig.pathActiveProtection = configuration.pathActiveProtection.orEmpty()
        // An empty name is stored when the SDK's own Logger is used; otherwise the custom logger's
        // fully qualified class name is stored. The !! throws for a logger class with no qualified
        // name, such as an anonymous object.
        connfig.loggerName = if (logger is Logger) "" else logger::class.qualifiedName!!
        storageConfig.persist(connfig)
        return logger
    }
}

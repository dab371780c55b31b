/*
 * Assembles the SDK's shared services into a registry that maps each interface class to a provider
 * lambda. Builder creates a default implementation for every service from the Context, lets
 * callers replace any of them with chained with-calls, and build() hands the values to the private
 * constructor. generateResourceRegistry() then registers each held value under its class key,
 * tagged Memory or Factory. A few core values also have plain getters so callers can read them
 * without going through the collection.
 */
package com.obdator.sdk.internal.injection

import android.content.Context

import com.obdator.sdk.data.IWebrootConfig
import com.obdator.sdk.internal.active.ActiveWorkManager
import com.obdator.sdk.internal.active.IActiveWorkManager
import com.obdator.sdk.internal.active.workflow.ActiveDetectionWorkflow
import com.obdator.sdk.internal.active.workflow.IActiveDetectionWorkflow
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.background.Timer
import com.obdator.sdk.internal.cache.CacheEnqueuer
import com.obdator.sdk.internal.cache.ICacheEnqueuer
import com.obdator.sdk.internal.cache.workflow.CacheWorkflow
import com.obdator.sdk.internal.cache.workflow.ICacheWorkflow
import com.obdator.sdk.internal.mitigation.IMitigationIgnore
import com.obdator.sdk.internal.mitigation.IMitigationQuarantine
import com.obdator.sdk.internal.mitigation.IMitigationRemove
import com.obdator.sdk.internal.mitigation.MitigationIgnore
import com.obdator.sdk.internal.mitigation.MitigationQuarantine
import com.obdator.sdk.internal.mitigation.MitigationRemove
import com.obdator.sdk.internal.network.Api
import com.obdator.sdk.internal.network.AuthorizationWorkflow
import com.obdator.sdk.internal.network.DetectionRequest
import com.obdator.sdk.internal.network.IApi
import com.obdator.sdk.internal.network.IAuthWorkflow
import com.obdator.sdk.internal.network.IDetectionRequest
import com.obdator.sdk.internal.network.InitializationListener.InitializationDispatcher
import com.obdator.sdk.internal.protection.event.IActiveProtectionDispatcher
import com.obdator.sdk.internal.protection.event.IProtectionScanDispatcher
import com.obdator.sdk.internal.protection.event.ProtectionScanListener
import com.obdator.sdk.internal.protection.workflow.ActiveProtectionWorkflow
import com.obdator.sdk.internal.protection.workflow.IActiveProtectionWorkflow
import com.obdator.sdk.internal.protection.workflow.IProtectionWorkflow
import com.obdator.sdk.internal.protection.workflow.ProtectionWorkflow
import com.obdator.sdk.internal.reqs.IReqsEnqueuer
import com.obdator.sdk.internal.reqs.ReqsEnqueuer
import com.obdator.sdk.internal.reqs.workflow.IReqCollectionWorkflow
import com.obdator.sdk.internal.reqs.workflow.ReqCollectionWorkflow
import com.obdator.sdk.internal.risk.event.IRiskDispatcher
import com.obdator.sdk.internal.risk.event.RiskListener
import com.obdator.sdk.internal.storage.ConfigurationStorage
import com.obdator.sdk.internal.storage.DetectionStorage
import com.obdator.sdk.internal.storage.IConfigurationStorage
import com.obdator.sdk.internal.storage.IDetectionStorage
import com.obdator.sideshow.jag.JAG
import com.obdator.voodoo.platform.ILastScanTime
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.platform.LastScanTime

/**
 * Holds one value per service interface, fixed at construction; the context is the only
 * constructor value that generateResourceRegistry() does not register, and it is reachable only
 * through getContext().
 */
internal class ResourceRegistry (
    private val context: Context,
    private val configuration: IWebrootConfig,
    private val api: IApi,
    private val logger: ILogger,
    private val lastScanTime: ILastScanTime,
    private val storageSystemInfo:IConfigurationStorage,
    private val storageProtection:IDetectionStorage,
    private val detectionRequest: IDetectionRequest,
    private val workManager:IActiveWorkManager,
    private val activeDispatcher: IActiveProtectionDispatcher,
    private val scanDispatcher: IProtectionScanDispatcher,
    private val riskDispatcher: IRiskDispatcher,
    private val protectionWorkflow: IProtectionWorkflow,
    private val activeProtectionWorkflow: IActiveProtectionWorkflow,
    private val activeDetectionWorkflow: IActiveDetectionWorkflow,
    private val authorizationWorkflow: IAuthWorkflow,
    private val mitigationQuarantine: IMitigationQuarantine,
    private val mitigationRemove: IMitigationRemove,
    private val mitigationIgnore: IMitigationIgnore,
    private val reqsCollectionWorkflow: IReqCollectionWorkflow,
    private val reqsEnqueuer: IReqsEnqueuer,
    private val cacheWorkflow: ICacheWorkflow,
    private val cacheEnqueuer: ICacheEnqueuer,
    private val initDispatcher: InitializationDispatcher
){

    /**
     * Wraps every held service except context in a Resource and adds it through the resources
     * block, keyed by the Class passed first; each lambda captures the field, so every call to the
     * lambda returns that same object, with the Timer entry as the only exception.
     */
    fun generateResourceRegistry() :ResourceCollection{
        return resources {
            resources.add(Resource.Create(IWebrootConfig::class.java, ResourceType.Memory) { configuration })
            resources.add(Resource.Create(ILogger::class.java, ResourceType.Memory) { logger })
            resources.add(Resource.Create(ILastScanTime::class.java, ResourceType.Memory) { lastScanTime })

            resources.add(Resource.Create(IApi::class.java, ResourceType.Memory) { api })
            resources.add(Resource.Create(IConfigurationStorage::class.java, ResourceType.Memory) { storageSystemInfo })
            resources.add(Resource.Create(IDetectionStorage::class.java, ResourceType.Memory) { storageProtection })
            resources.add(Resource.Create(IDetectionRequest::class.java, ResourceType.Memory) { detectionRequest })

            resources.add(Resource.Create(IActiveWorkManager::class.java, ResourceType.Memory) { workManager })
            resources.add(Resource.Create(IActiveProtectionDispatcher::class.java, ResourceType.Memory) { activeDispatcher })
            resources.add(Resource.Create(IProtectionScanDispatcher::class.java, ResourceType.Memory) { scanDispatcher })
            resources.add(Resource.Create(IRiskDispatcher::class.java, ResourceType.Memory) { riskDispatcher })
            resources.add(Resource.Create(IProtectionWorkflow::class.java, ResourceType.Memory) { protectionWorkflow })
            resources.add(Resource.Create(IActiveDetectionWorkflow::class.java, ResourceType.Memory) { activeDetectionWorkflow })
            resources.add(Resource.Create(ICacheWorkflow::class.java, ResourceType.Memory) { cacheWorkflow })
            resources.add(Resource.Create(IMitigationQuarantine::class.java, ResourceType.Memory) { mitigationQuarantine })
            resources.add(Resource.Create(IMitigationRemove::class.java, ResourceType.Memory) { mitigationRemove })
            resources.add(Resource.Create(IMitigationIgnore::class.java, ResourceType.Memory) { mitigationIgnore })

            // Unlike its neighbours, this entry is keyed by the concrete InitializationDispatcher
            // class rather than by an interface.
            resources.add(Resource.Create(InitializationDispatcher::class.java, ResourceType.Memory) { initDispatcher })

            // From here on, entries are tagged Factory instead of Memory, yet their lambdas still
            // return the instance this registry already holds.
            resources.add(Resource.Create(ICacheEnqueuer::class.java, ResourceType.Factory) { cacheEnqueuer })
            resources.add(Resource.Create(IReqsEnqueuer::class.java, ResourceType.Factory) { reqsEnqueuer })
            resources.add(Resource.Create(IReqCollectionWorkflow::class.java, ResourceType.Factory) { reqsCollectionWorkflow })
            resources.add(Resource.Create(IActiveProtectionWorkflow::class.java, ResourceType.Factory) { activeProtectionWorkflow })

            resources.add(Resource.Create(IAuthWorkflow::class.java, ResourceType.Factory) { authorizationWorkflow })
            // The only lambda that builds a new object: each run yields a separate Timer, and no
            // Builder field or constructor parameter supplies it, so it cannot be swapped out
            // through the Builder.
            resources.add(Resource.Create<ITimer>(ITimer::class.java, ResourceType.Factory) { Timer() })
        }
    }

    /**
     * The Builder is open and is the only way to reach the private constructor; context and
     * configuration are fixed at creation, and every other value has a default that can be
     * overridden before build().
     */
    open class Builder(
        val context: Context,
        val configuration: IWebrootConfig,
        logger: ILogger
    ) {
        /**
         * The constructor's logger parameter is copied into a var here so that withLog can replace
         * it later; the private setter keeps outside code from assigning it directly.
         */
        var logger: ILogger = logger
            private set
        /**
         * Every default below is built eagerly when the Builder is constructed, so each one is
         * created from context even when a with-call replaces it afterwards.
         */
        var lastScanTime:ILastScanTime = LastScanTime(context)
            private set
        /**
         * By default the Api targets JAG.Environment.PRODUCTION; withAPI is the only way to supply
         * a different IApi.
         */
        var api: IApi = Api(JAG.Environment.PRODUCTION)
            private set
        var storageSystemInfo:IConfigurationStorage = ConfigurationStorage(context)
            private set
        var storageProtection:IDetectionStorage = DetectionStorage(context)
            private set
        var detectionRequest: IDetectionRequest = DetectionRequest(context)
            private set
        var workManager:IActiveWorkManager = ActiveWorkManager(context)
            private set
        /**
         * activeDispatcher and scanDispatcher each get their own ProtectionScanListener, so by
         * default they are two separate objects, not one shared listener.
         */
        var activeDispatcher: IActiveProtectionDispatcher = ProtectionScanListener()
            private set
        var scanDispatcher: IProtectionScanDispatcher = ProtectionScanListener()
            private set
        /**
         * This field has no private setter, so callers can assign it directly as well as through
         * withRiskDispatcher.
         */
        var riskDispatcher: IRiskDispatcher = RiskListener()
        /**
         * There is no with-method for this dispatcher, and it has a public setter, so direct
         * assignment is the only way to replace it; it is passed to the constructor as
         * initDispatcher.
         */
        var initializeDispatcher: InitializationDispatcher = InitializationDispatcher()
        /**
         * The default protection workflow runs the manual scans, which report to their listeners
         * only; deep links and broadcasts are for active protection.
         */
        var protectionWorkflow: IProtectionWorkflow = ProtectionWorkflow(context)
            /**
             * As with the other fields, withProtectionWorkflow is the only way to replace this
             * workflow.
             */
            private set
        var activeProtectionWorkflow: IActiveProtectionWorkflow = ActiveProtectionWorkflow(context)
            private set
        var activeDetectionWorkflow: IActiveDetectionWorkflow = ActiveDetectionWorkflow(context)
            private set
        var authorizationWorkflow:IAuthWorkflow = AuthorizationWorkflow(context)
            private set
        var mitigationIgnore:IMitigationIgnore = MitigationIgnore(context)
            private set
        var mitigationQuarantine:IMitigationQuarantine = MitigationQuarantine(context)
            private set
        var mitigationRemove:IMitigationRemove = MitigationRemove(context)
            private set
        var reqsCollectionWorkflow:IReqCollectionWorkflow = ReqCollectionWorkflow(context)
            private set
        var reqsEnqueuer: IReqsEnqueuer = ReqsEnqueuer()
            private set
        var cacheWorkflow:ICacheWorkflow = CacheWorkflow(context)
            private set
        var cacheEnqueuer: ICacheEnqueuer = CacheEnqueuer()
            private set


        /**
         * Each with-method uses apply, which returns this same Builder, so calls can be chained;
         * if a field is set twice, the later call wins.
         */
        fun withAPI(api: IApi) = apply { this.api = api }
        fun withSystemInfo(systemInfo: IConfigurationStorage) = apply { this.storageSystemInfo = systemInfo }
        fun withStorageProtection(storageProtection: IDetectionStorage) = apply { this.storageProtection = storageProtection }
        fun withDetectionRequest(detectionRequest: IDetectionRequest) = apply { this.detectionRequest = detectionRequest }
        fun withWorkManager(workManager: IActiveWorkManager) = apply { this.workManager = workManager }
        fun withActiveDispatcher(activeDispatcher: IActiveProtectionDispatcher) = apply { this.activeDispatcher = activeDispatcher }
        fun withScanDispatcher(scanDispatcher: IProtectionScanDispatcher) = apply { this.scanDispatcher = scanDispatcher }
        fun withRiskDispatcher(riskDispatcher: IRiskDispatcher) = apply { this.riskDispatcher = riskDispatcher }
        fun withProtectionWorkflow(protectionWorkflow: IProtectionWorkflow) = apply { this.protectionWorkflow = protectionWorkflow }
        fun withActiveProtectionWorkflow(activeProtectionWorkflow: IActiveProtectionWorkflow) = apply { this.activeProtectionWorkflow = activeProtectionWorkflow }
        fun withActiveDetection(activeDetectionWorkflow: IActiveDetectionWorkflow) = apply { this.activeDetectionWorkflow = activeDetectionWorkflow }
        fun withAuthorizationWorkflow(authorizationWorkflow: IAuthWorkflow) = apply { this.authorizationWorkflow = authorizationWorkflow }
        fun withMitigationIgnore(ignore: IMitigationIgnore) = apply { this.mitigationIgnore = ignore }
        fun withMitigationQuarantine(quarantine: IMitigationQuarantine) = apply { this.mitigationQuarantine = quarantine }
        fun withMitigationRemove(remove: IMitigationRemove) = apply { this.mitigationRemove = remove }
        fun withReqsCollectionWorkflow(reqsCollectionWorkflow: IReqCollectionWorkflow) = apply { this.reqsCollectionWorkflow = reqsCollectionWorkflow }
        fun withReqsEnqueuer(reqsEnqueuer: IReqsEnqueuer) = apply { this.reqsEnqueuer = reqsEnqueuer }
        fun withCacheWorkflow(cacheWorkflow: ICacheWorkflow) = apply { this.cacheWorkflow = cacheWorkflow }
        fun withCacheEnqueuer(cacheEnqueuer: ICacheEnqueuer) = apply { this.cacheEnqueuer = cacheEnqueuer }

        /**
         * Replaces the logger that was passed to the Builder's constructor.
         */
        fun withLog(logger: ILogger) = apply { this.logger = logger }

        /**
         * Copies the Builder's current references into the new registry's vals. Reassigning a
         * Builder field after build() has no effect on that registry, but both still point to the
         * same service objects.
         */
        fun build() = ResourceRegistry(this)
    }

    /**
     * The arguments must follow the primary constructor's parameter order, which differs from the
     * Builder's field order; for example, api comes before logger, and quarantine, remove, ignore
     * comes in a different order. Because every parameter has a different type, a swap here fails
     * to compile.
     */
    private constructor(builder: Builder): this(
        builder.context,
        builder.configuration,
        builder.api,
        builder.logger,
        builder.lastScanTime,
        builder.storageSystemInfo,
        builder.storageProtection,
        builder.detectionRequest,
        builder.workManager,
        builder.activeDispatcher,
        builder.scanDispatcher,
        builder.riskDispatcher,
        builder.protectionWorkflow,
        builder.activeProtectionWorkflow,
        builder.activeDetectionWorkflow,
        builder.authorizationWorkflow,
        builder.mitigationQuarantine,
        builder.mitigationRemove,
        builder.mitigationIgnore,
        builder.reqsCollectionWorkflow,
        builder.reqsEnqueuer,
        builder.cacheWorkflow,
        builder.cacheEnqueuer,
        builder.initializeDispatcher


    )

    /**
     * These five getters return the constructor values directly; the remaining services can be
     * reached only through the collection that generateResourceRegistry() returns.
     */
    fun getContext() = context
    fun getConfiguration() = configuration
    fun getApi() = api
    fun getLogger() = logger
    fun getLastScanTime() = lastScanTime
}

/*
 * Runs active protection on newly reported APK paths. startWorkflow keeps the paths that contain
 * ".apk", starts a timer and chains six features, each starting when the one before it completes:
 * paths, scan sync, processing, process sync, determine with the ACTIVE source, and determine
 * sync. The built workflow reports back through dispatchComplete and dispatchFailure. On
 * completion, detections judged DANGER or SAFE are sent as a ProtectionAlert, may produce a
 * notification, and are handed to the host by broadcast or deep link. The timer started in
 * startWorkflow is read when the completion is logged.
 */
package com.obdator.sdk.internal.protection.workflow

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.obdator.sdk.R
import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.IDetermination
import com.obdator.sdk.data.IWebrootConfig
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.ProtectionAlert
import com.obdator.sdk.event.ProtectionFail
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.feature.FeatureSuccess
import com.obdator.sdk.internal.feature.Workflow
import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.IDetermine
import com.obdator.sdk.internal.permissions.FeaturePermissions
import com.obdator.sdk.internal.permissions.IPermissions
import com.obdator.sdk.internal.platform.INotification
import com.obdator.sdk.internal.protection.data.DetectionDataOut
import com.obdator.sdk.internal.protection.event.IActiveProtectionDispatcher
import com.obdator.voodoo.platform.ILogger

internal class ActiveProtectionWorkflow(
        val context: Context,
        private var onCompleteCallback: ((FeatureSuccess) -> Unit)? = null,
        private var onFailCallback: ((Event.Fail) -> Unit)? = null
) : IActiveProtectionWorkflow, IComponent, INotification{
    companion object {
        private const val TAG = "Active Protection"

        const val MITIGATION_CATEGORY = "WrMitigation.receiver.category"
        const val MITIGATION_ACTION = "WrMitigation.receiver.action"

        const val EXTENSION_APK = ".apk"

        private const val ACTIVE_PROTECTION_REMEDIATION_PARAM = "requiresRemediation"
        private const val DETERMINATION_VALUE = "determinationValue"
        private const val FIRST_REMEDIATION_TYPE_PARAM = "remediationType"

        /**
         * A configured broadcast response always takes priority. The deep link is opened only when
         * no broadcast is configured and deep links are enabled. If neither applies, nothing is
         * sent and the method returns false.
         */
        fun dispatchResultsForRemediation(
                context: Context,
                configuration: IWebrootConfig,
                remediate: List<Detection>
        ) : Boolean {
            val builtUri =
                    Uri.parse(buildDeepLink(configuration, remediate))
            val intent = Intent()
            val broadcastResponse = configuration.activeProtectionBroadcastResponse

            if (broadcastResponse != null) {
                intent.data = builtUri.buildUpon().scheme(broadcastResponse.schema).build()
                intent.action = broadcastResponse.action
                intent.addCategory(broadcastResponse.category)
                // This lets the broadcast reach receivers in apps that are in the stopped state.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.sendBroadcast(intent)
                return true
            } else if (configuration.activeProtectionDeepLinkEnabled()) {
                intent.data = builtUri
                intent.action = Intent.ACTION_VIEW
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(intent)
                return true
            }
            return false
        }

        /**
         * Produces
         * "<schema>://<host>/<path>?requiresRemediation=<ids>&remediationType=<name>&determinationValue=<value>".
         * For example, ids 7 and 9 give "requiresRemediation=7,9". The detections list must be
         * non-empty, because first() throws NoSuchElementException on an empty list.
         */
        fun buildDeepLink(
                configuration: IWebrootConfig,
                detections: List<Detection>
        ): String {
            val remediationIdList = generateListOfDetectionIds(detections)
            val deepLinkSchemaAndHost = "${configuration.deepLinkSchema}://${configuration.deepLinkHost}/"
            val deepLinkPathAndQueryParams = "${configuration.pathActiveProtection}?"
            val requiresRemediationParam = "$ACTIVE_PROTECTION_REMEDIATION_PARAM=${remediationIdList}"
            val fileNameOfTheFirstThreatDetected = getFileName(detections)
            val remediationTypeParam =  "&$FIRST_REMEDIATION_TYPE_PARAM=${fileNameOfTheFirstThreatDetected}"
            // Only the first detection's determination is carried, even when the list mixes DANGER
            // and SAFE.
            val determinationValueParam = "&$DETERMINATION_VALUE=${detections.first().determination.value}"

            val deepLink = deepLinkSchemaAndHost + deepLinkPathAndQueryParams +
                    requiresRemediationParam + remediationTypeParam + determinationValueParam
            return deepLink
        }

        private fun getFileName(detections: List<Detection>): String {
            // A SAFE first detection contributes its file name. Any other determination
            // contributes its threat type.
            return if (detections.first().determination == IDetermination.DETERMINATION.SAFE) {
                detections.first().fileName
            } else {
                detections.first().threatType()
            }
        }

        /**
         * The ids are joined with commas and no spaces, and an empty list yields an empty string.
         */
        fun generateListOfDetectionIds(
                detections: List<Detection>
        ): String = detections.map { it.id }.joinToString(",")
    }

    private val log: ILogger by Resources.inject(ILogger::class.java)
    private val timer: ITimer by Resources.inject(ITimer::class.java)
    private val configuration: IWebrootConfig by Resources.inject(IWebrootConfig::class.java)
    private val dispatcher: IActiveProtectionDispatcher
            by Resources.inject(IActiveProtectionDispatcher::class.java)

    /**
     * This is assigned only when startWorkflow finds at least one APK path. Each successful start
     * replaces it, so stop reaches only the latest run.
     */
    private lateinit var workflow: Workflow

    val permissions: FeaturePermissions = FeaturePermissions(context, IPermissions.REQUIRED.EXTERNAL_STORAGE)

    // Started without paths, so no workflow is built
    override suspend fun start() {
        startWorkflow(arrayListOf())
    }

    override suspend fun stop() {
        // The isInitialized guard avoids UninitializedPropertyAccessException when no workflow has
        // been built.
        if (::workflow.isInitialized) workflow.stop()
    }

    override suspend fun startWorkflow(paths: Collection<String>): Boolean {
        // For example, ["a.apk", "b.txt"] becomes ["a.apk"]. Because every path handed to
        // ActiveProtectionPaths contains ".apk", its own check passes whenever the list is
        // non-empty.
        val activeProtectionPaths = paths.filter { it.contains(EXTENSION_APK) }
        if (activeProtectionPaths.isEmpty()) {
            // Returns without starting the timer or touching a previously built workflow.
            return false
        }

        timer.start()

        val workflow = Workflow.Builder()
        val paths = ActiveProtectionPaths(activeProtectionPaths)
        val scanSync = ProtectionScanSync()
        val processing = ProtectionProcess()
        val processSync = ProtectionProcessSync()
        val determine = ProtectionDetermine(IDetermine.SOURCE.ACTIVE)
        val determineSync = ProtectionDetermineSync()

        // Each transition starts featureOut when featureIn reports COMPLETE, which gives a
        // strictly linear chain.
        workflow.addTransition(
                featureIn = paths,
                condition = Feature.TRANSITION.COMPLETE,
                featureOut = scanSync
        )
        workflow.addTransition(
                featureIn = scanSync,
                condition = Feature.TRANSITION.COMPLETE,
                featureOut = processing
        )
        workflow.addTransition(
                featureIn = processing,
                condition = Feature.TRANSITION.COMPLETE,
                featureOut = processSync
        )
        workflow.addTransition(
                featureIn = processSync,
                condition = Feature.TRANSITION.COMPLETE,
                featureOut = determine
        )
        workflow.addTransition(
                featureIn = determine,
                condition = Feature.TRANSITION.COMPLETE,
                featureOut = determineSync
        )

        // The field is assigned before start() so that stop() can reach a workflow that is already
        // running.
        this.workflow = workflow.build(::dispatchComplete, ::dispatchFailure)
        this.workflow.start()
        return true
    }

    fun dispatchComplete(feature: Feature<*,*>, nextFeature: Feature<*,*>?, workflowComplete: Boolean) {
        // Acts only on the final transition into ProtectionDetermineSync; all earlier transitions
        // are ignored. The cast assumes that feature's dataOut is a DetectionDataOut. The
        // completion callback runs whether or not anything needed remediation.
        if (workflowComplete && nextFeature is ProtectionDetermineSync){
            processRemediationResults(
                (nextFeature.dataOut as DetectionDataOut).detections
            )
            onCompleteCallback?.let { callback ->
                callback(FeatureSuccess(feature, nextFeature, workflowComplete))
            }
        }
    }

    fun dispatchFailure(feature: Feature<*,*>, status: Event.Fail) {
        // The failure is recorded with the failing feature's tag. Listeners get a plain
        // ProtectionFail, while the callback receives one carrying the status code.
        log.recordEvent(
            "Active Protection Failed",
            feature.tag() to status.message
        )
        Resources.get(IActiveProtectionDispatcher::class.java)
            .dispatchFail(ProtectionFail())
        onFailCallback?.let { callback ->
            callback(ProtectionFail(status.code))
        }
    }

    fun processRemediationResults(remediationResults: List<Detection>): Boolean {
        remediationResults.forEach {
            log.debug {
                "Active Detection Processed File: ${it.primaryFile()?.path} with determination: ${it.determination.value}"
            }
        }

        // Keeps only DANGER and SAFE detections, and the method returns true only when at least
        // one is kept.
        val remediate = remediationResults.filter {
            it.determination == IDetermination.DETERMINATION.DANGER ||
                    it.determination == IDetermination.DETERMINATION.SAFE
        }

        if (remediate.isNotEmpty()) {
            // The steps run in order: the alert is dispatched first, then the optional
            // notification, then broadcast or deep-link delivery, and finally the timing log.
            val event = ProtectionAlert()
            event.requiresRemediation = remediate
            dispatcher.dispatchSuccess(event)

            // With a broadcast configured, delivery happens by broadcast, so the notification is
            // shown only on the deep-link or no-delivery path.
            if (configuration.activeProtectionBroadcastResponse == null) {
                processNotification(context, configuration, remediate)
            }

            dispatchResultsForRemediation(context, configuration, remediate)

            log.recordEvent(
                "Active Protection Complete",
                "Elapsed time: ${timer.stop(ITimer.CONVERSION.SECOND)}s" to
                        "Apps Requiring Remediation: ${remediationResults.size}"
            )
            return true
        }
        return false
    }

    /**
     * Builds the text "<default message> - <malware message>", with the first detection's threat
     * type formatted into the second string. The tap intent has pathActiveProtection as its action
     * and "requiresRemediation=<ids>" as its data.
     */
    fun processNotification(
            context: Context,
            configuration: IWebrootConfig,
            remediate: List<Detection>
    ) {
        val notificationDefaultMessage =
                context.resources.getString(R.string.webroot_notification_default_message)
        val notificationMitigationMalwareDetected =
                context.resources.getString(R.string.mitigationMalwareDetected)
        val message =
                String.format(notificationMitigationMalwareDetected, remediate.first().threatType())
        val requiresRemediation =
                "$ACTIVE_PROTECTION_REMEDIATION_PARAM=${generateListOfDetectionIds(remediate)}"
        val intent = Intent(configuration.pathActiveProtection)
        intent.data = Uri.parse("" + requiresRemediation)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        // Every call uses request code 0, and FLAG_IMMUTABLE prevents the receiver from changing
        // the wrapped intent.
        val pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
        )
        val text = "$notificationDefaultMessage - $message"

        // The same text is passed for both text arguments.
        sendNotification(
                context,
                context.getString(R.string.applicationName),
                text,
                text,
                pendingIntent
        )
    }
}

/*
 * Runs a protection scan as a chain of features that pass control forward on COMPLETE. The chain
 * is connectivity, then permissions (full scans only), then scanner, cache, processor, closing,
 * determine and closing2. The built Workflow reports back through onComplete after features finish
 * and through onFailure when one fails. The processor's progress goes to the dispatcher only when
 * it rises, and currentProgress holds the last value sent. When the whole chain finishes, the
 * alert, optional deep-link remediation and a timed log entry are produced, using the timer
 * started in startWorkflow.
 */
package com.obdator.sdk.internal.protection.workflow

import android.content.Context

import androidx.core.app.NotificationCompat

import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.IWebrootConfig
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.ProtectionAlert
import com.obdator.sdk.event.ProtectionFail
import com.obdator.sdk.event.ProtectionProgress
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.feature.FeatureSuccess
import com.obdator.sdk.internal.feature.Workflow
import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.mitigation.IMitigationFacade
import com.obdator.sdk.internal.network.Connectivity
import com.obdator.sdk.internal.network.IDetermine
import com.obdator.sdk.internal.permissions.FeaturePermissions
import com.obdator.sdk.internal.permissions.IPermissions
import com.obdator.sdk.internal.platform.INotification
import com.obdator.sdk.internal.protection.data.DetectionDataOut
import com.obdator.sdk.internal.protection.data.DetectionLocationDataOut
import com.obdator.sdk.internal.protection.event.IProtectionScanDispatcher
import com.obdator.sdk.internal.storage.IDetectionStorage
import com.obdator.voodoo.platform.ILastScanTime
import com.obdator.voodoo.platform.ILogger

/**
 * Both callbacks are optional; when set, they are invoked after workflow completion and on each
 * failure.
 */
internal open class ProtectionWorkflow(
    val context: Context,
    private var onCompleteCallback: ((FeatureSuccess) -> Unit)? = null,
    private var onFailCallback: ((Event.Fail) -> Unit)? = null,
    private val deepLinkEnabled: Boolean = false
) : IProtectionWorkflow, IComponent, INotification, IMitigationFacade {

    companion object {
        const val TAG = "Protection"
        const val STATUS_COMPLETE = "Complete"
        const val STATUS_FAILED = "Failed"
        /**
         * STATUS_REMEDIATE and STATUS_CACHE are appended to the event name logged by
         * recordCompletion.
         */
        const val STATUS_REMEDIATE = "REMEDIATE"
        const val STATUS_CACHE = "Cache"
    }

    private val log: ILogger by Resources.inject(ILogger::class.java)
    private val timer: ITimer by Resources.inject(ITimer::class.java)
    private val storage: IDetectionStorage by Resources.inject(IDetectionStorage::class.java)
    private val dispatcher: IProtectionScanDispatcher by Resources.inject(IProtectionScanDispatcher::class.java)
    private val lastScanTime: ILastScanTime by Resources.inject(ILastScanTime::class.java)

    /**
     * Created once per instance and reused as the permissions step in every full-scan chain.
     */
    val permissions = FeaturePermissions(context, IPermissions.REQUIRED.EXTERNAL_STORAGE)

    /**
     * Reassigned on every startWorkflow; stop checks isInitialized because it may be called before
     * any workflow was built.
     */
    lateinit var workflow: Workflow

    //notifications
    var processCount = 0
    lateinit var notification: NotificationCompat.Builder
    var currentProgress = 0

    /**
     * Default entry point: a full scan with a manual source.
     */
    override suspend fun start() {
        startWorkflow(DetectionLocationDataOut.SCAN.FULL, IDetermine.SOURCE.MANUAL)
    }

    override suspend fun startWorkflow(scanType: DetectionLocationDataOut.SCAN, source: IDetermine.SOURCE) {

        // The timer started here is read back by timer.stop in recordCompletion. The scan time is
        // saved before any feature runs, so it is recorded even if the chain later fails.
        timer.start()
        lastScanTime.saveLastScanTime()

        processCount = 0

        // start workflow
        val builder = Workflow.Builder()
        //requires permissions & connectivity to scan cloud service
        val connectivity = Connectivity(context, Connectivity.CONNECTIVITY.ALL)
        //start scanning process
        val scanner = ProtectionScan(context, scanType, deepLinkEnabled)
        //fetch offline results from local storage
        val cache = ProtectionScanSync(scanType == DetectionLocationDataOut.SCAN.FULL)
        //process scan query results
        val processor = ProtectionProcess { detection, progress ->
            this.onProgress(progress, detection)
        }
        //sync post query process results with local storage
        val closing = ProtectionProcessSync()
        //determine protection results for the given source
        val determine = ProtectionDetermine(source)
        //process determine results - send results to cloud service
        val closing2 = ProtectionDetermineSync()

        //starting transition will be connectivity, which will feed into permissions, while that passes it will feed into scan
        if (scanType == DetectionLocationDataOut.SCAN.QUICK) {
            //if quickScan, permissions are not required
            builder.addTransition(connectivity, Feature.TRANSITION.COMPLETE, scanner)
        } else {
            //if fullScan, permissions are required, cloud connectivity is recommended
            builder.addTransition(connectivity, Feature.TRANSITION.COMPLETE, permissions)
            // On a full scan, connectivity feeds permissions, and only a completed permissions
            // step starts the scanner.
            builder.addTransition(permissions, Feature.TRANSITION.COMPLETE, scanner)
        }

        // Both scan types share this tail, so the cache step always follows the scanner.
        builder.addTransition(scanner, Feature.TRANSITION.COMPLETE, cache)
        builder.addTransition(cache, Feature.TRANSITION.COMPLETE, processor)
        builder.addTransition(processor, Feature.TRANSITION.COMPLETE, closing)
        builder.addTransition(closing, Feature.TRANSITION.COMPLETE, determine)
        builder.addTransition(determine, Feature.TRANSITION.COMPLETE, closing2)

        // The first lambda receives the finished feature, its successor and whether the whole
        // chain has ended. The second receives the failing feature and its Fail event.
        workflow = builder
            .build(
                { feature, nextFeature, isComplete ->
                    onComplete(feature, nextFeature, isComplete)
                },
                { feature, status ->
                    onFailure(feature, status)
                }
            )

        workflow.start()
    }

    fun onProgress(result: Event.Progress, detection: Detection) {
        // Only a strictly higher value is dispatched: with currentProgress at 5, a report of 3 or
        // 5 is dropped and 6 is sent. The value is reset to 0 by onComplete and onFailure.
        if (result.current > currentProgress && result.current != currentProgress) {
            val progress = ProtectionProgress()
            progress.current = result.current
            progress.total = result.total
            progress.currentScanItem = detection
            dispatcher.dispatchProgress(progress)

            currentProgress = result.current
        }
    }

    private fun processStatus(title: String = "", message: String = "", useProgress: Boolean = false, progress: Int = 0, max: Int = 0) {
        processCount++
    }

    /**
     * Called as features complete; dispatch and logging happen only when workflowComplete is true.
     */
    fun onComplete(feature: Feature<*, *>, nextFeature: Feature<*, *>?, workflowComplete: Boolean) {
        currentProgress = 0
        if (workflowComplete) {
            // Computed once and shared by the dispatch and the log entry so both report the same
            // list.
            val remediationRequired = requiresRemediation()
            dispatchComplete(feature, nextFeature, remediationRequired)
            recordCompletion(nextFeature, remediationRequired)
        }
    }

    fun dispatchComplete(feature: Feature<*, *>, nextFeature: Feature<*, *>?, requiresRemediation: List<Detection>) {

        val alert = ProtectionAlert(requiresRemediation)

        // With deep links on, the determine step's detections are checked again, and any that need
        // remediation are sent through ActiveProtectionWorkflow. The cast assumes that step
        // outputs DetectionDataOut.
        if (deepLinkEnabled && nextFeature is ProtectionDetermineSync) {
            val additionalRemedation = requiresRemediation((nextFeature.dataOut as DetectionDataOut).detections)
            if (additionalRemedation.isNotEmpty()) {
                ActiveProtectionWorkflow.dispatchResultsForRemediation(context, Resources.get(IWebrootConfig::class.java), additionalRemedation)
            }
        }

        // The completion callback runs before the success alert is dispatched.
        onCompleteCallback?.invoke(FeatureSuccess(feature, nextFeature, true))
        dispatcher.dispatchSuccess(alert)
    }

    /**
     * Logs only when the final step is ProtectionDetermineSync; any other successor records
     * nothing and the timer is not stopped here.
     */
    fun recordCompletion(nextFeature: Feature<*, *>?, requiresRemediation: List<Detection>) {
        if (nextFeature is ProtectionDetermineSync) {
            val detections = storage.fetchDetections().filter { it.isActive() }

            val determinedDetections = (nextFeature.dataOut as DetectionDataOut).detections
            // Example: 2 needing remediation and 5 determined gives "Protection Complete
            // REMEDIATE"; 0 determined gives "Cache"; 5 determined and none to remediate gives
            // plain "Protection Complete".
            val state = when (requiresRemediation.isNotEmpty() && determinedDetections.isNotEmpty()) {
                true -> "Protection Complete $STATUS_REMEDIATE"
                else ->
                    when (determinedDetections.isEmpty()) {
                        true -> "Protection Complete $STATUS_CACHE"
                        else -> "Protection Complete"
                    }
            }

            // Elapsed seconds come from stopping the timer, and Total counts the active detections
            // held in storage.
            log.recordEvent(
                state,
                "Elapsed time: ${timer.stop(ITimer.CONVERSION.SECOND)}s" to "Scanned: ${determinedDetections.size} Remediate: ${requiresRemediation.size} Total: ${detections.size}"
            )
        }
    }

    fun onFailure(feature: Feature<*, *>, status: Event.Fail) {
        log.recordEvent(
            "Protection Failed",
            feature.tag() to status.message
        )

        // Reset so a later run's progress starts dispatching from zero again.
        currentProgress = 0

        // Listeners receive only the failure code, while the log keeps the feature tag and
        // message.
        dispatcher.dispatchFail(ProtectionFail(status.code))
        onFailCallback?.invoke(status)
    }

    /**
     * Does nothing if startWorkflow has never assigned workflow.
     */
    override suspend fun stop() {
        if (this::workflow.isInitialized) {
            workflow.stop()
        }
    }
}

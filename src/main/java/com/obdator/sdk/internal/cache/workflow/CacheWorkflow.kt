/*
 * Runs the cache check as a chain of features: a connectivity check, then CacheScan,
 * CacheDetermine and CacheDetermineSync, each linked to the one before through its COMPLETE
 * transition. start builds that chain into the workflow field and runs it, and stop can only reach
 * the workflow once start has assigned it. When the last feature completes, its CacheDataOut
 * drives remediation of goodToBad entries, the caller's completion callback and a timing log. A
 * failure in any feature is logged under its tag and passed to the fail callback.
 */
package com.obdator.sdk.internal.cache.workflow

import android.content.Context
import androidx.annotation.WorkerThread
import com.obdator.sdk.data.IWebrootConfig
import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.cache.data.CacheDataOut
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.feature.FeatureSuccess
import com.obdator.sdk.internal.feature.Workflow
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.Connectivity
import com.obdator.sdk.internal.protection.workflow.ActiveProtectionWorkflow
import com.obdator.voodoo.platform.ILogger

/**
 * The context is handed both to the Connectivity feature and to the remediation dispatch.
 */
open class CacheWorkflow constructor(
    val context: Context
): ICacheWorkflow {

    private val log: ILogger by Resources.inject(ILogger::class.java)
    private val timer: ITimer by Resources.inject(ITimer::class.java)
    /**
     * Assigned only inside start; stop reads it, but checks isInitialized first.
     */
    lateinit var workflow: Workflow

    /**
     * This function starts the workflow and sets up the transitions between the different features (each feature does a
     * specific thing, ie. scanning for packages)
     *
     * A callback function is passed in to be used for handling the success
     */
    @WorkerThread
    override suspend fun start(onCompleteCallback: ((FeatureSuccess) -> Unit)?, onFailCallback: ((Event.Fail) -> Unit)?) {
        // Started before the chain is built, so the elapsed time logged on completion covers the
        // whole run.
        timer.start()

        val workflowBuilder = Workflow.Builder()

        // Only its COMPLETE transition leads on to CacheScan.
        val connectivity =
            Connectivity(context, Connectivity.CONNECTIVITY.ALL)

        val cacheScan = CacheScan()
        val cacheDetermine = CacheDetermine()
        val cacheDetermineSync = CacheDetermineSync()

        workflowBuilder.addTransition(
            connectivity, Feature.TRANSITION.COMPLETE,
            cacheScan
        )
        workflowBuilder.addTransition(
            cacheScan, Feature.TRANSITION.COMPLETE,
            cacheDetermine
        )
        workflowBuilder.addTransition(
            cacheDetermine, Feature.TRANSITION.COMPLETE,
            cacheDetermineSync
        )

        workflow = workflowBuilder.build(
            { prvFeature, nextFeature, isCompleted ->
                // run callback when the last feature is complete
                if (isCompleted && nextFeature is CacheDetermineSync) {
                    // The cast throws ClassCastException if the last feature's output is not a
                    // CacheDataOut.
                    val dataOut = (nextFeature.dataOut as CacheDataOut)

                    // When cache finishes and goodToBad's not empty - kick off remediation flow
                    if (dataOut.goodToBad.isNotEmpty()) {
                        // Runs before the completion callback, and only when some items moved from
                        // good to bad; an empty list skips it.
                        ActiveProtectionWorkflow.dispatchResultsForRemediation(
                            context,
                            Resources.get(IWebrootConfig::class.java),
                            dataOut.goodToBad
                        )
                    }

                    onCompleteCallback?.invoke(
                        FeatureSuccess(prvFeature, nextFeature, isCompleted)
                    )

                    // log cache complete info and elapsed time
                    log.recordEvent(
                        "Cache Complete",
                        Pair("Elapsed time", "${timer.stop(ITimer.CONVERSION.SECOND)}s"),
                        Pair("Good To Bad", "${dataOut.goodToBad.size}"),
                        Pair("Bad To Good", "${dataOut.badToGood.size}")
                    )
                }
            },
            { featureTag, fail ->
                // log failing feature and error message
                log.recordEvent(
                    "Cache Failed",
                    Pair(featureTag.tag(), fail.message)
                )

                // The failing feature's tag and message are logged before the caller is told.
                onFailCallback?.invoke(fail)
            }
        )

        // The field is assigned before this call, so a stop issued while the workflow runs finds
        // it set.
        workflow.start()
    }

    override suspend fun stop() {
        // Guards against stop before start, when reading the lateinit field would throw
        // UninitializedPropertyAccessException.
        if (this::workflow.isInitialized) {
            workflow.stop()
        }
    }

    companion object {
        const val TAG: String = "Cache"
        const val STATUS_FAILED: String = "Failed"
    }
}

/*
 * Builds and runs the req collection pipeline: a connectivity check, then authorization, then req
 * discovery, then req processing. Each call to start builds a fresh Workflow, stores it in a field
 * and starts it, and stop halts the stored one. Success is reported only when the processing step
 * completes. Every failure event the builder's handler receives is forwarded and logged with its
 * code.
 */
package com.obdator.sdk.internal.reqs.workflow

import android.content.Context

import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.feature.Workflow
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.AuthorizationFeature
import com.obdator.sdk.internal.network.Connectivity
import com.obdator.voodoo.platform.ILogger

internal class ReqCollectionWorkflow(val context: Context) : IReqCollectionWorkflow {

    private val log: ILogger by Resources.inject(ILogger::class)
    private val timer: ITimer by Resources.inject(ITimer::class)
    /**
     * Assigned only by start; stop checks isInitialized, so calling it before any start reports
     * failure instead of throwing.
     */
    lateinit var workflow: Workflow

    companion object {
        private const val TAG = "Req Collection Workflow"
    }

    override suspend fun start(
        onCompleteCallback: ((Event.Success) -> Unit)?,
        onFailCallback: ((Event.Fail) -> Unit)?
    ) {
        // Started before the pipeline is built, so the elapsed seconds logged on final completion
        // cover the whole run.
        timer.start()

        val workflowBuilder = Workflow.Builder()

        // define connectivity
        val connectivityFeature = Connectivity(context, Connectivity.CONNECTIVITY.ALL)

        // define auth
        val authFeature = AuthorizationFeature()

        // define req discovery + processing service
        val reqProcess = ReqsToProcess(context)

        // define process module
        val reqProcessor = ReqProcessor()

        // The transitions fire on COMPLETE and chain the four steps in order; the processor has no
        // outgoing transition and is the last step.
        workflowBuilder.addTransition(connectivityFeature, Feature.TRANSITION.COMPLETE, authFeature)
        workflowBuilder.addTransition(authFeature, Feature.TRANSITION.COMPLETE, reqProcess)
        workflowBuilder.addTransition(reqProcess, Feature.TRANSITION.COMPLETE, reqProcessor)

        workflow = workflowBuilder.build(
            { _, feature, isComplete ->
                if(isComplete) {
                    // Earlier steps also complete; only the processor's completion means the chain
                    // finished, and its dataOut supplies the processed count for the log.
                    if(feature is ReqProcessor) {
                        onCompleteCallback?.invoke(Event.Success())
                        log.recordEvent("Req Collection Workflow Complete",
                                Pair("Elapsed time: ${timer.stop(ITimer.CONVERSION.SECOND)}s",
                                        "Processed: ${feature.dataOut.detectionsProcessed}"))
                    }
                }
            },
            { _, failedEvent ->
                onFailCallback?.invoke(failedEvent)
                log.recordEvent("Req Collection Workflow Failed", Pair(failedEvent.code.code.toString(), failedEvent.message))
            }
        )

        workflow.start()
    }

    override suspend fun stop(
        onCompleteCallback: ((Event.Success) -> Unit)?,
        onFailCallback: ((Event.Fail) -> Unit)?
    ) {
        if(::workflow.isInitialized) {
            workflow.stop()
            onCompleteCallback?.invoke(Event.Success())
        } else {
            onFailCallback?.invoke(Event.Fail())
        }
    }
}

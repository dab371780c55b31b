package com.obdator.sdk.internal.risk.workflow

import android.content.Context
import com.obdator.sdk.data.RiskScore
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.RiskScoreFailure
import com.obdator.sdk.event.RiskScoreSuccess
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.feature.FeatureSuccess
import com.obdator.sdk.internal.feature.Workflow
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.risk.data.RiskScoreDataOut
import com.obdator.sdk.internal.risk.event.IRiskDispatcher
import com.obdator.voodoo.platform.ILogger

/**
 * A workflow that knows how to chain together features for the SDK
 * and execute them in the correct order.
 */

@Suppress("UNCHECKED_CAST")
internal class RiskWorkflow(val context: Context,
                            private var onCompleteCallback: ((FeatureSuccess) -> Unit)? = null,
                            private var onFailCallback: ((Event.Fail) -> Unit)? = null) : IRiskWorkflow {

    private val log: ILogger by Resources.inject(ILogger::class.java)
    private val timer: ITimer by Resources.inject(ITimer::class.java)
    private val dispatcher: IRiskDispatcher by Resources.inject(IRiskDispatcher::class.java)

    lateinit var workflow: Workflow

    override suspend fun stop() {
        // The lateinit workflow is unset until startWorkflow runs, and reading it earlier would
        // throw.
        if (::workflow.isInitialized) {
            workflow.stop()
        }
    }

    override suspend fun start() {
        startWorkflow()
    }

    /**
     * Create the different features for risk score and add them in an ordered manner
     * to construct a workflow
     */
    override suspend fun startWorkflow() {
        timer.start()

        val builder = Workflow.Builder()

        val device = RiskScoreDevice(context)
        val settings = RiskScoreSettings(context)
        val category = RiskScoreCategory()
        val history = RiskScoreHistory()
        val count = RiskScoreAppCount()

        // Features are run in this order
        builder.addTransition(device, Feature.TRANSITION.COMPLETE, settings)
        // Each transition fires only on COMPLETE, so a failure in any feature ends the chain and
        // goes to dispatchFailure.
        builder.addTransition(settings, Feature.TRANSITION.COMPLETE, category)
        builder.addTransition(category, Feature.TRANSITION.COMPLETE, history)
        builder.addTransition(history, Feature.TRANSITION.COMPLETE, count)

        // Assigning workflow before start lets stop() reach it once this line has run; stop()
        // before this point does nothing.
        workflow = builder.build(this::dispatchComplete, this::dispatchFailure)
        workflow.start()
    }

    /**
     * Extract the risk score out of the last feature's data and create [RiskScoreSuccess]
     * object which is dispatched through [IRiskDispatcher]
     * @param feature is the current feature
     * @param nextFeature is the last feature, whose data holds the risk score
     * @param workflowComplete is true if workflow is complete
     */

    fun dispatchComplete(feature: Feature<*, *>, nextFeature: Feature<*, *>?, workflowComplete: Boolean) {
        // The workflow calls back on every completed feature; intermediate steps dispatch nothing.
        if (workflowComplete) {
            // This only runs on the final transition, where nextFeature is the last feature and
            // its dataOut is expected to be a RiskScoreDataOut. A null nextFeature throws here,
            // and any other data type fails the cast.
            val out = nextFeature!!.dataOut as RiskScoreDataOut

            // Scores above the top of the HIGH range are clamped to its last value, so a raw score
            // past that bound still maps to HIGH. If that bound were 100, a raw 130.0 would be
            // reported as 100.0. Scores below it pass through unchanged.
            val riskScoreOut = if (out.riskScore > RiskScore.RISK.HIGH.range.last) {
                RiskScore.RISK.HIGH.range.last.toDouble()
            } else {
                out.riskScore
            }

            val riskScore = RiskScore(riskScoreOut, RiskCompute.riskFor(riskScoreOut))

            val event = RiskScoreSuccess(riskScore)
            dispatcher.dispatchSuccess(event)
            onCompleteCallback?.invoke(FeatureSuccess(feature, nextFeature, workflowComplete))
        }
    }

    /**
     * Create a [RiskScoreFailure] object and dispatch it through [IRiskDispatcher]
     * @param feature is the feature causing the failure
     * @param status the type of failure based on [Event.Fail]
     */

    fun dispatchFailure(feature: Feature<*, *>, status: Event.Fail) {
        log.recordEvent("RiskScore Workflow Failed", Pair(feature.tag(), status.message))
        // The failure event carries no details; the cause is only logged above and passed to
        // onFailCallback.
        dispatcher.dispatchFail(RiskScoreFailure())
        onFailCallback?.invoke(status)
    }

    companion object {
        private const val TAG: String = "RiskScore Workflow"
    }
}

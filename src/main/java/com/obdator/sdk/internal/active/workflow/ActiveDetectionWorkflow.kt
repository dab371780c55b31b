/*
 * Runs active protection as a three-step Workflow: interval scanner, then content observer state,
 * then broadcast receivers. Each step runs after the previous one, whether that one completed or
 * failed. start and stop first check whether the work manager reports the tagged work as active,
 * and report success without building a workflow when nothing needs to change. restart runs a
 * disabling pass and then an enabling pass. The request event is kept in a field and receives the
 * success or failure reports.
 */
package com.obdator.sdk.internal.active.workflow

import android.content.Context
import com.obdator.sdk.event.ActiveProtectionError
import com.obdator.sdk.event.ActiveProtectionEvent
import com.obdator.sdk.event.ActiveProtectionSuccess
import com.obdator.sdk.event.Event.Fail
import com.obdator.sdk.event.Event.Fail.ERROR
import com.obdator.sdk.internal.active.IActiveWorkManager
import com.obdator.sdk.internal.feature.Feature.TRANSITION
import com.obdator.sdk.internal.feature.Workflow
import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.Resources

/**
 * Workflow in charge of enqueuing the interval scanner worker, starting the content observer and the USB receiver
 */
internal class ActiveDetectionWorkflow(val context : Context): IActiveDetectionWorkflow , IComponent {
    private val workManager : IActiveWorkManager by Resources.inject(IActiveWorkManager::class.java)
    /**
     * A null request keeps the previously stored event, so later callbacks still report to the
     * last caller that supplied one.
     */
    private var activeProtectionEvent: ActiveProtectionEvent? = null
    private val systemObserverTags = arrayOf(ActiveIntervalScanner.WORK_TAG_DELAYED_ACTIVE_SYSTEM_OBSERVER, ActiveIntervalScannerDelay.WORK_TAG_ACTIVE_SYSTEM_OBSERVER)
    /**
     * Activity is judged from these work names only: the delayed and periodic system observer
     * works plus the content observer worker.
     */
    private val activeTags = systemObserverTags + "Content observer Worker"

    override suspend fun restart(request: ActiveProtectionEvent?) {
        request?.let { activeProtectionEvent = it }
        // The disabling pass runs before the enabling one, so scheduled work is cancelled and
        // receivers are unregistered before everything is set up again.
        startWorkflow(false)
        startWorkflow(true)
    }
    override suspend fun restartLegacy(request: ActiveProtectionEvent?) {
        request?.let { activeProtectionEvent = it }
        startLegacyWorkflow(false)
        startLegacyWorkflow(true)
    }
    override suspend fun start(request: ActiveProtectionEvent?) {
        request?.let { activeProtectionEvent = it }
        // Already active means nothing is rebuilt; success is reported straight away with
        // workflowComplete=true.
        if (isActive()) {
            activeProtectionSuccess(true)
        } else {
            try {
                startWorkflow()
            } catch (ex: Exception) {
                // Any exception while building or starting is reported as CODE_1010, with an empty
                // message when the exception has none.
                activeProtectionFail(Fail(ERROR.CODE_1010, ex.message ?: ""))
            }

        }
    }
    override suspend fun startLegacy(request: ActiveProtectionEvent?) {
        request?.let { activeProtectionEvent = it }
        if (isActive()) {
            activeProtectionSuccess(true)
        } else {
            try {
                startLegacyWorkflow()
            } catch (ex: Exception) {
                activeProtectionFail(Fail(ERROR.CODE_1010, ex.message ?: ""))
            }
        }
    }
    override suspend fun stop(request: ActiveProtectionEvent?) {
        request?.let { activeProtectionEvent = it }
        if (!isActive()) {
            // Stopping while inactive is treated as success; otherwise the disabling workflow runs
            // and reports through its callbacks.
            activeProtectionSuccess(true)
        } else  {
            startWorkflow(false)
        }
    }
    override fun isActive(): Boolean = workManager.isWorkActive(*activeTags)

    fun startWorkflow(enabled : Boolean = true){
        buildAndStartWorkflow(ActiveIntervalScanner(enabled), ActiveContentObserverState(context,enabled) , ActiveDetectionReceivers(enabled))
    }
    fun startLegacyWorkflow(enabled : Boolean = true){
        // Interval scanning is always built disabled here, so legacy mode cancels the periodic
        // work even when it enables the observer and the receivers.
        buildAndStartWorkflow(ActiveIntervalScanner(false), ActiveContentObserverState(context,enabled) , ActiveDetectionReceivers(enabled))
    }
    fun buildAndStartWorkflow(intervalScanner :ActiveIntervalScanner,

                                      activeObserver  : ActiveContentObserverState,
                                      receivers: ActiveDetectionReceivers){
        val builder = Workflow.Builder()
        // each feature hands over to the next one, whether it completed or failed
        builder.addTransition(intervalScanner, TRANSITION.COMPLETE, activeObserver)
        builder.addTransition(intervalScanner, TRANSITION.FAILED, activeObserver)

        builder.addTransition(activeObserver, TRANSITION.COMPLETE, receivers)
        builder.addTransition(activeObserver, TRANSITION.FAILED, receivers)

        //build and start the workflow
        builder.build(
            success = { ws, state, wasRestarted ->
                activeProtectionSuccess(wasRestarted)
            }, fail = { _, status: Fail ->
                activeProtectionFail(status)
            }).start()
    }
    /**
     * Nothing is sent when the flag is false or when no event has been stored.
     */
    fun activeProtectionSuccess(workflowComplete: Boolean) {
        if (workflowComplete) {
            activeProtectionEvent?.onSuccess(ActiveProtectionSuccess())
        }
    }

    fun activeProtectionFail(status: Fail) {
        activeProtectionEvent?.onFail(
            ActiveProtectionError(
                status.code,
                status.message
            )
        )
    }
}

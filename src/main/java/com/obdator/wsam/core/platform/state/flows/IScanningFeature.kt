/*
 * Runs a workflow step that starts active detection and an initial antivirus scan, then suspends
 * until the scan controller's state moves from SCANNING or REMEDIATION_REQUIRED to READY or DONE.
 * fireInitialScan starts the scan directly when the engine is ready, or defers it through a state
 * subscription until the engine becomes ready. captureScanningCompletion watches for the end of
 * the scan and sends the activity into a rendezvous channel that onStart waits on. Later runs
 * complete at once if that channel is closed or the subclass reports the initial scan as
 * performed.
 */
package com.obdator.wsam.core.platform.state.flows

import android.app.Activity

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.voodoo.structure.workflow.Status
import com.obdator.wsam.core.platform.scanning.AvState
import com.obdator.wsam.core.platform.scanning.IAVController

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

abstract class IScanningFeature : Feature<Activity,Activity,Fail>(){

    companion object
    {
        // This is the subscriber key for the deferred start, separate from the feature instance
        // used as the key for the completion watch.
        private const val INITIAL_SCAN_SUB = "INITIAL_SCAN_SUB"
    }

    val logger: ILogger by Injection.Registry.inject(ILogger::class)
    protected open val scanningCtrl: IAVController by Injection.Registry.inject(IAVController::class);
    protected open val scanningComplete = Channel<Activity>();
    abstract val initialScanPerformed : Boolean
    protected abstract fun markInitialScanComplete();

    protected open fun captureScanningCompletion(activity: Activity) {
        scanningCtrl.currentState.subscribe(this) { prev, current ->
            if ((prev == AvState.SCANNING || prev == AvState.REMEDIATION_REQUIRED) &&
                (current == AvState.READY || current == AvState.DONE)
            ){
                // The callback is not suspending, so send is launched on the main scope. The send
                // suspends until onStart receives.
                MainScope().launch{
                    scanningComplete.send(activity);
                }
                scanningCtrl.currentState.unSubscribe(this);
            }
        }
    }

    /**
     * Initial Scan
     */
    protected open fun fireInitialScan(){
        when(scanningCtrl.currentState.get()){
            AvState.READY ->  scanningCtrl.startScan();
            AvState.NOT_INITIALIZED -> subscribeForInitialScan()
            else -> logger.error { "${scanningCtrl.currentState.get()}"} //There is no where to go so simply log error and keep moving
        }

        // This runs whatever state was seen, including the logged unexpected ones, so the initial
        // scan is not attempted again.
        markInitialScanComplete();
    }

    protected open fun subscribeForInitialScan(){
        val currentState = scanningCtrl.currentState
        currentState.subscribe(INITIAL_SCAN_SUB) { prev, current ->
            // Removed once the engine is ready, after starting the scan; the first call, made at
            // once with the current state, only waits.
            if ((prev == AvState.NOT_INITIALIZED) &&
                (current == AvState.READY)
            ) {
                scanningCtrl.startScan()
                currentState.unSubscribe(INITIAL_SCAN_SUB);
            }
        }
    }

    /**
     * Flow
     */
    override suspend fun onStart(data: Either<Activity, Fail>): Either<Status.Comply<Activity>, Status.Deny<Fail>> {
        // The step is skipped when the subclass reports the initial scan as done or an earlier run
        // closed the channel.
        val isComplete = initialScanPerformed || scanningComplete.isClosedForSend

        if (data !is Success){
            return Status.standard(data);
        }

        if (isComplete){
            return Status.complete(data.value);
        }

        scanningCtrl.startActiveDetection(false)
        fireInitialScan()
        captureScanningCompletion(data.value);
        try {
            return Status.complete(scanningComplete.receive());
        }finally{
            scanningComplete.close();
        }
    }



}

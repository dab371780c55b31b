/*
 * Connects the protection SDK's remediation check to the app's AV controller and publishes the
 * outcome as an observable AvState. The logger, timer, poller and configs are resolved from the
 * injection registry through property delegation. pollRemediation hands checkRemediation to the
 * injected poller with a five-second delay, and stopPolling closes that poller. checkRemediation
 * wraps the SDK callback in a suspending call and moves the state to REMEDIATION_REQUIRED when any
 * result comes back. This class sets no other state.
 */
package com.obdator.wsam.core.platform.scanning

import android.content.Context
import android.os.Environment

import com.obdator.sdk.Webroot
import com.obdator.sdk.data.IProtectionBroadcast
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.MitigationEvent
import com.obdator.sdk.event.MitigationResult
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.platform.IPollable
import com.obdator.voodoo.platform.ITimer
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.platform.IAppConfigs

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class CoreAvWrapper(override val context: Context) : IAVController {
    override val currentState: Observable<AvState> = Observable(AvState.NOT_INITIALIZED, true)
    override val appConfigs: IAppConfigs by Injection.Registry.inject(IAppConfigs::class)

    override val logger: ILogger by Injection.Registry.inject(ILogger::class)
    override val timer: ITimer by Injection.Registry.inject(ITimer::class)
    private val pollable: IPollable by Injection.Registry.inject(IPollable::class)

    override val broadcast = object : IProtectionBroadcast {
        override val category = "WrMitigation.receiver.category"
        override val action = "WrMitigation.receiver.action"
        override val schema = "wsam"
    }

    /**
     * True only when the app holds all-files access, as reported by
     * Environment.isExternalStorageManager on Android 11 and later.
     */
    override val isFullScan: Boolean get() = Environment.isExternalStorageManager()

    companion object {
        private const val POLLING_DELAY = 5000L // 5 seconds
    }

    override fun pollRemediation() {
        pollable.poll(POLLING_DELAY) { checkRemediation() }
    }

    override fun stopPolling() {
        pollable.close()
    }

    private suspend fun checkRemediation() {
        logger.info { "CoreAvWrapper: checkRemediation started" }
        val mitigationResult = suspendCancellableCoroutine<MitigationResult> { cont ->
            logger.info { "CoreAvWrapper: calling Webroot.requiresRemediation" }
            Webroot.requiresRemediation(object : MitigationEvent() {
                override fun onSuccess(result: MitigationResult) {
                    logger.info { "CoreAvWrapper: requiresRemediation onSuccess: ${result.results.size} results" }
                    cont.resume(result)
                }

                override fun onFail(result: Event.Fail) {
                    logger.error { "CoreAvWrapper: requiresRemediation onFail: ${result.message}" }
                    // Cancelling the continuation makes the suspend call throw
                    // CancellationException, so a failed check leaves the state unchanged.
                    cont.cancel()
                }
            })
        }

        // For example, one result sets REMEDIATION_REQUIRED, while zero results only log and keep
        // whatever state was already set.
        val hasResults = mitigationResult.results.isNotEmpty()
        if (hasResults) {
            logger.info { "CoreAvWrapper: Setting state to REMEDIATION_REQUIRED" }
            currentState.set(AvState.REMEDIATION_REQUIRED)
        } else {
            logger.info { "CoreAvWrapper: No remediation required" }
        }
    }
}

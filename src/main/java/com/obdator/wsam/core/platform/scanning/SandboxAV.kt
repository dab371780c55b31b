/*
 * Implements IAVController as an inert controller: start, startScan and the polling hooks do
 * nothing, and isRemediationRequired returns false without asking the SDK. Dependencies come from
 * Injection.Registry delegates. The inherited default methods still run against them if called
 * directly.
 */
package com.obdator.wsam.core.platform.scanning

import android.content.Context
import com.obdator.sdk.data.IProtectionBroadcast
import com.obdator.sdk.event.ProtectionAlert
import com.obdator.sdk.event.ProtectionFail
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.platform.ITimer
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.platform.IAppConfigs

class SandboxAV : IAVController {
    override val timer: ITimer by Injection.Registry.inject(ITimer::class)
    override val logger: ILogger by Injection.Registry.inject(ILogger::class)
    override val context: Context by Injection.Registry.inject(Context::class)
    /**
     * Starts at NOT_INITIALIZED, and because start is a no-op, nothing in this class moves it to
     * READY.
     */
    override val currentState: Observable<AvState> = Observable(AvState.NOT_INITIALIZED)
    override val appConfigs by Injection.Registry.inject(IAppConfigs::class)
    override val broadcast: IProtectionBroadcast = object : IProtectionBroadcast {
        override val category: String = ""
        override val schema: String = ""
        override val action: String = ""
    }

    /**
     * Being false, an inherited onScanSuccess call passes restart = true to startActiveDetection,
     * whatever the upgrade status.
     */
    override val isFullScan: Boolean = false

    override fun pollRemediation() = Unit
    override fun stopPolling() = Unit

    /**
     * Replaces the default busy-wait on the SDK callback, so callers get false immediately.
     */
    override fun isRemediationRequired(): Boolean = false

    override fun start() = Unit

    /**
     * Skips the SCANNING check and the WorkManager request, so neither callback is ever invoked.
     */
    override fun startScan(complete: ((result: ProtectionAlert) -> Unit)?, fail: ((result: ProtectionFail) -> Unit)?) = Unit
}

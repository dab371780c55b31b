package com.obdator.wsam.core.platform.state.flows

import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.IAppConfigs

/**
 * The first-run scan step; whether the initial scan was done is kept in the app's settings.
 */
class ScanningFeature : IScanningFeature() {
    private val appConfigs: IAppConfigs by Injection.Registry.inject(IAppConfigs::class)

    override val initialScanPerformed: Boolean
        get() = appConfigs.initialScanComplete()

    override fun markInitialScanComplete() {
        appConfigs.markInitialScanCompletion(true)
    }
}

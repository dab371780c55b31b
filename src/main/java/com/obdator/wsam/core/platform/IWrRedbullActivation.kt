/*
 * Starts keycode activation and publishes its status through an observable instead of returning
 * it.
 */
package com.obdator.wsam.core.platform

import com.obdator.voodoo.ui.Observable

interface IWrRedbullActivation {
    val redbullActivationStatus: Observable<WrRedbullActivation.RedbullActivationStatus>

    fun activateRedbullKeycode()
}

/*
 * Actions that ask a ScanningModel to render a scan screen; fromAvState picks one from an AvState.
 */
package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IAction
import com.obdator.wsam.core.platform.scanning.AvState

enum class ScanningAction : IAction {
    RENDER_SAFE,
    RENDER_SCAN_FRICTION,
    RENDER_SCANNING,
    RENDER_MITIGATION_REQUIRED,
    RENDER_DONE,
    ;

    companion object {
        /**
         * Any AvState other than SCANNING, REMEDIATION_REQUIRED and DONE falls back to
         * RENDER_SAFE, and RENDER_SCAN_FRICTION is never produced here.
         */
        fun fromAvState(state: AvState): ScanningAction = when (state) {
            AvState.SCANNING -> RENDER_SCANNING
            AvState.REMEDIATION_REQUIRED -> RENDER_MITIGATION_REQUIRED
            AvState.DONE -> RENDER_DONE
            else -> RENDER_SAFE
        }
    }
}

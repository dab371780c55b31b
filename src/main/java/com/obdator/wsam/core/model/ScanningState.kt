package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IState

/**
 * The nested objects implement IState, not ScanningState, so they are not subclasses of this
 * sealed class and a `when` over ScanningState does not cover them.
 */
sealed class ScanningState : IState {

    // Scanning Complete states
    object COMPLETE_SCANNING : IState

    object COMPLETE_DONE : IState

    // When scanning is made but scanning has determined that the device is safe
    object COMPLETE_SAFE : IState

    object COMPLETE_SCAN_FRICTION : IState

    object COMPLETE_MITIGATION_REQUIRED : IState
}

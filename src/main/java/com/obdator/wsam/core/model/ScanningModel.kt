/*
 * Maps each ScanningAction to its matching ScanningState completion through updateState. Each
 * handler is open, so a subclass can change what one action publishes without touching the
 * dispatch in onAction.
 */
package com.obdator.wsam.core.model

import com.obdator.voodoo.ui.IAction
import com.obdator.voodoo.ui.Model

open class ScanningModel :
    Model<ScanningState, ScanningAction, ScanningProperty>(ScanningProperty()),
    IScanningModel<ScanningState, ScanningAction, ScanningProperty> {

    open fun onActionSafe() {
        updateState(ScanningState.COMPLETE_SAFE)
    }

    open fun onActionScanFriction() {
        updateState(ScanningState.COMPLETE_SCAN_FRICTION)
    }

    open fun onActionMitigationRequired() {
        updateState(ScanningState.COMPLETE_MITIGATION_REQUIRED)
    }

    open fun onActionScanning() {
        updateState(ScanningState.COMPLETE_SCANNING)
    }

    open fun onActionDone() {
        updateState(ScanningState.COMPLETE_DONE)
    }

    override suspend fun onAction(action: IAction) {
        // super.onAction is not called, so this dispatch alone handles the action, and an action
        // that matches no branch changes no state.
        when (action) {
            ScanningAction.RENDER_SAFE -> onActionSafe()
            ScanningAction.RENDER_SCAN_FRICTION -> onActionScanFriction()
            ScanningAction.RENDER_MITIGATION_REQUIRED -> onActionMitigationRequired()
            ScanningAction.RENDER_SCANNING -> onActionScanning()
            ScanningAction.RENDER_DONE -> onActionDone()
        }
    }
}

package com.obdator.sdk.internal.risk.workflow

import android.content.Context

import com.obdator.sdk.data.RiskScore
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.risk.IRiskFactor
import com.obdator.sdk.internal.risk.data.RiskScoreDataOut
import com.obdator.sdk.internal.risk.device.DeviceCheck
import com.obdator.sdk.internal.risk.device.EmulatorCheck
import com.obdator.sdk.internal.risk.device.RootCheck

internal class RiskScoreDevice(val context: Context) : Feature<Any, RiskScoreDataOut>(TAG, RiskScoreDataOut::class) {

    override fun onStart(dataIn: Any) {
        // The device factor starts fresh from the LOW floor and ignores any input score.
        var status = RiskScore.RISK.LOW.range.first.toDouble()

        // USB Debugging
        if (DeviceCheck(context).isUSBDebuggingEnabled()) {
            status += IRiskFactor.WEIGHT.USB_DEBUGGING.weight
        }

        // Emulator
        if (EmulatorCheck.isEmulator()) {
            status += IRiskFactor.WEIGHT.EMULATOR.weight
        }

        // if anything was found above, move the device risk into at least the medium level
        if (status != 0.0) {
            // The medium offset is added on top of the accumulated weights rather than replacing
            // them.
            status += RiskScore.RISK.MEDIUM.range.first
        }

        // Root
        if (RootCheck(context).isRooted()) {
            status += IRiskFactor.WEIGHT.ROOTED.weight
        }

        // update the current device status with the current risk score level
        dataOut.riskScore = status
        complete()
    }

    companion object {
        const val TAG = "Device Risk Factor"
    }
}

/*
 * Adds risk when the device allows installing apps from unknown sources, reading that setting
 * through DeviceCheck and passing the adjusted score on.
 */
package com.obdator.sdk.internal.risk.workflow

import android.content.Context

import com.obdator.sdk.data.RiskScore
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.risk.IRiskFactor
import com.obdator.sdk.internal.risk.data.RiskScoreDataOut
import com.obdator.sdk.internal.risk.device.DeviceCheck

internal class RiskScoreSettings(val context: Context): Feature<RiskScoreDataOut, RiskScoreDataOut>(TAG, RiskScoreDataOut::class) {

    override fun onStart(dataIn: RiskScoreDataOut) {

        // Check if Unknown sources setting is enabled
        val canInstallFromUnknownSources = DeviceCheck(context).canInstallFromUnkownSources()

        val allowUnkownSourcesRisk = if (canInstallFromUnknownSources) {
            IRiskFactor.WEIGHT.UNKNOWN_SOURCES.weight
        } else {
            IRiskFactor.WEIGHT.ZERO.weight
        }

        // With the setting on, a score below the medium band is replaced by the band's start plus
        // the unknown-sources weight. Otherwise the weight, zero when the setting is off, is added
        // to the incoming score.
        if (canInstallFromUnknownSources && (dataIn.riskScore < RiskScore.RISK.MEDIUM.range.first)) {
            dataOut.riskScore = allowUnkownSourcesRisk + RiskScore.RISK.MEDIUM.range.first
        } else {
            dataOut.riskScore = dataIn.riskScore + allowUnkownSourcesRisk
        }

        complete()
    }
    companion object {
        const val TAG = "Settings Risk Factor"
    }
}

package com.obdator.sdk.internal.risk.workflow

import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.DetectionLocation
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.risk.data.RiskScoreDataOut
import com.obdator.sdk.internal.storage.IDetectionStorage
import com.obdator.sdk.data.IMitigation

internal class RiskScoreAppCount : Feature<RiskScoreDataOut, RiskScoreDataOut>(TAG, RiskScoreDataOut::class) {

    private val storageProtection by Resources.inject<IDetectionStorage>()

    override fun onStart(dataIn: RiskScoreDataOut) {
        val range = ArrayList<Detection>()
            .apply {
                // add all ignored detections
                addAll(storageProtection.fetchDetections(IMitigation.MITIGATION.IGNORED))

                // and all active detections
                addAll(storageProtection.fetchDetections())
            }.filter { // filter all that are on the device (installed)
                // Only active locations are checked, so an app whose installed location is no
                // longer active is not counted.
                ArrayList<DetectionLocation>()
                    .apply {
                        addAll(it.locations.filter { location -> location.active })
                    }.firstOrNull { location ->
                        location.source == DetectionLocation.SOURCE.INSTALLED
                    } != null
            }.filter { // filter all that can be removed
                // The size counted here is only apps that are ignored or active, installed and
                // removable.
                it.canRemove()
            }

        // and we increment the risk if there are enough installed apps matching removal criteria
        dataOut.riskScore = dataIn.riskScore + appRisk(range.size)

        complete()
    }

    /**
     * Every threshold reached adds the same increment, so the result is cumulative: 260 apps
     * passes 200 and 250, giving 4.0.
     */
    fun appRisk(size: Int) = APP_COUNT.values()
        .filter {
            // The comparison is inclusive, so exactly 200 apps already adds 2.0.
            size >= it.size
        }
        .sumOf {
            APP_RISK_INCREMENT
        }

    // removable apps risks are weighted
    // 200+ apps on device will raise the risk score by +2
    // 250+ apps on device will raise the risk score by +4
    // 300+ apps on device will raise the risk score by +6
    // 350+ apps on device will raise the risk score by +8
    // 400+ apps on device will raise the risk score by +10
    private enum class APP_COUNT(val size: Int) {
        LOW_APP_COUNT(200),
        LOW_MEDIUM_APP_COUNT(250),
        MEDIUM_APP_COUNT(300),
        HIGH_MEDIUM_APP_COUNT(350),
        HIGH_APP_COUNT(400)
    }

    companion object {
        const val TAG = "AppCount Risk Factor"

        const val APP_RISK_INCREMENT = 2.0
    }
}

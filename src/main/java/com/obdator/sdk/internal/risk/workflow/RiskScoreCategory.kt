package com.obdator.sdk.internal.risk.workflow

import com.obdator.sdk.data.IDetermination
import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.risk.data.RiskScoreDataOut
import com.obdator.sdk.internal.storage.DetectionStorageDAO
import com.obdator.sdk.internal.storage.IDetectionStorage

/**
 * Suppresses deprecation warnings raised by the storage or determination calls below.
 */
@Suppress("DEPRECATION")
internal class RiskScoreCategory: Feature<RiskScoreDataOut, RiskScoreDataOut>(TAG, RiskScoreDataOut::class) {

    private val storageProtection by Resources.inject<IDetectionStorage>()

    override fun onStart(dataIn: RiskScoreDataOut) {
        val compute = RiskCompute()

        val detections = ArrayList<DetectionStorageDAO>()

        // only Danger is counted against calculation of risk for actives
        storageProtection.fetchDetectionDAOs(IMitigation.MITIGATION.NONE).forEach { detection ->
            if (detection.determination == IDetermination.DETERMINATION.DANGER.value) {
                detections.add(detection)
            }
        }

        // generate risk score based on categories
        var weightedRiskLevel = compute.generateRiskLevel(detections)

        var currentRiskScore = dataIn.riskScore

        // raise the current risk score to the category minimum risk level if it is lower
        if (currentRiskScore < weightedRiskLevel.minRiskLevel) {
            currentRiskScore = weightedRiskLevel.minRiskLevel
        }

        // With no dangerous detections the weighted sum is 0.0 and the input score passes through
        // unchanged.
        dataOut.riskScore = currentRiskScore + weightedRiskLevel.riskScore

        complete()
    }

    private companion object {
        const val TAG = "Category Risk Factor"
    }
}

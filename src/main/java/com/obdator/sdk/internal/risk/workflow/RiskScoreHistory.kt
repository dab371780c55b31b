/*
 * Adds risk for past, already-mitigated threats. It gathers ignored, quarantined and removed
 * detections from storage, keeps only those determined as danger, and adds their summed weighted
 * risk to the incoming score before completing.
 */
package com.obdator.sdk.internal.risk.workflow

import com.obdator.sdk.data.IDetermination
import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.risk.data.RiskScoreDataOut
import com.obdator.sdk.internal.storage.DetectionStorageDAO
import com.obdator.sdk.internal.storage.IDetectionStorage

internal class RiskScoreHistory: Feature<RiskScoreDataOut, RiskScoreDataOut>(TAG, RiskScoreDataOut::class) {

    private val storageProtection by Resources.inject<IDetectionStorage>()

    override fun onStart(dataIn: RiskScoreDataOut) {
        val compute = RiskCompute()

        val detections = ArrayList<DetectionStorageDAO>().apply {
            // ignored detections
            addAll(storageProtection.fetchDetectionDAOs(IMitigation.MITIGATION.IGNORED))
            // quarantined detections
            addAll(storageProtection.fetchDetectionDAOs(IMitigation.MITIGATION.QUARANTINED))
            // removed detections
            addAll(storageProtection.fetchDetectionDAOs(IMitigation.MITIGATION.REMOVED))
        }

        val filteredDetections = ArrayList<DetectionStorageDAO>()

        detections.forEach { detection ->
            if (detection.determination == IDetermination.DETERMINATION.DANGER.value) {
                filteredDetections.add(detection)
            }
        }

        // Only the summed weight is used here. The category minimum level that generateRiskLevel
        // also returns is dropped, so history never lifts the score to a band floor. Inside
        // RiskCompute, each detection's mitigation picks its multiplier.
        dataOut.riskScore = dataIn.riskScore + compute.generateRiskLevel(filteredDetections).riskScore

        complete()
    }

    companion object {
        const val TAG = "History Risk Factor"
    }
}

/*
 * Turns stored detections into numeric risk. Each detection's weight comes from its category's
 * risk weight, scaled by a mitigation multiplier, plus a source-location weight. generateRiskLevel
 * sums these weights and tracks the highest category minimum level. riskFor maps a score back to
 * the risk band whose range contains its integer part.
 */
package com.obdator.sdk.internal.risk.workflow

import com.obdator.sdk.data.DetectionLocation
import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.data.IThreat
import com.obdator.sdk.data.RiskScore
import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.IApi
import com.obdator.sdk.internal.risk.IRiskFactor
import com.obdator.sdk.internal.storage.DetectionStorageDAO
import com.obdator.sdk.internal.storage.IDetectionStorage

/**
 * RiskCompute Component
 *
 * Core Risk methods
 */
internal class RiskCompute : IComponent{

    private val api by Resources.inject<IApi>()

    private val locations by Resources.inject<IDetectionStorage>()

    /**
     * Grouping by spyId only changes the visiting order, since every detection is still summed
     * once. maxRiskLevel starts at the low band's lower bound and only rises, and any fractional
     * part of a minRiskLevel is dropped. Empty input returns zero weight and that lower bound.
     */
    fun generateRiskLevel(detectionsSearch: ArrayList<DetectionStorageDAO>): IRiskFactor.RiskFactorWeight {
        var weightedRiskLevel = 0.0
        var maxRiskLevel = RiskScore.RISK.LOW.range.first

        detectionsSearch.groupBy { it.spyId }.forEach { group ->
            group.value.forEach { detection ->
                val risk = generateWeightedRisk(detection, IThreat.CATEGORY.get(detection.category))
                if (risk.minRiskLevel > maxRiskLevel) {
                    maxRiskLevel = risk.minRiskLevel.toInt()
                }
                weightedRiskLevel += risk.riskScore
            }
        }
        return IRiskFactor.RiskFactorWeight(weightedRiskLevel, maxRiskLevel.toDouble())
    }

    fun generateWeightedRisk(detection: DetectionStorageDAO, detectionCategory: IThreat.CATEGORY): IRiskFactor.RiskFactorWeight {
        // map the detection category to its risk category

        val riskCategory = IThreat.CATEGORY.risk(detectionCategory)
        // Only active detections look up their source location in storage. Quarantined, ignored
        // and removed detections get the default ISFILE weight, and an unrecognised mitigation
        // value keeps the bare category weight.
        val weightedRisk = when (detection.mitigation) {
            IMitigation.MITIGATION.NONE.value -> { // no mitigation = active
                calculateWeightedRisk(riskCategory.risk.weight, IRiskFactor.MULTIPLIER.ACTIVE, getDetectionSourceType(detection))
            }
            IMitigation.MITIGATION.QUARANTINED.value -> { // = Quarantined
                calculateWeightedRisk(riskCategory.risk.weight, IRiskFactor.MULTIPLIER.QUARANTINE)
            }
            IMitigation.MITIGATION.IGNORED.value -> { // = Ignored
                calculateWeightedRisk(riskCategory.risk.weight, IRiskFactor.MULTIPLIER.IGNORE)
            }
            IMitigation.MITIGATION.REMOVED.value -> { // = Removed
                calculateWeightedRisk(riskCategory.risk.weight, IRiskFactor.MULTIPLIER.REMOVED)
            }
            else -> {
                riskCategory.risk.weight
            }
        }

        return IRiskFactor.RiskFactorWeight(weightedRisk, riskCategory.minRiskLevel)
    }


    /**
     * Example: weight 3.0, multiplier 0.5 and location weight 1.0 give 3.0 × 0.5 + 1.0 = 2.5; the
     * location weight is not scaled.
     */
    fun calculateWeightedRisk(risk: Double, multiplier: IRiskFactor.MULTIPLIER, sourceType: IRiskFactor.LOCATION = IRiskFactor.LOCATION.ISFILE): Double {
        return (risk * multiplier.weight) + sourceType.weight
    }

    /**
     * Returns ISAPP on the first stored location with the INSTALLED source; if there are no
     * locations, or none are installed, the result is ISFILE.
     */
    private fun getDetectionSourceType(detection: DetectionStorageDAO): IRiskFactor.LOCATION {
        val detectionLocations = locations.fetchDetectionLocations(detection.detectionUID)

        detectionLocations.forEach { detectionLocation ->
            if (detectionLocation.source == DetectionLocation.SOURCE.INSTALLED) {
                return IRiskFactor.LOCATION.ISAPP
            }
        }

        return IRiskFactor.LOCATION.ISFILE
    }

    companion object {
        const val TAG = "Risk Score"

        /**
         * first throws NoSuchElementException when no band contains the truncated value. For
         * example, 4.9 is tested as 4.
         */
        fun riskFor(range: Double): RiskScore.RISK {
            return RiskScore.RISK.values().first {
                it.range.contains(range.toInt())
            }
        }
    }
}

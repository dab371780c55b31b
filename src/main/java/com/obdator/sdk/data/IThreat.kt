/*
 * Defines threat categories, each carrying a risk weight, a minimum risk score and string resource
 * ids for its title and description, and lets an implementer fetch display text for its current
 * category. The text lookups go through the IDetectionRequest instance that Resources returns,
 * passing threatCategory, so that instance must be registered before threatType or
 * threatDescription is called.
 */
package com.obdator.sdk.data

import com.obdator.sdk.R
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.IDetectionRequest
import com.obdator.sdk.internal.risk.IRiskFactor

/**
 * Webroot SDK consolidated data model
 */

interface IThreat {
    /**
     * minRiskLevel is taken from RiskScore ranges: HIGH categories start at 61, PUA at the MEDIUM
     * start of 21, and Benign and NA sit at 20, the top of LOW.
     */
    enum class CATEGORY (val id : Int, val risk: IRiskFactor.WEIGHT, val minRiskLevel: Double, val title: Int, val description: Int) {
        Trojan(1, IRiskFactor.WEIGHT.TROJAN, RiskScore.RISK.HIGH.range.first.toDouble(), R.string.webroot_threat_category_name_trojan, R.string.webroot_threat_category_description_trojan),
        Adware(2, IRiskFactor.WEIGHT.ADWARE, RiskScore.RISK.HIGH.range.first.toDouble(), R.string.webroot_threat_category_name_adware, R.string.webroot_threat_category_description_adware),
        SystemMonitor(3, IRiskFactor.WEIGHT.SYSTEM_MONITOR, RiskScore.RISK.HIGH.range.first.toDouble(), R.string.webroot_threat_category_name_system_monitor, R.string.webroot_threat_category_description_system_monitor),
        PUA(4, IRiskFactor.WEIGHT.PUA, RiskScore.RISK.MEDIUM.range.first.toDouble(), R.string.webroot_threat_category_name_pua, R.string.webroot_threat_category_description_pua),
        Worm(5, IRiskFactor.WEIGHT.WORM, RiskScore.RISK.HIGH.range.first.toDouble(), R.string.webroot_threat_category_name_worm, R.string.webroot_threat_category_description_worm),
        Rootkit(6, IRiskFactor.WEIGHT.ROOTKIT, RiskScore.RISK.HIGH.range.first.toDouble(), R.string.webroot_threat_category_name_rootkit, R.string.webroot_threat_category_description_rootkit),
        Spyware(7, IRiskFactor.WEIGHT.SPYWARE, RiskScore.RISK.HIGH.range.first.toDouble(), R.string.webroot_threat_category_name_spyware, R.string.webroot_threat_category_description_spyware),
        Malware(8, IRiskFactor.WEIGHT.MALWARE, RiskScore.RISK.HIGH.range.first.toDouble(), R.string.webroot_threat_category_name_malware, R.string.webroot_threat_category_description_generic),

        // The rest of the threat categories are benign
        Benign(9, IRiskFactor.WEIGHT.ZERO, RiskScore.RISK.LOW.range.last.toDouble(), R.string.webroot_threat_category_name_benign, R.string.webroot_threat_category_description_benign),
        /**
         * NA uses id 100 and shares the Benign weight, minimum and strings, so both display
         * identically.
         */
        NA(100, IRiskFactor.WEIGHT.ZERO, RiskScore.RISK.LOW.range.last.toDouble(), R.string.webroot_threat_category_name_benign, R.string.webroot_threat_category_description_benign);


        // Hydrate the Model
        companion object {
            /**
             * Scans values in declaration order and returns the first whose id equals the
             * argument; a null or unmatched id falls through to the default.
             */
            fun get(id: Int?) : CATEGORY {
                val `default` = Adware

                CATEGORY.values().forEach {
                    if (it.id == id) {
                        return it
                    }
                }

                return `default`
            }

            fun risk(category: CATEGORY) : CATEGORY {
                return CATEGORY.values().first { it.id == category.id }
            }
        }
    }

    /**
     * Fetched fresh on each call, so the text follows any later change to threatCategory.
     */
    fun threatType() : String = Resources[IDetectionRequest::class.java].threatType(threatCategory)

    fun threatDescription() : String = Resources[IDetectionRequest::class.java].threatDescription(threatCategory)

    var threatCategory : CATEGORY
}

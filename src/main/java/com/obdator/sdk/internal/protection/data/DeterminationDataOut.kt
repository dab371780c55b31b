/*
 * Carries detections out of a determination step, together with the per-detection results that
 * still need persisting. It also maps raw verdict letters and category strings onto the public
 * determination and threat-category enums. Both convert overloads live in the companion object,
 * hold no state and need no instance.
 */
package com.obdator.sdk.internal.protection.data

import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.IDetermination
import com.obdator.sdk.data.IThreat
import com.obdator.sideshow.jag.models.AXISDetermination

class DeterminationDataOut {

    var detections = listOf<Detection>()
    var requiresPersistence: ArrayList<DeterminationResult> = arrayListOf()

    companion object {
        // Each letter is matched with no else branch: B and P give DANGER, G and U give SAFE. So a
        // DeterminationResult left at its default U converts to SAFE.
        fun convert(determinationEnum: AXISDetermination.DeterminationEnum): IDetermination.DETERMINATION {
            return when (determinationEnum) {
                AXISDetermination.DeterminationEnum.B -> IDetermination.DETERMINATION.DANGER
                AXISDetermination.DeterminationEnum.P -> IDetermination.DETERMINATION.DANGER
                AXISDetermination.DeterminationEnum.G -> IDetermination.DETERMINATION.SAFE
                AXISDetermination.DeterminationEnum.U -> IDetermination.DETERMINATION.SAFE
            }
        }

        // Matching runs on the lowercased text, so "Adware" and "ADWARE" both give Adware;
        // "whitelist" and any text not listed fall to Benign.
        fun convert(spyCategory: String): IThreat.CATEGORY {
            return when (spyCategory.lowercase()) {
                "spyware" -> IThreat.CATEGORY.Spyware
                "system monitor" -> IThreat.CATEGORY.SystemMonitor
                "pua" -> IThreat.CATEGORY.PUA
                "adware" -> IThreat.CATEGORY.Adware
                "malware" -> IThreat.CATEGORY.Malware
                "rootkit" -> IThreat.CATEGORY.Rootkit
                "trojan" -> IThreat.CATEGORY.Trojan
                "whitelist" -> IThreat.CATEGORY.Benign
                "worm" -> IThreat.CATEGORY.Worm
                else -> IThreat.CATEGORY.Benign
            }
        }
    }

    /**
     * One entry of requiresPersistence; its axisDetermination defaults to U, which convert maps to
     * SAFE unless it is set.
     */
    class DeterminationResult {
        var spyId: Int = 0
        var detectionId: String = ""
        var axisDetermination: AXISDetermination.DeterminationEnum = AXISDetermination.DeterminationEnum.U
        var spyCategory: String = "" // Spyware | System Monitor | PUA | Adware | Malware | Rootkit | Trojan
    }
}

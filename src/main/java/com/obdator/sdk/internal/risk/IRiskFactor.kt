/*
 * Holds constant tables for risk scoring: base weights per threat or device condition, status
 * multipliers and location weights, plus a small holder pairing a score with a minimum level.
 */
package com.obdator.sdk.internal.risk

interface IRiskFactor {

    /**
     * minRiskLevel defaults to 0.0 when only a score is passed.
     */
    class RiskFactorWeight(val riskScore: Double, val minRiskLevel: Double = 0.0)

    /**
     * ROOTED at 100.0 sits far above every other weight, which otherwise top out at
     * USB_DEBUGGING's 6.5.
     */
    enum class WEIGHT(val weight: Double) {
        ROOTKIT(6.0),
        WORM(5.5),
        TROJAN(4.5),
        SPYWARE(4.5),
        SYSTEM_MONITOR(3.8),
        ADWARE(3.2),
        PUA(1.0),
        UNKNOWN_SOURCES(5.0),
        USB_DEBUGGING(6.5),
        EMULATOR(5.5),
        HIGH_APPLICATION_COUNT(2.2),
        ROOTED(100.0),
        MALWARE(3.0),
        ZERO(0.0)
    }

    enum class MULTIPLIER(val weight: Double) {
        ACTIVE(1.8),
        QUARANTINE(1.3),
        IGNORE(1.5),
        REMOVED(0.2)
    }

    enum class LOCATION(val weight: Double) {
        ISFILE(0.0),
        ISAPP(0.1),
        ISMULTIPLE(0.1)
    }


}

/*
 * Holds the subscription feature names and turns raw feature strings into flags.
 */
package com.obdator.wsam.core.account.model

object SubscriptionFeatures {
    enum class Features {
        SecureBrowser,
        ChromeSecurity,
        ActivityReportPro,
        PasswordManager,
        ActivityReporting,
        VPN,
        SMSProtection,
        CalendarProtection,
        BreachMonitor,
        AllState
    }

    /**
     * Null input gives null, and duplicate strings collapse into one key; for example ["VPN", " "]
     * becomes {VPN=true, " "=false}.
     */
    fun mapSubscriptionFeatures(features: List<String>?): Map<String, Boolean>? =
        features?.associate {
            it to it.isNotBlank()
        }
}

/*
 * Names the options an OptionItem can stand for; IDLE comes first, with ordinal zero.
 */
package com.obdator.wsam.core.model.dashboard

enum class OptionSelection {
    IDLE,
    WEBROOT_FOR_CHROME,
    PASSWORD_MANAGER,
    ACTIVITY_REPORTING,
    ACTIVITY_REPORTING_PRO,
    VPN,
    SMS_THREAT_DETECTION,
    BREACH_MONITOR
}

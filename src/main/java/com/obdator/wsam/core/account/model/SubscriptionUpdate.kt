/*
 * Carries one subscription's fields, paired with a uid, for the repository's DAO update of an
 * already stored record.
 */
package com.obdator.wsam.core.account.model

/**
 * uid defaults to 0; the repository fills it with the uid read from the stored subscription.
 */
class SubscriptionUpdate(
    var uid: Int = 0,
    val daysLeft: Int,
    val isActive: String,
    val modified: String,
    val secureWeb: Boolean,
    val chromeSecurity: Boolean,
    val passwordManager: Boolean,
    val activityReporting: Boolean,
    val activityReportPro: Boolean,
    val vpn: Boolean,
    val smsProtection: Boolean,
    val calendarProtection: Boolean,
    val breachMonitor: Boolean,
    val allState: Boolean,
    val licenseType: String?,
)

/*
 * Full row of the subscription table, written by SubscriptionDao.insert and read whole by
 * getSubscriptions. Each feature flag column is also read on its own by a separate DAO query. uid
 * is the key, so inserting a row with an existing uid replaces it.
 */
package com.obdator.wsam.core.account.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only licenseType is nullable. Room stores the Boolean flags as integers 0 and 1, and each must
 * have a value.
 */
@Entity(
    tableName = "subscription",
)
data class Subscription(
    @PrimaryKey
    @ColumnInfo(name = "uid")    var uid: Int,
    @ColumnInfo(name = "daysLeft") val daysLeft: Int,
    @ColumnInfo(name = "isActive") val isActive: String,
    @ColumnInfo(name = "created") val created: String,
    @ColumnInfo(name = "modified") val modified: String,
    @ColumnInfo(name = "secureWeb") val secureWeb: Boolean,
    @ColumnInfo(name = "chromeSecurity") val chromeSecurity: Boolean,
    @ColumnInfo(name = "passwordManager") val passwordManager: Boolean,
    @ColumnInfo(name = "activityReporting") val activityReporting: Boolean,
    @ColumnInfo(name = "activityReportPro") val activityReportPro: Boolean,
    @ColumnInfo(name = "vpn") val vpn: Boolean,
    @ColumnInfo(name = "smsProtection") val smsProtection: Boolean,
    @ColumnInfo(name = "calendarProtection") val calendarProtection: Boolean,
    @ColumnInfo(name = "breachMonitor") val breachMonitor: Boolean,
    @ColumnInfo(name = "allState") val allState: Boolean,
    @ColumnInfo(name = "licenseType") val licenseType: String?,
)

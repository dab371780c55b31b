/*
 * Implements ISubscriptionInfo from server-supplied status, expiry epoch and optional keycode,
 * feature and category fields. It derives the remaining days until expiry once, on first access.
 */
package com.obdator.authy.subscription

class SubscriptionInfo(override val keycodeStatus: String,
                       override val epochDate: Long,
                       override val keycode: String? = "",
                       override val features: List<String>?,
                       override val category: String? = "",
                       override val categoryName: String? = "",
                       override val deviceStatus: String? = ""): ISubscriptionInfo {

    /**
     * A status of "Expired" in any letter case short-circuits to EXPIRED without looking at
     * epochDate.
     */
    override val expires: Long by lazy {
        if (keycodeStatus.equals("Expired", ignoreCase = true)) {
            EXPIRED
        } else {
            // epochDate is read as seconds since the epoch.
            val epochTime = EpochTime.Seconds(epochDate)
            val days = EpochTime.daysUntilDate(epochTime).value

            // Zero or negative days, such as a date already past, collapse to EXPIRED (0), so
            // expires is never negative.
            if (days > 0) {
                days
            } else {
                EXPIRED
            }
        }
    }

    companion object {
        const val EXPIRED = 0L
    }
}

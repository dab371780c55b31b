/*
 * Room row for a monitored email in table "emails", with indices for listing by deletion flag and
 * creation date and for lookups by address and verification; it also decides when its data needs
 * refreshing.
 */
package com.obdator.wsam.core.breachMonitor.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.IPrettyTime

@Entity(
    tableName = "emails",
    indices = [Index(value = ["isDeleted", "createdDate"]), Index(value = ["email", "isVerified"])]
)
/**
 * The createdDate default calls the injected IPrettyTime on each construction, so it must be
 * registered first.
 */
data class EmailEntity(
    @PrimaryKey val email: String, val isVerified: Boolean,
    val uniqueKey: String,
    val lastScannedTime: String?,
    val createdDate: String = Injection.Registry.get(IPrettyTime::class).getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
    val isDeleted: Boolean = false,
    val lastDataRefreshTime: String?
) {

    fun isDateRefreshNeeded(): Boolean {
        val currentTime = System.currentTimeMillis()
        // A null refresh time counts as 0, so a refresh is always needed; one 25 hours ago gives
        // 90,000,000 ms, which is over the limit.
        val lastRefreshMillis =
            lastDataRefreshTime?.let { Injection.Registry.get(IPrettyTime::class).stringToDate(it, "yyyy-MM-dd HH:mm:ss").time } ?: 0L
        return currentTime - lastRefreshMillis > 86_400_000L // 24 hours in milliseconds
    }
}

/*
 * Declares Room queries over the subscription table, plus one read of licenseCategory from
 * licenseInformation. Writes cover a replacing insert, two partial updates matched by uid and a
 * delete of all rows. Most reads return a Flow of a single column. Each such Flow emits again
 * whenever the queried table changes, giving the first row's value or null when there is no row.
 */
package com.obdator.wsam.core.account.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.obdator.wsam.core.account.model.DaysLeft
import com.obdator.wsam.core.account.model.Subscription
import com.obdator.wsam.core.account.model.SubscriptionUpdate

import kotlinx.coroutines.flow.Flow

@Dao interface SubscriptionDao {
    @Query("Select * from subscription")
    fun getSubscriptions(): Flow<List<Subscription>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(subscription: Subscription)

    /**
     * Only the columns present in SubscriptionUpdate are written, on the subscription row with the
     * same uid. The return value counts the rows changed.
     */
    @Update(entity = Subscription::class)
    suspend fun updateSubscription(subscriptionUpdate: SubscriptionUpdate): Int

    /**
     * Not a suspend function, so it runs on the calling thread, and Room rejects main-thread use
     * unless the database allows it. removeSubscription below works the same way.
     */
    @Update(entity = Subscription::class)
    fun updateDaysLeft(daysLeft: DaysLeft): Int

    @Query("DELETE FROM subscription")
    fun removeSubscription()

    @Query("Select count(*) from subscription")
    suspend fun getSubscriptionCount(): Int

    @Query("Select uid from subscription limit 1")
    suspend fun getUID(): Int?

    @Query(
        "Select (CASE WHEN licenseType=:trial THEN 1 " +
            "ELSE 0 END) from subscription",
    )
    /**
     * A NULL licenseType fails the equality, so the CASE gives 0 and the Flow emits false. Null
     * comes only when the table has no row.
     */
    fun isTrial(trial: String): Flow<Boolean?>

    @Query(
        "Select isActive " +
            "from subscription",
    )
    /**
     * isActive is a String column, so this emits text rather than a Boolean.
     */
    fun isSubscriptionActive(): Flow<String?>

    @Query("Select licenseCategory from licenseInformation")
    fun getLicenseCategory(): Flow<String?>

    @Query("SELECT secureWeb FROM subscription")
    fun isSecureWebAllowed(): Flow<Boolean?>

    @Query("SELECT chromeSecurity FROM subscription")
    fun isChromeSecurityAllowed(): Flow<Boolean?>

    @Query("SELECT passwordManager FROM subscription")
    fun isPasswordManagerAllowed(): Flow<Boolean?>

    @Query("SELECT activityReporting FROM subscription")
    fun isActivityReportingAllowed(): Flow<Boolean?>

    @Query("SELECT activityReportPro FROM subscription")
    fun isActivityReportProAllowed(): Flow<Boolean?>

    @Query("Select daysLeft from subscription")
    fun getDaysLeft(): Flow<Int?>

    @Query("SELECT vpn FROM subscription")
    fun isVPNAllowed(): Flow<Boolean?>

    @Query("SELECT smsProtection FROM subscription")
    fun isSmsProtectionAllowed(): Flow<Boolean?>

    @Query("SELECT calendarProtection FROM subscription")
    fun isCalendarProtectionAllowed(): Flow<Boolean?>

    @Query("SELECT breachMonitor FROM subscription")
    fun isBreachMonitorAllowed(): Flow<Boolean?>

    @Query("SELECT allState FROM subscription")
    fun isAllStateLicense(): Flow<Boolean?>

    @Query("Select licenseType  from subscription")
    fun getLicenseType(): Flow<String?>

    /**
     * Columns are matched to SubscriptionDaysLeft by their aliases. 24*60*60*1000 is 86,400,000
     * milliseconds per day. With integer values, a modified-created gap of 172,800,000 gives
     * daysLeft 2, and a gap of 100,000,000 gives 1, since integer division drops the partial day.
     */
    @Query(
        "Select uid, (modified-created)/(24*60*60*1000) as daysLeft, " +
            "(CURRENT_TIMESTAMP-modified)/(24*60*60*1000) as daysToBeReduced " +
            "from subscription",
    )
    fun getUsageDays(): Flow<SubscriptionDaysLeft?>
}

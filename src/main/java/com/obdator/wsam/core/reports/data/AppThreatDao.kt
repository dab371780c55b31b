package com.obdator.wsam.core.reports.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.reports.model.ApplicationThreat
import com.obdator.wsam.core.scoring.ISafetyScore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Room generates the implementation; the default functions below launch their own IO coroutines,
 * so callers return before the database work completes.
 */
@Dao
interface AppThreatDao {
    companion object {
        /**
         * Row count at which deleteThresholdAppThreats trims the table; for example, with 100 or
         * more rows the 100 lowest ids are removed, with 99 nothing is removed.
         */
        const val THRESHOLD_VALUE = 100
    }

    //------------------------------------------------------------------------------------------------
    // Public functions
    //------------------------------------------------------------------------------------------------

    /**
     * @return a [Flow] of [List] instance containing [ApplicationThreat] information.
     */
    @Query("SELECT * FROM `AppThreatReport` WHERE NOT threatState = 'WhiteListed' ORDER BY datetime DESC")
    fun getAppThreats(): Flow<List<ApplicationThreat>>

    /**
     * @return a [Flow] of [Int] as a count of rows on `AppThreatReport`.
     */
    @Query("SELECT COUNT(*) FROM AppThreatReport WHERE NOT threatState = 'WhiteListed'")
    fun getAppThreatsCount(): Flow<Int>

    /**
     * @return a [Flow] of [List] instance containing the [ApplicationThreat] information with the
     * given threat state.
     */
    @Query("SELECT * FROM AppThreatReport WHERE threatState = :threatState ORDER BY datetime DESC")
    fun getThreatStateResults(threatState: String): Flow<List<ApplicationThreat>>

    /**
     * Get the count records of [ApplicationThreat] information with respect to the given threat state.
     */
    @Query("SELECT COUNT(*) FROM AppThreatReport WHERE threatState = :threatState")
    fun getThreatStateCountByState(threatState: String): Flow<Int>

    /**
     * Room expands the list into one bound parameter per element; an empty list matches no rows
     * and yields 0.
     */
    @Query("SELECT COUNT(*) FROM AppThreatReport WHERE threatState IN (:activeThreatState)")
    fun getCountWithThreatStates(activeThreatState: List<String>): Flow<Int>

    /**
     * @param appName called through the safety scan.
     *
     * @return an [Int] value with 1 when [ApplicationThreat] information exist in the database.
     * otherwise, 0.
     */
    @Query("SELECT EXISTS(SELECT * FROM `AppThreatReport` WHERE appName = :appName)")
    fun isScannedAppExist(appName: String): Int

    /**
     * @param activeThreatState contains a list of [ThreatState] names that are being filtered.
     *
     * @return a [Flow] of `List<ApplicationThreat>` instance containing [ApplicationThreat]
     * information.
     */
    @Query("SELECT * FROM `AppThreatReport` WHERE threatState IN (:activeThreatState) ORDER BY datetime DESC")
    fun getActiveAppThreats(activeThreatState: List<String>): Flow<List<ApplicationThreat>>

    /**
     * @param limitValue the maximum number of record ids to return.
     *
     * @return a [List] instance containing at most [limitValue] record ids.
     */
    @Query("SELECT id FROM AppThreatReport ORDER BY id ASC LIMIT :limitValue")
    fun getThreshold(limitValue: Int): List<Int>

    //------------------------------------------------------------------------------------------------
    // Public suspend functions
    //------------------------------------------------------------------------------------------------

    /**
     * Insert the given [ApplicationThreat] instance into the database.
     */
    @Insert
    suspend fun insertAppThreat(appThreat: ApplicationThreat)

    /**
     * Insert the given list of [ApplicationThreat] instances into the database.
     */
    @Insert
    suspend fun insertAll(appThreats: List<ApplicationThreat>)

    /**
     * Update the existing [ApplicationThreat] information into the given one into the database.
     */
    @Update
    suspend fun updateAppThreat(appThreat: ApplicationThreat)

    /**
     * Update the existing list of [ApplicationThreat] information into the given list one into the
     * database.
     */
    @Update
    suspend fun updateAll(appThreats: List<ApplicationThreat>)

    /**
     * Update the [ApplicationThreat.threatState] value into the given one in the database
     * [ApplicationThreat] table.
     */
    @Query("UPDATE AppThreatReport SET threatState = :threatState WHERE appName = :appName AND datetime = :dateTime")
    suspend fun updateAppThreatsWhenThreatStateChanged(threatState: String, appName: String, dateTime: String)

    /**
     * Returns the number of rows actually deleted, which can be lower than ids.size if some ids no
     * longer exist.
     */
    @Query("DELETE FROM AppThreatReport WHERE id IN (:ids)")
    suspend fun deleteThresholdRecords(ids: List<Int>): Int

    //------------------------------------------------------------------------------------------------
    // Default functions
    //------------------------------------------------------------------------------------------------

    /**
     * Insert the given [ApplicationThreat] when its app is not stored yet, otherwise update the
     * stored one.
     */
    fun upsert(appThreat: ApplicationThreat) {
        // Each call starts an unscoped coroutine, so nothing cancels it and the check-then-write
        // is not atomic across concurrent calls for the same appName.
        CoroutineScope(Dispatchers.IO).launch {
            // Existence is keyed on appName only, so a second threat for an already stored app
            // updates by primary key instead of adding a row.
            if (isScannedAppExist(appThreat.appName) == 0) insertAppThreat(appThreat)
            else updateAppThreat(appThreat)
        }
    }

    /**
     * Every element gets its own coroutine, so there is no ordering between them and no single
     * transaction.
     */
    fun upsertAll(appThreats: List<ApplicationThreat>) {
        for (appThreat in appThreats) upsert(appThreat)
    }

    /**
     * Insert the given [ApplicationThreat] when its app is not stored yet, otherwise update the
     * stored [ApplicationThreat.threatState] value, then refresh the threat score.
     */
    fun upsertThreatState(appThreat: ApplicationThreat) {
        // Runs off the caller's thread because isScannedAppExist is a blocking, non-suspend query.
        CoroutineScope(Dispatchers.IO).launch {
            // The update branch only changes rows whose appName and datetime both match; a
            // different datetime leaves the state untouched.
            if (isScannedAppExist(appThreat.appName) == 0) insertAppThreat(appThreat)
            else updateAppThreatsWhenThreatStateChanged(
                threatState = appThreat.threatState,
                appName = appThreat.appName, dateTime = appThreat.datetime
            )
            // Runs after the write so the score is computed from the stored state.
            Injection.Registry.get(ISafetyScore::class).updateThreatScore()
        }
    }


    /**
     * Fetch up to [THRESHOLD_VALUE] record ids from the table and, when exactly [THRESHOLD_VALUE]
     * ids are obtained, delete those records from the table.
     */
    fun deleteThresholdAppThreats() {
        // The blocking getThreshold call needs the IO dispatcher.
        CoroutineScope(Dispatchers.IO).launch {
            // Oldest rows by id come first because the query orders ascending.
            val ids = getThreshold(THRESHOLD_VALUE)
            // Deletion happens only when the table holds at least THRESHOLD_VALUE rows; the
            // isNotEmpty check adds nothing beyond the size check.
            if (ids.isNotEmpty() && ids.size == THRESHOLD_VALUE) deleteThresholdRecords(ids)
        }
    }
}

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
         * more rows only the 100 newest rows are kept, with 99 nothing is removed.
         */
        const val THRESHOLD_VALUE = 100
    }

    //------------------------------------------------------------------------------------------------
    // Public functions
    //------------------------------------------------------------------------------------------------

    /**
     * @return a [Flow] of [List] instance containing [ApplicationThreat] information.
     */
    @Query("Select * from appThreats where datetime <= DATETIME('now','1 day') and datetime >= DATETIME('now','-30 days') order by datetime DESC")
    fun getAppThreats(): Flow<List<ApplicationThreat>>

    /**
     * @return a [Flow] of [Int] as a count of rows on `appThreats`.
     */
    @Query("Select Count(*) from appThreats")
    fun getAppThreatsCount(): Flow<Int>

    /**
     * @return a [Flow] of [List] instance containing the [ApplicationThreat] information with the
     * given threat state.
     */
    @Query("Select * from appThreats Where threat_state=:threatState ORDER BY threat_state asc")
    fun getThreatStateResults(threatState: String): Flow<List<ApplicationThreat>>

    /**
     * Get the count records of [ApplicationThreat] information with respect to the given threat state.
     */
    @Query("Select Count(*) from appThreats Where threat_state=:threatState ORDER BY threat_state asc")
    fun getThreatStateCountByState(threatState: String): Flow<Int>

    /**
     * Room expands the list into one bound parameter per element; an empty list matches no rows
     * and yields 0.
     */
    @Query("select Count(*) from appThreats where threat_state IN (:activeThreatState)")
    fun getCountWithThreatStates(activeThreatState: List<String>): Flow<Int>

    /**
     * @param appName called through the safety scan.
     *
     * @return an [Int] value, the uid of the stored [ApplicationThreat] when one exists in the
     * database. otherwise, 0.
     */
    @Query("Select * from appThreats WHERE app_name = :appName")
    fun isScannedAppExist(appName: String): Int

    /**
     * @param activeThreatState contains a list of [ThreatState] names that are being filtered.
     *
     * @return a [Flow] of `List<ApplicationThreat>` instance containing [ApplicationThreat]
     * information.
     */
    @Query("select * from appThreats where threat_state IN (:activeThreatState) and datetime <= DATETIME('now','1 day') and datetime >= DATETIME('now','-30 days') order by datetime DESC")
    fun getActiveAppThreats(activeThreatState: List<String>): Flow<List<ApplicationThreat>>

    /**
     * @param limitValue the maximum number of record ids to return.
     *
     * @return a [List] instance containing the ids of at most [limitValue] newest records.
     */
    @Query("select uid from appThreats order by datetime desc limit :limitValue")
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
     * Update the [ApplicationThreat.threatState] and datetime values of the given app into the
     * given ones in the database [ApplicationThreat] table.
     */
    @Query("Update appThreats SET threat_state=:threatState , datetime=:dateTime where app_name ==:appName")
    suspend fun updateAppThreatsWhenThreatStateChanged(threatState: String, appName: String, dateTime: String)

    /**
     * Deletes every row whose uid is not in ids and returns the number of rows removed.
     */
    @Query("delete from appThreats where uid NOT IN (:ids)")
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
            // The update branch changes the state and datetime of the rows of that app.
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
     * Fetch up to [THRESHOLD_VALUE] newest record ids from the table and, when exactly
     * [THRESHOLD_VALUE] ids are obtained, delete every other record from the table.
     */
    fun deleteThresholdAppThreats() {
        // The blocking getThreshold call needs the IO dispatcher.
        CoroutineScope(Dispatchers.IO).launch {
            // Newest rows come first because the query orders by datetime descending.
            val ids = getThreshold(THRESHOLD_VALUE)
            // Deletion happens only when the table holds at least THRESHOLD_VALUE rows; the
            // isNotEmpty check adds nothing beyond the size check.
            if (ids.isNotEmpty() && ids.size == THRESHOLD_VALUE) deleteThresholdRecords(ids)
        }
    }
}

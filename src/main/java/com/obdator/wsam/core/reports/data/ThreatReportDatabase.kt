/*
 * Defines one Room database over the web threat, visit count, threat category, application threat
 * and threat count tables, with one abstract accessor per DAO that Room implements. getDatabase
 * builds it lazily with double-checked locking on the volatile INSTANCE field, so all callers
 * share one instance.
 */
package com.obdator.wsam.core.reports.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.obdator.wsam.core.reports.model.ApplicationThreat
import com.obdator.wsam.core.reports.model.ApplicationThreatCount
import com.obdator.wsam.core.reports.model.WebThreat
import com.obdator.wsam.core.reports.model.WebThreatCategory
import com.obdator.wsam.core.reports.model.WebVisitCount

@Database(
    entities = [
        WebThreat::class,
        WebVisitCount::class,
        WebThreatCategory::class,
        ApplicationThreat::class,
        ApplicationThreatCount::class
    ], version = 1, exportSchema = true
)
@TypeConverters(DateConverter::class)
abstract class ThreatReportDatabase : RoomDatabase() {

    abstract fun webThreatDao(): WebThreatDao

    abstract fun webThreatCategoryDao(): WebThreatCategoryDao

    abstract fun webVisitDao(): WebVisitDao

    abstract fun appThreatDao(): AppThreatDao

    abstract fun appThreatCountDao(): AppThreatCountDao

    companion object {
        /**
         * Volatile lets a thread that reads INSTANCE outside the lock see the instance written
         * inside it.
         */
        @Volatile
        private var INSTANCE: ThreatReportDatabase? = null

        fun getDatabase(context: Context): ThreatReportDatabase {
            // Two threads that both see null can each enter the block in turn, so null is
            // rechecked inside before building.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                // The application context keeps the singleton from holding the caller's context,
                // and a version change without a migration drops and recreates every table, losing
                // stored reports.
                val instance = Room.databaseBuilder(
                    context.applicationContext, ThreatReportDatabase::class.java,
                    "threat_report_database"
                ).fallbackToDestructiveMigration().build()
                INSTANCE = instance
                instance
            }
        }
    }
}

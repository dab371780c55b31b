/*
 * Provides the Room database holding the emails table and hands out one shared instance per
 * process. The instance is built under a lock on first use, and the build goes through the open
 * helper factory from DBEncryptionUtil.
 */
package com.obdator.wsam.core.breachMonitor.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obdator.wsam.core.breachMonitor.model.EmailEntity
import com.obdator.wsam.core.components.DBEncryptionUtil

@Database(
    entities = [EmailEntity::class],
    version = 1,
    exportSchema = true
)
abstract class BreachMonitorDatabase : RoomDatabase() {
    abstract fun emailsDao(): EmailsDao

    companion object {
        /**
         * Volatile lets a thread that checks outside the lock see an instance another thread has
         * finished building.
         */
        @Volatile
        private var INSTANCE: BreachMonitorDatabase? = null

        fun getDatabase(context: Context): BreachMonitorDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again inside the lock, so a thread that waited reuses the instance the
                // first thread built instead of building a second one.
                INSTANCE?.let { return it }
                // Using the application context keeps the shared instance from holding on to a
                // shorter-lived context.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    BreachMonitorDatabase::class.java,
                    "breach_monitor_database"
                ).openHelperFactory(DBEncryptionUtil.getFactory())
                    .build()

                INSTANCE = instance
                instance
            }
        }
    }

}

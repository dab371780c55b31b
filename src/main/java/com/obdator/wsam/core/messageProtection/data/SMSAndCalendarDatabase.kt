/*
 * Defines the Room database holding message threat records and hands out one shared instance.
 * getInstance builds it on first use with the version 1 to 2 migration registered, and every later
 * caller gets the same object. The migration creates messageThreats with its indexes and copies
 * rows from the older smsThreats table into it, so results scanned before the upgrade stay
 * readable through the DAOs.
 */
package com.obdator.wsam.core.messageProtection.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.obdator.wsam.core.messageProtection.model.MessageThreatEntity

@Database(
    entities = [
        MessageThreatEntity::class
    ],
    version = 2
)
abstract class SMSAndCalendarDatabase : RoomDatabase() {

    abstract fun smsThreatsDao(): SMSThreatsDao

    abstract fun rcsThreatsDao(): RCSThreatsDao

    abstract fun messageThreatsDao(): MessageThreatsDao

    companion object {

        /**
         * Volatile so that a thread reading INSTANCE outside the lock sees an instance fully
         * published by another thread.
         */
        @Volatile
        private var INSTANCE: SMSAndCalendarDatabase? = null

        // Copies rows from the old smsThreats table into messageThreats, tagged as SMS
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // IF NOT EXISTS lets this step run without failing on a file that already has the
                // table.
                database.execSQL(
                    """
                            CREATE TABLE IF NOT EXISTS messageThreats (
                                uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                                messageSource TEXT NOT NULL,
                                messageId INTEGER NOT NULL,
                                scannedStatus INTEGER NOT NULL,
                                reputation TEXT NOT NULL,
                                urlHash TEXT NOT NULL,
                                created TEXT NOT NULL,
                                updated TEXT NOT NULL
                            )
                    """.trimIndent()
                )

                // The unique index must exist before the copy below, so that INSERT OR IGNORE
                // skips a second row with the same smsId instead of storing both.
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS " +
                            "index_messageThreats_messageSource_messageId " +
                            "ON messageThreats(messageSource, messageId)"
                )

                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS " +
                            "index_messageThreats_urlHash " +
                            "ON messageThreats(urlHash)"
                )

                // uid is left out, so each copied row gets a new autoincrement id; scan state,
                // reputation, hash and dates carry over unchanged.
                database.execSQL(
                    """
                            INSERT OR IGNORE INTO messageThreats (
                                messageSource, messageId, scannedStatus, reputation, urlHash, created, updated
                            )
                            SELECT
                                'SMS' AS messageSource,
                                smsId AS messageId,
                                scannedStatus,
                                reputation,
                                urlHash,
                                created,
                                updated
                            FROM smsThreats
                    """.trimIndent()
                )

                // smsThreats stays: the version 2 schema still holds it, with its index.
            }
        }

        fun getInstance(context: Context): SMSAndCalendarDatabase {
            // Fast path without locking. On a miss the lock is taken and INSTANCE is checked
            // again, so two threads racing here still build only one database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context,
                    SMSAndCalendarDatabase::class.java,
                    DB_NAME
                )
                    .addMigrations(MIGRATION_1_2)
                    .build()

                INSTANCE = instance
                instance
            }
        }

        private const val DB_NAME = "sms_calendar.db"
    }
}

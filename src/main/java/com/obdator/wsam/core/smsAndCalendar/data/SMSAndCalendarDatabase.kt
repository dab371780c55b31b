package com.obdator.wsam.core.smsAndCalendar.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obdator.wsam.core.smsAndCalendar.model.SMSThreatEntity

@Database(entities = [SMSThreatEntity::class], version = 1)
abstract class SMSAndCalendarDatabase : RoomDatabase() {
    abstract fun smsThreatsDao(): SMSThreatsDao

    companion object {
        @Volatile
        private var INSTANCE: SMSAndCalendarDatabase? = null

        /**
         * Double-checked singleton: the volatile read skips locking once built, and two threads
         * racing past it recheck inside the lock, so only one builds a database.
         */
        fun getDatabase(context: Context): SMSAndCalendarDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                // The application context keeps the database from holding an Activity alive.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    SMSAndCalendarDatabase::class.java,
                    "sms_and_calendar_database"
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}

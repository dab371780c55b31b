package com.obdator.wsam.core.scoring.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obdator.wsam.core.scoring.model.Scores

@Database(
    entities = [Scores::class],
    version = 2,
    exportSchema = false
)
abstract class ScoresDatabase : RoomDatabase() {
    abstract fun scoresDao(): ScoresDao

    companion object {
        // Singleton prevents multiple instances of database opening at the same time.
        @Volatile
        private var INSTANCE: ScoresDatabase? = null

        /**
         * Double-checked lazy init: INSTANCE is volatile so a set value is seen by all threads,
         * and the inner block rechecks it, so two racing first calls build one database.
         */
        fun getDatabase(context: Context): ScoresDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    ScoresDatabase::class.java,
                    "webroot.scores"
                )
                    .fallbackToDestructiveMigrationFrom(1)
                    .build()
                    .also { INSTANCE = it }

            }
    }
}

package com.obdator.wsam.core.account.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obdator.wsam.core.account.model.LicenseInformation
import com.obdator.wsam.core.account.model.Subscription

/**
 * The account's subscription and licence, as the last status check left them.
 */
@Database(
    entities = [Subscription::class, LicenseInformation::class],
    version = 1,
    exportSchema = false
)
abstract class AccountDatabase : RoomDatabase() {
    abstract fun subscriptionDao(): SubscriptionDao
    abstract fun licenseInfoDao(): LicenseInfoDao

    companion object {
        @Volatile
        private var INSTANCE: AccountDatabase? = null

        /**
         * The first caller builds the single instance under the lock; later calls read the
         * volatile field without locking.
         */
        fun getDatabase(context: Context): AccountDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AccountDatabase::class.java,
                    "account_database"
                ).build().also { INSTANCE = it }
            }
        }
    }
}

package com.obdator.wsam.core.account.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.obdator.wsam.core.account.model.LicenseInformation
import com.obdator.wsam.core.account.model.LicenseUpdate

import kotlinx.coroutines.flow.Flow

@Dao interface LicenseInfoDao {
    /**
     * Replaces any existing row with the same uid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveLicense(licenseInfo: LicenseInformation)

    /**
     * Matches the row by the uid of licenseUpdate; returns the changed row count.
     */
    @Update(entity = LicenseInformation::class)
    suspend fun updateSubscription(licenseUpdate: LicenseUpdate): Int

    @Query("Select uid from licenseInformation limit 1")
    suspend fun getUID(): Int?

    @Query("Select licenseModules from licenseInformation")
    fun getLicenseModule(): Flow<String?>
}

package com.obdator.wsam.core.reports.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.obdator.wsam.core.reports.model.WebThreatCategory

/**
 * The URL reputation category names, fetched from the reputation service.
 */
@Dao
interface WebThreatCategoryDao {
    /**
     * A category already stored under the same catId is replaced by the fetched one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllWebThreatCategory(categories: List<WebThreatCategory>)

    /**
     * Null when the category was never fetched.
     */
    @Query("select name from webThreatCategory where cat_id = :catId limit 1")
    suspend fun getCategoryName(catId: Int): String?
}

package com.obdator.wsam.core.reports.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A URL reputation category: its id in the reputation answers and its name.
 */
@Entity(tableName = "webThreatCategory", indices = [Index(value = ["cat_id"], unique = true)])
data class WebThreatCategory(
    @PrimaryKey(autoGenerate = true) val id: Int,
    @ColumnInfo(name = "cat_id") val catId: Int,
    val name: String
)

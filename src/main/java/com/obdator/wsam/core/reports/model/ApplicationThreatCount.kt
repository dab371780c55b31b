package com.obdator.wsam.core.reports.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The number of apps the last scans went through, with the day ("yyyy-MM-dd") it was counted.
 */
@Entity(tableName = "appThreatCount")
data class ApplicationThreatCount(
    @PrimaryKey(autoGenerate = true) val id: Int,
    @ColumnInfo(name = "total_scanned") val totalScanned: Int,
    val date: String
)

package com.obdator.wsam.core.reports.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One web threat of the activity report; threatState is "BLOCKED", "IGNORE" or "REVIEW" and
 * datetime is "yyyy-MM-dd HH:mm:ss".
 */
@Entity(tableName = "webThreats")
data class WebThreat(
    @PrimaryKey(autoGenerate = true) val uid: Int,
    val url: String,
    @ColumnInfo(name = "threat_state") val threatState: String,
    @ColumnInfo(name = "threat_category") val threatCategory: String,
    val datetime: String
)

package com.obdator.wsam.core.reports.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One app threat of the activity report; threatState is the user's action on it ("NONE",
 * "REMOVED", "IGNORED", "REVIEWED") and datetime is "yyyy-MM-dd HH:mm:ss".
 */
@Entity(tableName = "appThreats")
data class ApplicationThreat(
    @PrimaryKey(autoGenerate = true) val uid: Int,
    @ColumnInfo(name = "app_name") val appName: String,
    @ColumnInfo(name = "threat_state") val threatState: String,
    @ColumnInfo(name = "threat_category") val threatCategory: String,
    val datetime: String
)

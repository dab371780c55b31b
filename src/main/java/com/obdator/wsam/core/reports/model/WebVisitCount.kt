package com.obdator.wsam.core.reports.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The number of web pages checked on one day ("yyyy-MM-dd").
 */
@Entity(tableName = "webVisits")
data class WebVisitCount(
    @PrimaryKey(autoGenerate = true) val uid: Int,
    val count: Int,
    val date: String
)

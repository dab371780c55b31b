/*
 * Partial subscription row that updateDaysLeft uses to rewrite daysLeft and modified for a
 * matching uid.
 */
package com.obdator.wsam.core.account.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "subscription")
class DaysLeft(
    @PrimaryKey var uid: Int = 0,
    @ColumnInfo(name = "daysLeft") val daysLeft: Int,
    @ColumnInfo(name = "modified") val modified: String,
)

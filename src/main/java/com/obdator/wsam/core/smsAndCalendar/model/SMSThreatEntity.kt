/*
 * Defines the smsThreats row: uid is auto-assigned, and the unique index on smsId makes a second
 * insert of the same message collide.
 */
package com.obdator.wsam.core.smsAndCalendar.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "smsThreats", indices = [Index(value = ["smsId"], unique = true)])
data class SMSThreatEntity(
    @PrimaryKey(autoGenerate = true) val uid: Int,
    val smsId: Long,
    val scannedStatus: Boolean,
    val reputation: String,
    val urlHash: String,
    val created: String,
    val updated: String
)

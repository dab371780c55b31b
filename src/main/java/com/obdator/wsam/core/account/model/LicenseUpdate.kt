/*
 * Partial licenseInformation row for updateSubscription; it has no created field, so that column
 * stays unchanged.
 */
package com.obdator.wsam.core.account.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "licenseInformation")
class LicenseUpdate(
    @PrimaryKey
    var uid: Int = 0,
    val licenseCategory: String,
    val licenseModules: String,
    val description: String,
    val modified: String,
)

/*
 * Full licenseInformation row; saveLicense binds its six fields in declaration order, with uid as
 * the key.
 */
package com.obdator.wsam.core.account.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "licenseInformation")
class LicenseInformation(
    @PrimaryKey
    var uid: Int,
    val licenseCategory: String,
    val licenseModules: String,
    val description: String,
    val created: String,
    val modified: String)

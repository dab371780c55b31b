/*
 * Holds a country entry whose isoCode is read from the iso_code JSON key; the optional fields
 * default to zero or empty.
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("iso_code") val isoCode: String,
    val name: String,
    val timestamp: Long = 0L,
    val protocol: MutableList<String> = mutableListOf(),
    val tag: MutableList<String> = mutableListOf(),
    val baseSpeed: Double = 0.0
) {

}

/*
 * Holds a shield stats reply that Gson parses and that can be passed around as a Parcelable.
 */
package com.lorrovia.sdk.android.shield.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class AtomShieldStatsResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("body")
    val body: AtomShieldData? = null
) : Parcelable

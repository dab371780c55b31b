/*
 * Gson-mapped token data: access and refresh token strings, an integer expiry that stays 0 unless
 * set, and reseller identifiers.
 */
package com.lorrovia.core.models

import com.google.gson.annotations.SerializedName

class AccessToken {

    @SerializedName("accessToken")
    var accessToken: String? = null

    @SerializedName("expiry")
    var expiry: Int = 0

    @SerializedName("refreshToken")
    var refreshToken: String? = null

    @SerializedName("resellerId")
    var resellerId: String? = null

    @SerializedName("resellerUid")
    var resellerUid: String? = null
}

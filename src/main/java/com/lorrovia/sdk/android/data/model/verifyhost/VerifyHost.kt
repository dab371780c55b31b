/*
 * Verify-host response holding a username, protocol and Configuration list; protocol starts empty
 * rather than null, though a JSON null can still override it.
 */
package com.lorrovia.sdk.android.data.model.verifyhost

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

class VerifyHost {
    @Json(name = "username")
    @SerializedName("username")
    var username: String? = null

    @Json(name = "protocol")
    @SerializedName("protocol")
    var protocol: String? = ""

    @Json(name = "configurations")
    @SerializedName("configurations")
    var configurations: List<Configuration>? = null
}

/*
 * One verify-host configuration entry, a configuration string and its version, mapped from JSON by
 * Gson or Moshi.
 */
package com.lorrovia.sdk.android.data.model.verifyhost

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

class Configuration {
    @Json(name = "configuration")
    @SerializedName("configuration")
    var configuration: String? = null

    @Json(name = "configuration_version")
    @SerializedName("configuration_version")
    var configurationVersion: String? = null
}

/*
 * Maps one dedicated DNS entry from JSON with Gson or Moshi, using each library's name annotation,
 * and starts from the defaults shown when a key is absent.
 */
package com.lorrovia.sdk.android.data.model.multiplededicateddns

import com.lorrovia.sdk.android.data.model.verifyhost.Configuration
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

class MultipleDedicatedDNS {

    @SerializedName("host")
    @Json(name = "host")
    var host: String? = null

    @SerializedName("server_type")
    @Json(name = "server_type")
    var serverType: String? = null


    @SerializedName("protocol")
    @Json(name = "protocol")
    var protocol: String? = ""

    @SerializedName("configurations")
    @Json(name = "configurations")
    var  configurations: List<Configuration>? = null

    @SerializedName("validated")
    @Json(name = "validated")
    var isValidated: Boolean = false

    /**
     * Transient, so JSON neither reads nor writes it, and it stays 0 until code sets it.
     */
    @Transient
    var portNumber: Int = 0
}

/*
 * Holds VPN credentials read from JSON by Gson or Moshi, both mapped to the same key names.
 */
package com.lorrovia.sdk.android.data.model.user

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

class VpnUserModel {
    @Json(name = "vpnUsername")
    @SerializedName("vpnUsername")
    var vpnUsername: String? = null
        /**
         * Other code can read but not assign it.
         */
        private set

    @Json(name = "vpnPassword")
    @SerializedName("vpnPassword")
    var vpnPassword: String? = null
        private set
}

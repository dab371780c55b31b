package com.lorrovia.sdk.android

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 *
 * This Class represent the Object in the form of JSON<br></br>
 * <br></br>
 * Following is the format of the Response<br></br>
 * {
 *
 * "dns": "uk-ipsec-a.vpn.example",
 *
 * }
 */
class InventoryAcknowledgementServer {

    /**
     * Nullable even with an empty default, since a JSON null can overwrite it during parsing.
     */
    @SerializedName("dns")
    @Json(name = "dns")
    var dns: String? = ""

}

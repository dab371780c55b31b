package com.lorrovia.sdk.android

import com.lorrovia.sdk.android.common.isValidLatLang
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * This Class represent the Response in the form of JSON<br></br>
 * <br></br>
 * Following is the format of the Response<br></br>
 * {
 *
 * "ip": "203.0.113.10",
 * "country:" "",
 * "iso2": "US"
 * "city": "San Salvador",
 * "isp": "Example ISP"
 * "latitude": "12.681900000000001"
 * "longitude": "-86.2251"
 *
 * }
 */
class IP2LocationResponse {

    @SerializedName("ip")
    @Json(name = "ip")
    var ip: String = ""

    @SerializedName("city")
    @Json(name = "city")
    var city: String? = ""

    @SerializedName("country")
    @Json(name = "country")
    var country: String? =  ""

    @SerializedName("iso2")
    @Json(name = "iso2")
    var iso2: String = ""

    @SerializedName("isp")
    @Json(name = "isp")
    var isp: String = ""

    @SerializedName("latitude")
    @Json(name = "latitude")
    var latitude: String = ""

    @SerializedName("longitude")
    @Json(name = "longitude")
    var longitude: String = ""

    /**
     * True only when both coordinates are non-blank, parse as doubles and pass isValidLatLang.
     */
    fun isLatLngAvailable(): Boolean {
        return try {
            // A value such as "12.681900000000001" parses, while "abc" throws and falls through to
            // false.
            if (latitude.isNotBlank() && longitude.isNotBlank()) isValidLatLang(latitude.toDouble(), longitude.toDouble()) else false
        } catch (_: Exception) {
            false
        }
    }

}

/*
 * Models one country of the inventory, parsed by Gson or Moshi through the paired annotations.
 * Flags such as is_smart_dns and is_virtual stay raw Ints. Only is_freemium goes through
 * NumberToBooleanAdapter for Gson and becomes a Boolean. Data centers here are InventoryDataCenter
 * objects, unlike the InventoryDataCenterMap entries that a city holds.
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import java.util.ArrayList

/**
 * The Countries object
 *
 * Following is the format of the Response<br></br>
 * {
 *
 * "id": 11
 * "name": "Karachi"
 * "iso_code": "PK"
 * "is_freemium": 0
 * "is_smart_dns": 0
 * "rank": 0
 * "latency": 0
 * "latitude": 11.2
 * "longitude": 11.2
 * "recommended_protocol": "v2ray"
 * "features": []
 * "is_virtual": 1
 * "data_centers": [
 *      {"data_center_id": 1, "reseller_id": 1}
 *      {"data_center_id": 2, "reseller_id": 2}
 * ]
 * "protocols": [...]
 *
 * }
 */
class InventoryCountry {

    @SerializedName("id")
    @Json(name = "id")
    var id: Int? = 0

    @SerializedName("country")
    @Json(name = "country")
    var country: String = ""

    @SerializedName("slug")
    @Json(name = "slug")
    var slug: String = ""

    @SerializedName("name")
    @Json(name = "name")
    var name: String? = null

    @SerializedName("iso_code")
    @Json(name = "iso_code")
    var isoCode: String? = null
        private set

    /**
     * Kept as the raw number from is_smart_dns, so callers compare it against 0 rather than test a
     * Boolean.
     */
    @SerializedName("is_smart_dns")
    @Json(name = "is_smart_dns")
    var isSmartDialingSupported: Int = 0

    @SerializedName("is_freemium")
    @JsonAdapter(NumberToBooleanAdapter::class)
    @Json(name = "is_freemium")
    var isFreemium: Boolean = false

    /**
     * Coordinates default to 0.0 and use private set. A missing key leaves 0.0, the same value as
     * a point on the equator or prime meridian.
     */
    @SerializedName("latitude")
    @Json(name = "latitude")
    var latitude: Double = 0.0
        private set

    @SerializedName("longitude")
    @Json(name = "longitude")
    var longitude: Double = 0.0
        private set

    @SerializedName("recommended_protocol")
    @Json(name = "recommended_protocol")
    var recommendedProtocol: String = ""

    @SerializedName("features")
    @Json(name = "features")
    var supportedFeatures: List<String> = ArrayList()

    @SerializedName("is_virtual")
    @Json(name = "is_virtual")
    var isVirtual: Int = 0

    /**
     * rank and latency default to 0, so a zero can mean either an absent key or a real zero value.
     */
    @SerializedName("rank")
    @Json(name = "rank")
    var rank: Int = 0

    @SerializedName("latency")
    @Json(name = "latency")
    var latency: Int = 0

    @SerializedName("data_centers")
    @Json(name = "data_centers")
    var dataCentersMapping: List<InventoryDataCenter>? = null

    @SerializedName("protocols")
    @Json(name = "protocols")
    var protocolMapping: List<InventoryProtocolMap>? = null
        private set


}

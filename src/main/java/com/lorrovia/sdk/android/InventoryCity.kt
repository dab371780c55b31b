/*
 * Models one city of the inventory, parsed by Gson or Moshi through the paired annotations. Its
 * data_centers and protocols arrays become lists of InventoryDataCenterMap and
 * InventoryProtocolMap entries. The example shows data center entries holding data_center_id and
 * reseller_id.
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import java.util.ArrayList

/**
 * The Cities object
 *
 * Following is the format of the Response<br></br>
 * {
 *
 * "id": 11
 * "name": "Karachi"
 * "country_id":1
 * "country": "Pakistan"
 * "latitude": 11.2
 * "longitude": 11.2
 * "recommended_protocol": "v2ray"
 * "features": []
 * "is_freemium": 0
 * "data_centers": [
 *      {"data_center_id": 1, "reseller_id": 1}
 *      {"data_center_id": 2, "reseller_id": 2}
 * ]
 * "protocols": [...]
 *
 * }
 */
class InventoryCity {

    /**
     * The type is inferred as non-null Int, so a missing id reads as 0 rather than null, unlike
     * countryId.
     */
    @SerializedName("id")
    @Json(name = "id")
    var id = 0

    @SerializedName("name")
    @Json(name = "name")
    var name: String? = null

    @SerializedName("country_id")
    @Json(name = "country_id")
    var countryId: Int? = 0

    @SerializedName("country")
    @Json(name = "country")
    var country: String? = null

    /**
     * Inferred as Double with private set. A missing key leaves both coordinates at 0.0, the same
     * values as a real point at 0,0.
     */
    @SerializedName("latitude")
    @Json(name = "latitude")
    var latitude = 0.0
        private set

    @SerializedName("longitude")
    @Json(name = "longitude")
    var longitude = 0.0
        private set

    @SerializedName("recommended_protocol")
    @Json(name = "recommended_protocol")
    var recommendedProtocol: String = ""

    /**
     * Starts as an empty ArrayList, so an absent features key yields an empty list rather than
     * null.
     */
    @SerializedName("features")
    @Json(name = "features")
    var supportedFeatures: List<String> = ArrayList()

    @SerializedName("is_freemium")
    @JsonAdapter(NumberToBooleanAdapter::class)
    @Json(name = "is_freemium")
    var isFreemium: Boolean = false

    @SerializedName("data_centers")
    @Json(name = "data_centers")
    var dataCentersMapping: List<InventoryDataCenterMap>? = null
        private set

    @SerializedName("protocols")
    @Json(name = "protocols")
    var protocolMapping: List<InventoryProtocolMap>? = null
        private set


}

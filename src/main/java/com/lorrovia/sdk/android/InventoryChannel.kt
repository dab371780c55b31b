/*
 * Models one channel entry of the inventory payload, mapped by both Gson and Moshi annotations.
 * Nullable fields default to null or 0 when their keys are absent. recommendedProtocol, country
 * and slug fall back to empty strings.
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * The Channels object
 *
 * Following is the format of the Response<br></br>
 * {
 *
 * "id": 11
 * "name": "Amazon Prime"
 * "order":1
 * "icon_url": "https://cdn.example/icon.png"
 * "channel_url": "https://channel.example"
 * "is_freemium": 0
 * "package_name_android": "XXX"
 * "package_name_amazon_fs": "XXX"
 * "package_name_android_tv": "XXX"
 * "protocols": [...]
 *
 * }
 */
class InventoryChannel {

    @SerializedName("id")
    @Json(name = "id")
    var id: Int? = 0

    @SerializedName("name")
    @Json(name = "name")
    var name: String? = null

    @SerializedName("order")
    @Json(name = "order")
    var order: Int? = 0

    @SerializedName("channel_url")
    @Json(name = "channel_url")
    var url: String? = null

    @SerializedName("icon_url")
    @Json(name = "icon_url")
    var iconUrl: String? = null

    /**
     * The example payload sends is_freemium as the number 0 while this field is a Boolean. Gson
     * reads it through NumberToBooleanAdapter, while the Moshi annotation names only the key.
     */
    @SerializedName("is_freemium")
    @JsonAdapter(NumberToBooleanAdapter::class)
    @Json(name = "is_freemium")
    var isFreemium: Boolean = false

    /**
     * The three package names use private set, so callers can read them but cannot replace them
     * after parsing.
     */
    @SerializedName("package_name_android")
    @Json(name = "package_name_android")
    var packageNameAndroid: String? = null
        private set

    @SerializedName("package_name_android_tv")
    @Json(name = "package_name_android_tv")
    var packageNameAndroidTv: String? = null
        private set

    @SerializedName("package_name_amazon_fs")
    @Json(name = "package_name_amazon_fs")
    var packageNameAmazonFireStick: String? = null
        private set

    @SerializedName("recommended_protocol")
    @Json(name = "recommended_protocol")
    var recommendedProtocol: String = ""

    /**
     * The JSON key protocols fills this list of InventoryProtocolMap entries; it is null, not
     * empty, when the key is absent.
     */
    @SerializedName("protocols")
    @Json(name = "protocols")
    var protocolMapping: List<InventoryProtocolMap>? = null
        private set

    @SerializedName("country")
    @Json(name = "country")
    var country: String = ""

    @SerializedName("slug")
    @Json(name = "slug")
    var slug: String = ""


}

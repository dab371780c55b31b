/*
 * Models the inventory payload, which Gson or Moshi fills through the paired annotations that map
 * each JSON key to a property. Every list and the default policy start as null and stay null when
 * the JSON leaves them out, so readers must null-check them. isStaging instead defaults to false.
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * This Class represent the Response in the form of JSON<br></br>
 * <br></br>
 * Following is the format of the Response<br></br>
 * {
 *
 * "default_policy": {},
 * "countries":[...],
 * "cities": [...],
 * "channels": [...]
 * "protocols": [...]
 * "reseller_id": 111111
 * "default_account": [...]
 * "default_countries": [...]
 *
 * }
 */
class InventoryBody {

    @SerializedName("default_policy")
    @Json(name = "default_policy")
    var defaultPolicy: PolicyJsonResponse? = null

    @SerializedName("countries")
    @Json(name = "countries")
    var countries: List<InventoryCountry>? = null

    @SerializedName("cities")
    @Json(name = "cities")
    var cities: List<InventoryCity>? = null

    @SerializedName("data_centers")
    @Json(name = "data_centers")
    var dataCenters: List<InventoryDataCenter>? = null

    /**
     * Declared val with a default of 0, so calling code can read it but never assign it.
     */
    @SerializedName("reseller_id")
    @Json(name = "reseller_id")
    val resellerId: Int? = 0

    @SerializedName("is_staging")
    @Json(name = "is_staging")
    var isStaging: Boolean = false

    /**
     * This list, like the other private-set lists below, can be read by any caller but assigned
     * only inside this class or while parsing.
     */
    @SerializedName("default_account")
    @Json(name = "default_account")
    var defaultAccount: List<InventoryDefaultAccount>? = null
        private set


    @SerializedName("default_countries")
    @Json(name = "default_countries")
    var defaultCountries: List<InventoryDefaultCountry>? = null
        private set

    @SerializedName("channels")
    @Json(name = "channels")
    var channels: List<InventoryChannel>? = null

    @SerializedName("protocols")
    @Json(name = "protocols")
    var protocols: List<InventoryProtocol>? = null

    /**
     * Each entry carries one nullable dns host from the acknowledgement_servers array.
     */
    @SerializedName("acknowledgement_servers")
    @Json(name = "acknowledgement_servers")
    var acknowledgementServer: List<InventoryAcknowledgementServer>? = null

    @SerializedName("mixpanel_event")
    @Json(name = "mixpanel_event")
    var mpEvent: List<String>? = null
        private set

    @SerializedName("ovpn_configuration")
    @Json(name = "ovpn_configuration")
    var ovpnConfiguration: List<InventoryOvpnConfiguration>? = null
        private set

    @SerializedName("smart_connect")
    @Json(name = "smart_connect")
    var smartConnect: List<InventorySmartConnect>? = null
        private set


}

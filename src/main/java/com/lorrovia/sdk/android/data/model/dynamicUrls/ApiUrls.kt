package com.lorrovia.sdk.android.data.model.dynamicUrls

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.lorrovia.core.models.CoreIApiUrlModel
import com.lorrovia.core.models.IApiUrlModel
import com.squareup.moshi.Json

/**
 * The SDK's API hosts and endpoint paths. The SDK downloads the current list (api_urls.json) and keeps it with
 * [setInstance]; until then the built-in defaults below are used: the core's own hosts and the paths of this SDK
 * version. Paths are relative to the base URL.
 */
class ApiUrls : IApiUrlModel {

    @SerializedName("baseUrl") @Json(name = "baseUrl")
    override var baseUrl: String = CoreIApiUrlModel().baseUrl

    @SerializedName("secondaryBaseUrl") @Json(name = "secondaryBaseUrl")
    override var secondaryBaseUrl: String = CoreIApiUrlModel().secondaryBaseUrl

    @SerializedName("authAccessToken") @Json(name = "authAccessToken")
    override var authAccessToken: String = CoreIApiUrlModel().authAccessToken

    @SerializedName("vam_generate") @Json(name = "vam_generate")
    var vam_generate: String = "vam/v3/generate"

    @SerializedName("ipmanagement_ip2location") @Json(name = "ipmanagement_ip2location")
    var ipmanagement_ip2location: String = "ipmanagement/v1/ip2location"

    @SerializedName("ipmanagement_getIPlocation") @Json(name = "ipmanagement_getIPlocation")
    var ipmanagement_getIPlocation: String = "ipmanagement/v1/getIPlocation"

    @SerializedName("ca_getLastConnectionDetails") @Json(name = "ca_getLastConnectionDetails")
    var ca_getLastConnectionDetails: String = "ca/v1/getLastConnectionDetails"

    @SerializedName("inventory_getCountries") @Json(name = "inventory_getCountries")
    var inventory_getCountries: String = "inventory/v3/getCountries"

    @SerializedName("inventory_getCities") @Json(name = "inventory_getCities")
    var inventory_getCities: String = "inventory/v3/getCities"

    @SerializedName("inventory_getChannels") @Json(name = "inventory_getChannels")
    var inventory_getChannels: String = "inventory/v3/getChannels"

    @SerializedName("inventory_getProtocols") @Json(name = "inventory_getProtocols")
    var inventory_getProtocols: String = "inventory/v3/getProtocols"

    @SerializedName("inventory_getConfiguration") @Json(name = "inventory_getConfiguration")
    var inventory_getConfiguration: String = "inventory/v3/getConfiguration"

    @SerializedName("inventory_getAllDatacenters") @Json(name = "inventory_getAllDatacenters")
    var inventory_getAllDatacenters: String = "inventory/v3/getAllDatacenters"

    @SerializedName("inventory_getAcknowledgementServer") @Json(name = "inventory_getAcknowledgementServer")
    var inventory_getAcknowledgementServer: String = "inventory/v3/getAcknowledgementServer"

    @SerializedName("inventory_getSmartConnect") @Json(name = "inventory_getSmartConnect")
    var inventory_getSmartConnect: String = "inventory/v3/getSmartConnect"

    @SerializedName("inventory_getResellerMixpanelEvent") @Json(name = "inventory_getResellerMixpanelEvent")
    var inventory_getResellerMixpanelEvent: String = "inventory/v3/getResellerMixpanelEvent"

    @SerializedName("inventory_getProtocolHostConfiguration") @Json(name = "inventory_getProtocolHostConfiguration")
    var inventory_getProtocolHostConfiguration: String = "inventory/v3/getProtocolHostConfiguration"

    @SerializedName("inventoryValidateDedicatedIp") @Json(name = "inventoryValidateDedicatedIp")
    var inventoryValidateDedicatedIp: String = "inventory/v3/validateDedicatedIp"

    @SerializedName("speedtest_getServers") @Json(name = "speedtest_getServers")
    var speedtest_getServers: String = "speedtest/v4/getServers"

    @SerializedName("speedtest_getServersWithPsk") @Json(name = "speedtest_getServersWithPsk")
    var speedtest_getServersWithPsk: String = "speedtest/v4/getServersWithPsk"

    @SerializedName("delete_speedtest_wireguard_configuration") @Json(name = "delete_speedtest_wireguard_configuration")
    var delete_speedtest_wireguard_configuration: String = "speedtest/v4/deleteWireguardConfiguration"

    @SerializedName("internetAvailabilityPrimaryUrl") @Json(name = "internetAvailabilityPrimaryUrl")
    var internetAvailabilityPrimaryUrl: String = "https://connectivity-check.example/generate_204"

    @SerializedName("internetAvailabilitySecondaryUrl") @Json(name = "internetAvailabilitySecondaryUrl")
    var internetAvailabilitySecondaryUrl: String = "https://connectivity-check2.example/generate_204"

    @SerializedName("internetAvailabilityTertiaryUrl") @Json(name = "internetAvailabilityTertiaryUrl")
    var internetAvailabilityTertiaryUrl: String = "https://connectivity-check3.example/generate_204"

    @SerializedName("internetAvailabilityPublicDns") @Json(name = "internetAvailabilityPublicDns")
    var internetAvailabilityPublicDns: String = "dns.connectivity-check.example"

    /**
     * Mixpanel project token, hidden with the native key (see AtomManager.getDecryptedMPKey).
     */
    @SerializedName("telemetry_key") @Json(name = "telemetry_key")
    var telemetry_key: String = ""

    companion object {
        private const val PREFERENCES = "atom_api_urls"
        private const val KEY = "api_urls"
        private var instance: ApiUrls? = null

        /**
         * The last list kept with [setInstance], or the built-in defaults.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): ApiUrls {
            instance?.let { return it }
            val saved = context?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)?.getString(KEY, null)
            val loaded = saved?.let { runCatching { Gson().fromJson(it, ApiUrls::class.java) }.getOrNull() }
            return (loaded ?: ApiUrls()).also { instance = it }
        }

        /**
         * Keeps a downloaded list for this and later runs.
         */
        @JvmStatic
        @Synchronized
        fun setInstance(context: Context?, apiUrls: ApiUrls) {
            instance = apiUrls
            context?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)?.edit()?.putString(KEY, Gson().toJson(apiUrls))?.apply()
        }
    }
}

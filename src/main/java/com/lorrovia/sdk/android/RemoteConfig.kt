/*
 * Holds remotely supplied tuning values for timeouts, ports, pings, sessions and DNS hosts. Each
 * field carries the same JSON key for both Gson and Moshi. Each field also has a Kotlin
 * initializer that acts as its default. The class has a no-argument constructor, so Gson runs
 * those initializers, and keys missing from the JSON keep the default values.
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

class RemoteConfig {

    @SerializedName("isOptimizationOnNetworkChangeEnable")
    @Json(name = "isOptimizationOnNetworkChangeEnable")
    var isOptimizationOnNetworkChangeEnable: Int = 0
        private set

    @SerializedName("optimizationTimeIntervalInSeconds")
    @Json(name = "optimizationTimeIntervalInSeconds")
    val optimizationTimeIntervalInSeconds: Int = 900

    @SerializedName("timeOutIntervalForUTB")
    @Json(name = "timeOutIntervalForUTB")
    val timeOutIntervalForUTB: Int = 20

    @SerializedName("timeOutIntervalForAPI")
    @Json(name = "timeOutIntervalForAPI")
    val timeOutIntervalForAPI: Int = 10

    @SerializedName("timeoutForOpenVPNInSeconds")
    @Json(name = "timeoutForOpenVPNInSeconds")
    val timeoutForOpenVPNInSeconds: Int = 15

    @SerializedName("timeoutForWireGuardInSeconds")
    @Json(name = "timeoutForWireGuardInSeconds")
    val timeoutForWireGuardInSeconds: Int = 30

    @SerializedName("timeoutForIKEVInSeconds")
    @Json(name = "timeoutForIKEVInSeconds")
    val timeoutForIKEVInSeconds: Int = 15

    @SerializedName("defaultPortForObfuscatedTCP")
    @Json(name = "defaultPortForObfuscatedTCP")
    val defaultPortForObfuscatedTCP: Int = 1200

    @SerializedName("defaultPortForObfuscatedUDP")
    @Json(name = "defaultPortForObfuscatedUDP")
    val defaultPortForObfuscatedUDP: Int = 1210

    @SerializedName("packetCount")
    @Json(name = "packetCount")
    val packetCount: Int = 3

    @SerializedName("pingIntervalInSeconds")
    @Json(name = "pingIntervalInSeconds")
    val pingIntervalInSeconds: Int = 10

    @SerializedName("sessionIntervalInSeconds")
    @Json(name = "sessionIntervalInSeconds")
    val sessionIntervalInSeconds: Int = 10

    @SerializedName("sessionReinitiateFactor")
    @Json(name = "sessionReinitiateFactor")
    val sessionReinitiateFactor: Int = 2

    /**
     * This is a percentage, so the default of 40 means 40%.
     */
    @SerializedName("thresholdLevelForDataLossPercentage")
    @Json(name = "thresholdLevelForDataLossPercentage")
    val thresholdLevelForDataLossPercentage: Int = 40

    @SerializedName("publicServerPingAddress")
    @Json(name = "publicServerPingAddress")
    val publicServerPingAddress: String = "8.8.8.8"

    @SerializedName("retryCountForTBSocketConnection")
    @Json(name = "retryCountForTBSocketConnection")
    val retryCountForTBSocketConnection: Int = 3

    @SerializedName("timeIntervalForTBUpdateInSeconds")
    @Json(name = "timeIntervalForTBUpdateInSeconds")
    val timeIntervalForTBUpdateInSeconds: Int = 30

    @SerializedName("timeoutForTBSocketConnectionInSeconds")
    @Json(name = "timeoutForTBSocketConnectionInSeconds")
    val timeoutForTBSocketConnectionInSeconds: Int = 30

    @SerializedName("socketIPForTB")
    @Json(name = "socketIPForTB")
    val socketIPForTB: String = "172.30.0.5"

    /**
     * The port is kept as a String, so callers must parse it before using it as a number.
     */
    @SerializedName("socketPortForTB")
    @Json(name = "socketPortForTB")
    val socketPortForTB: String = "431"

    @SerializedName("ipv4SupportedDNS")
    @Json(name = "ipv4SupportedDNS")
    var ipv4SupportedDNS: MutableList<String> = mutableListOf("dns-one.example", "dns-two.example", "dns-three.example")

}

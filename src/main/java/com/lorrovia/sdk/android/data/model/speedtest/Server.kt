/*
 * Describes one server entry that Gson or Moshi reads from JSON and that Android components pass
 * to each other as a Parcelable. Most fields are private and are reached through explicit get and
 * set functions. Because the properties are private with default accessors, Kotlin generates no
 * JVM getters of its own that would clash with those functions. A Server can be built empty,
 * copied from another Server, or rebuilt from a Parcel, and writeToParcel and the Parcel
 * constructor must handle fields in the same order.
 */
package com.lorrovia.sdk.android.data.model.speedtest

import android.os.Parcel
import android.os.Parcelable

import com.lorrovia.core.models.UserType
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

class Server : Parcelable {
    @SerializedName("host")
    @Json(name = "host")
    private var host: String? = null

    @SerializedName("protocol_ip")
    @Json(name = "protocol_ip")
    private var protocolIP: String? = null

    @SerializedName("hub_key")
    @Json(name = "hub_key")
    private var hubKey: String? = null

    @SerializedName("acknowledgement_server")
    @Json(name = "acknowledgement_server")
    private var acknowledgementServer: String? = null

    @SerializedName("protocol")
    @Json(name = "protocol")
    private var protocol: String? = ""

    @SerializedName("country")
    @Json(name = "country")
    private var country: String? = ""

    /**
     * Public and nullable, so callers can assign it without going through setPortNumber. The
     * portNumber property below still reports "0" when it is null or empty.
     */
    @SerializedName("port_number")
    @Json(name = "port_number")
    var portnumber: String? = "0"

    @SerializedName("server_type")
    @Json(name = "server_type")
    private var serverType: String? = null

    /**
     * Non-null with an empty default, and the Parcel constructor maps a null string back to empty
     * to keep it non-null.
     */
    @SerializedName("speedtest_method")
    @Json(name = "speedtest_method")
    private var speedTestMethod: String = ""

    /**
     * Integer values such as this one are stored exactly as received, and this class does not
     * check their range.
     */
    @SerializedName("multiport")
    @Json(name = "multiport")
    private var multiPort: Int = 0

    @SerializedName("ovpn_obf")
    @Json(name = "ovpn_obf")
    private var ovpnObf: Int = 0

    @SerializedName("qr_server")
    @Json(name = "qr_server")
    private var qrServer: Int = 0

    @SerializedName("configuration_version")
    @Json(name = "configuration_version")
    private var configurationVersion: String? = null

    @SerializedName("configuration")
    @Json(name = "configuration")
    private var configuration: String? = null

    @SerializedName("wireguard_configuration")
    @Json(name = "wireguard_configuration")
    private var wireguardConfiguration: String? = null

    @SerializedName("nasidentifier")
    @Json(name = "nasidentifier")
    private var nasIdentifier: String = ""

    /**
     * Kotlin exposes this public Boolean to Java as isFilterSuccess() and setFilterSuccess(). In a
     * Parcel it travels as an Int, 1 for true and 0 for false.
     */
    @SerializedName("filter_success")
    @Json(name = "filter_success")
    var isFilterSuccess: Boolean = false

    @SerializedName("iperf_client_ip")
    @Json(name = "iperf_client_ip")
    private var iperfClientIp: String = ""

    @SerializedName("iperf_port_range")
    @Json(name = "iperf_port_range")
    private var iperfPortRange: String = ""

    @SerializedName("iperf_client_status")
    @Json(name = "iperf_client_status")
    private var iperfClientStatus: Int = 0

    @SerializedName("server_group")
    @Json(name = "server_group")
    private var serverGroup: String = ""

    @SerializedName("is_experiment_server")
    @Json(name = "is_experiment_server")
    private var isExperimentServer: Int = 0

    @SerializedName("is_hybrid")
    @Json(name = "is_hybrid")
    private var isHybrid: Int = 0

    /**
     * Defaults to 1, while the other integer fields default to 0.
     */
    @SerializedName("ip_translation")
    @Json(name = "ip_translation")
    private var ipTranslation: Int = 1

    @SerializedName("tb_socket_dns")
    @Json(name = "tb_socket_dns")
    private var tbSocketDNS: String = ""

    /**
     * Held as a string with a default of "0", like portnumber.
     */
    @SerializedName("tb_socket_port")
    @Json(name = "tb_socket_port")
    private var tbSocketPort: String = "0"

    /**
     * No-argument constructor, which Gson uses to create an instance with the defaults above
     * before it fills in the JSON values.
     */
    constructor()

    /**
     * Copies each value listed below from another Server into the new instance. Strings are
     * immutable, so the two objects can be changed independently afterwards even though they share
     * references.
     */
    constructor(server: Server) {
        host = server.host
        protocolIP = server.protocolIP
        hubKey = server.hubKey
        acknowledgementServer = server.acknowledgementServer
        protocol = server.protocol
        country = server.country
        portnumber = server.portnumber
        serverType = server.serverType
        speedTestMethod = server.speedTestMethod
        ovpnObf = server.ovpnObf
        qrServer = server.qrServer
        ipTranslation = server.ipTranslation
        multiPort = server.multiPort
        configurationVersion = server.configurationVersion
        configuration = server.configuration
        wireguardConfiguration = server.wireguardConfiguration
        nasIdentifier = server.nasIdentifier
        isFilterSuccess = server.isFilterSuccess
        iperfClientIp = server.iperfClientIp
        iperfPortRange = server.iperfPortRange
        iperfClientStatus = server.iperfClientStatus
        isExperimentServer = server.isExperimentServer
        isHybrid = server.isHybrid
        tbSocketDNS = server.tbSocketDNS
        tbSocketPort = server.tbSocketPort
    }

    /**
     * Used by CREATOR to rebuild a Server from a Parcel. A Parcel carries no field names, so the
     * reads must match writeToParcel in type and order. Adding or moving a field on only one side
     * shifts every later value. Non-null String fields fall back to an empty string when the
     * Parcel holds null.
     */
    private constructor(parcel: Parcel) {
        host = parcel.readString()
        protocolIP = parcel.readString()
        hubKey = parcel.readString()
        acknowledgementServer = parcel.readString()
        protocol = parcel.readString()
        country = parcel.readString()
        portnumber = parcel.readString()
        serverType = parcel.readString()
        speedTestMethod = parcel.readString() ?: ""
        multiPort = parcel.readInt()
        ovpnObf = parcel.readInt()
        qrServer = parcel.readInt()
        ipTranslation = parcel.readInt()
        configurationVersion = parcel.readString()
        configuration = parcel.readString()
        wireguardConfiguration = parcel.readString()
        nasIdentifier = parcel.readString() ?: ""
        // Decodes the 1 or 0 written for isFilterSuccess, so any value other than 1 reads as
        // false.
        isFilterSuccess = parcel.readInt() == 1
        iperfClientIp = parcel.readString() ?: ""
        iperfPortRange = parcel.readString() ?: ""
        iperfClientStatus = parcel.readInt()
        isExperimentServer = parcel.readInt()
        isHybrid = parcel.readInt()
        tbSocketDNS = parcel.readString() ?: ""
        tbSocketPort = parcel.readString() ?: ""
    }

    fun getHost(): String? {
        return host
    }

    fun setHost(host: String?) {
        this.host = host
    }

    fun getProtocolIP(): String? {
        return protocolIP
    }

    fun setProtocolIP(protocolIP: String?) {
        this.protocolIP = protocolIP
    }

    fun getAcknowledgementServer(): String? {
        return acknowledgementServer
    }

    fun setAcknowledgementServer(acknowledgementServer: String?) {
        this.acknowledgementServer = acknowledgementServer
    }

    fun getProtocol(): String? {
        return protocol
    }

    fun setProtocol(protocol: String?) {
        this.protocol = protocol
    }

    fun getCountry(): String? {
        return country
    }

    fun setCountry(country: String?) {
        this.country = country
    }

    /**
     * Read-only view of portnumber that never returns null or empty. For example, null or ""
     * yields "0", while "1194" comes back unchanged.
     */
    val portNumber: String
        get() = if (portnumber != null && !portnumber!!.isEmpty()) portnumber.toString() else "0"

    /**
     * Applies the same rule as the getter by storing "0" for null or an empty string, so both
     * paths agree on the default.
     */
    fun setPortNumber(port: String?) {
        if (port == null || port.isEmpty()) {
            portnumber = "0"
        } else {
            portnumber = port
        }
    }

    fun getServerType(): String? {
        return serverType
    }

    fun setServerType(serverType: String?) {
        this.serverType = serverType
    }

    fun getSpeedTestMethod(): String {
        return speedTestMethod
    }

    fun setSpeedTestMethod(speedTestMethod: String) {
        this.speedTestMethod = speedTestMethod
    }

    fun getOvpnObf(): Int {
        return ovpnObf
    }

    fun setOvpnObf(ovpnObf: Int) {
        this.ovpnObf = ovpnObf
    }

    fun getQrServer(): Int {
        return qrServer
    }

    fun setQrServer(qrServer: Int) {
        this.qrServer = qrServer
    }

    fun getIpTranslation(): Int {
        return ipTranslation
    }

    fun setIpTranslation(ipTranslation: Int) {
        this.ipTranslation = ipTranslation
    }

    fun getMultiPort(): Int {
        return multiPort
    }

    fun setMultiPort(multiPort: Int) {
        this.multiPort = multiPort
    }

    fun getConfigurationVersion(): String? {
        return configurationVersion
    }

    fun setConfigurationVersion(configurationVersion: String?) {
        this.configurationVersion = configurationVersion
    }

    fun getConfiguration(): String? {
        return configuration
    }

    fun setConfiguration(configuration: String?) {
        this.configuration = configuration
    }

    fun getWireguardConfiguration(): String? {
        return wireguardConfiguration
    }

    fun setWireguardConfiguration(wireguardConfiguration: String?) {
        this.wireguardConfiguration = wireguardConfiguration
    }

    fun getNasIdentifier(): String {
        return nasIdentifier
    }

    fun setNasIdentifier(nasIdentifier: String) {
        this.nasIdentifier = nasIdentifier
    }

    fun getIperfClientIp(): String {
        return iperfClientIp
    }

    fun setIperfClientIp(iperfClientIp: String) {
        this.iperfClientIp = iperfClientIp
    }

    fun getIperfPortRange(): String {
        return iperfPortRange
    }

    fun setIperfPortRange(iperfPortRange: String) {
        this.iperfPortRange = iperfPortRange
    }

    fun getIperfClientStatus(): Int {
        return iperfClientStatus
    }

    fun setIperfClientStatus(iperfClientStatus: Int) {
        this.iperfClientStatus = iperfClientStatus
    }

    fun getServerGroup(): String {
        return serverGroup
    }

    fun setServerGroup(serverGroup: String) {
        this.serverGroup = serverGroup
    }

    /**
     * Returns the raw Int, not a Boolean, despite the is prefix. Callers must compare it
     * themselves, as isFreemium does with 0.
     */
    fun isExperimentServer(): Int {
        return isExperimentServer
    }

    fun setExperimentServer(experimentServer: Int) {
        isExperimentServer = experimentServer
    }

    /**
     * Also returns the stored Int unchanged.
     */
    fun isHybrid(): Int {
        return isHybrid
    }

    fun setHybrid(hybrid: Int) {
        isHybrid = hybrid
    }

    /**
     * Uses only its arguments, never this Server's fields, and the parameter isHybrid shadows the
     * field of the same name. It returns true only for UserType.FREEMIUM together with 0. For
     * example, FREEMIUM with 0 gives true, FREEMIUM with 1 gives false, and any other user type
     * gives false.
     */
    fun isFreemium(userType: UserType, isHybrid: Int): Boolean {
        return userType == UserType.FREEMIUM && isHybrid == 0
    }

    fun getTbSocketDNS(): String {
        return tbSocketDNS
    }

    fun setTbSocketDNS(tbSocketDNS: String) {
        this.tbSocketDNS = tbSocketDNS
    }

    fun getTbSocketPort(): String {
        return tbSocketPort
    }

    fun setTbSocketPort(tbSocketPort: String) {
        this.tbSocketPort = tbSocketPort
    }


    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor mirrors. String fields go through
     * writeString, which also accepts null, and integer fields go through writeInt. The flags
     * argument is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(host)
        parcel.writeString(protocolIP)
        parcel.writeString(hubKey)
        parcel.writeString(acknowledgementServer)
        parcel.writeString(protocol)
        parcel.writeString(country)
        parcel.writeString(portnumber)
        parcel.writeString(serverType)
        parcel.writeString(speedTestMethod)
        parcel.writeInt(multiPort)
        parcel.writeInt(ovpnObf)
        parcel.writeInt(qrServer)
        parcel.writeInt(ipTranslation)
        parcel.writeString(configurationVersion)
        parcel.writeString(configuration)
        parcel.writeString(wireguardConfiguration)
        parcel.writeString(nasIdentifier)
        // The Boolean is written as 1 or 0 and read back by comparing with 1.
        parcel.writeInt(if (isFilterSuccess) 1 else 0)
        parcel.writeString(iperfClientIp)
        parcel.writeString(iperfPortRange)
        parcel.writeInt(iperfClientStatus)
        parcel.writeInt(isExperimentServer)
        parcel.writeInt(isHybrid)
        parcel.writeString(tbSocketDNS)
        parcel.writeString(tbSocketPort)
    }

    /**
     * Android finds a Parcelable's creator through a static field named CREATOR, and naming the
     * companion object CREATOR makes Kotlin emit that field.
     */
    companion object CREATOR : Parcelable.Creator<Server> {
        override fun createFromParcel(parcel: Parcel): Server {
            return Server(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, which the caller then fills
         * with Server instances.
         */
        override fun newArray(size: Int): Array<Server?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Pairs a city with one protocol and records the DNS, port, multiport flag and configuration
 * version for that pairing, behind getter and setter pairs over private fields. getId gives a key
 * made of the city id and the protocol value joined by an underscore. A parcel round trip returns
 * a default instance, because only a single int is written and read.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

open class CityProtocolDns : Parcelable {
    private var active = true
    private var city: City? = null
    private var protocol: Protocol? = null
    private var dns: Dns? = null
    private var configurationVersion: String? = null
    private var portNumber: Int? = null
    private var multiportEnabled: Boolean? = null

    /**
     * City id 12 with protocol value P yields "12_P". A missing city or protocol becomes the
     * literal text null on its side of the underscore.
     */
    fun getId(): String {
        return city?.id.toString() + "_" + protocol?.protocol
    }

    fun getActive(): Boolean {
        return active
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun getCity(): City? {
        return city
    }

    fun setCity(city: City?) {
        this.city = city
    }

    fun getDns(): Dns? {
        return dns
    }

    fun setDns(dns: Dns?) {
        this.dns = dns
    }

    fun getConfigurationVersion(): String? {
        return configurationVersion
    }

    fun setConfigurationVersion(configurationVersion: String?) {
        this.configurationVersion = configurationVersion
    }

    fun getProtocol(): Protocol? {
        return protocol
    }

    fun setProtocol(protocol: Protocol?) {
        this.protocol = protocol
    }

    fun getPortNumber(): Int? {
        return portNumber
    }

    fun setPortNumber(portNumber: Int?) {
        this.portNumber = portNumber
    }

    fun getMultiportEnabled(): Boolean? {
        return multiportEnabled
    }

    fun setMultiportEnabled(multiportEnabled: Boolean?) {
        this.multiportEnabled = multiportEnabled
    }

    constructor() {}

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The single int written here is the one createFromParcel consumes, so the two sides must
     * change together and in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CityProtocolDns> =
            object : Parcelable.Creator<CityProtocolDns> {
                override fun createFromParcel(parcel: Parcel?): CityProtocolDns {
                    parcel!!.readInt()
                    return CityProtocolDns()
                }

                override fun newArray(size: Int): Array<CityProtocolDns?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

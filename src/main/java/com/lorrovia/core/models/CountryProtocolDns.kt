/*
 * Stores the DNS, port, multiport flag and configuration version for one country and protocol
 * pairing, through getter and setter pairs over private fields. Its key comes from the country
 * code and the protocol value. Parceling writes and reads one int only and yields a default
 * instance.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

open class CountryProtocolDns : Parcelable {
    private var active = true
    /**
     * While this is unset, getId starts with the text null.
     */
    private var country: Country? = null
    private var protocol: Protocol? = null
    private var dns: Dns? = null
    private var configurationVersion: String? = null
    private var portNumber: Int? = null
    private var multiportEnabled: Boolean? = null

    /**
     * This reads country.country, whose getter copies isoCode in while the code is empty, so
     * building the key can change the Country it reads. Country code FR with protocol value P
     * gives "FR_P", and a null country gives "null_P".
     */
    fun getId(): String {
        return country?.country + "_" + protocol?.protocol
    }

    fun getActive(): Boolean {
        return active
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun getCountry(): Country? {
        return country
    }

    fun setCountry(country: Country?) {
        this.country = country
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

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CountryProtocolDns> =
            object : Parcelable.Creator<CountryProtocolDns> {
                override fun createFromParcel(parcel: Parcel?): CountryProtocolDns {
                    parcel!!.readInt()
                    return CountryProtocolDns()
                }

                override fun newArray(size: Int): Array<CountryProtocolDns?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

/*
 * Holds the DNS, port, multiport flag and configuration version chosen for one channel and
 * protocol pairing, exposed through explicit getter and setter pairs over private fields. getId
 * joins the channel id and the protocol value into a single key. Parceling carries no field
 * values: writing puts one int, and reading consumes it and returns a fresh default instance.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

open class ChannelProtocolDns : Parcelable {
    /**
     * Starts true, and only setActive changes it within this class.
     */
    private var active = true
    private var channel: Channel? = null
    private var protocol: Protocol? = null
    private var dns: Dns? = null
    private var configurationVersion: String? = null
    /**
     * Nullable, so an unset port reads as null rather than zero.
     */
    private var portNumber: Int? = null
    private var multiportEnabled: Boolean? = null

    /**
     * The key is built through a null-safe chain, so a missing channel or protocol shows up as the
     * text null. For example, channel id 7 with protocol value P gives "7_P", and no channel gives
     * "null_P".
     */
    fun getId(): String {
        return channel?.id.toString() + "_" + protocol?.protocol
    }

    fun getActive(): Boolean {
        return active
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun getChannel(): Channel? {
        return channel
    }

    fun setChannel(channel: Channel?) {
        this.channel = channel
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
        val CREATOR: Parcelable.Creator<ChannelProtocolDns> = object : Parcelable.Creator<ChannelProtocolDns> {
            override fun createFromParcel(parcel: Parcel?): ChannelProtocolDns {
                parcel!!.readInt()
                return ChannelProtocolDns()
            }

            override fun newArray(size: Int): Array<ChannelProtocolDns?> {
                return arrayOfNulls(size)
            }
        }
    }
}

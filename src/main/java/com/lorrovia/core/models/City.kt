/*
 * Describes a city as public mutable properties: its coordinates, latency, data centers, protocols
 * and per-protocol DNS entries. Identity rests on id alone, and parceling keeps none of the
 * fields.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

open class City : Parcelable {
    var id = 0
    var name: String? = null
    var country: String? = null
    var latitude = 0.0
    var longitude = 0.0
    var isFreemium = false
    var latency = 0
    /**
     * Defaults to an empty list, but the type allows null, so readers still have to handle null.
     */
    var dataCenters: List<DataCenter>? = ArrayList<DataCenter>()
    var active = true
    var recommendedProtocol: Protocol? = null
    var protocols: List<Protocol>? = ArrayList()
    var customAttributes: List<CustomAttribute>? = ArrayList()
    var cityProtocolDns: List<CityProtocolDns> = ArrayList()
    var supportedFeatures: List<String> = ArrayList()
    var features: List<Feature> = ArrayList()

    fun isFree(): Boolean {
        return isFreemium
    }

    constructor() {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    /**
     * Only id is compared, so two cities left at the default id of 0 are equal whatever their
     * other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is City) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<City> = object : Parcelable.Creator<City> {
            override fun createFromParcel(parcel: Parcel?): City {
                parcel!!.readInt()
                return City()
            }

            override fun newArray(size: Int): Array<City?> {
                return arrayOfNulls(size)
            }
        }
    }
}

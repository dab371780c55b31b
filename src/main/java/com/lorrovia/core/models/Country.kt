package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

open class Country : Parcelable {
    /**
     * The first read made while country is empty copies isoCode into it for good. Setting isoCode after that
     * does not change the result unless country is set to "" first.
     */
    var country: String = ""
        get() {
            if (field == "") {
                field = isoCode
            }
            return field
        }
    var name: String? = null
    var isoCode: String = ""
    var latitude = 0.0
    var longitude = 0.0
    var isFreemium = false
    var isVirtual = false
    var latency = 0
    var protocols: List<Protocol>? = ArrayList()
    var cities: List<City>? = ArrayList()
    var customAttributes: List<CustomAttribute>? = ArrayList()
    var dataCenters: List<DataCenter>? = null
    var countryProtocolDns: List<CountryProtocolDns> = ArrayList()
    var acknowledgementServer: String? = null
    var active = true
    var recommendedProtocol: Protocol? = null
    var isSmartDialingSupported = false
    var rank = 0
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
        // Writes one int only. The CREATOR reads that int and returns a default Country, so the
        // pair must change together.
        dest.writeInt(1)
    }

    override fun equals(other: Any?): Boolean {
        // Equality and hashCode both read country, so comparing or hashing may fill country
        // from isoCode. Two countries with empty codes count as equal.
        if (other !is Country) return false
        return country == other.country
    }

    override fun hashCode(): Int {
        return country.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Country> = object : Parcelable.Creator<Country> {
            override fun createFromParcel(parcel: Parcel?): Country {
                parcel!!.readInt()
                return Country()
            }

            override fun newArray(size: Int): Array<Country?> {
                return arrayOfNulls(size)
            }
        }
    }
}

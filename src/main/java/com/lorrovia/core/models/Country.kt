package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

open class Country : Parcelable {
    private var country: String = ""
    var name: String? = null
    private var isoCode: String = ""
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

    fun getCountry(): String {
        // The first call made while country is empty copies isoCode into it for good. Setting
        // isoCode after that does not change the result unless setCountry("") is called first.
        if (country == "") {
            country = isoCode
        }
        return country
    }

    fun setCountry(country: String) {
        this.country = country
    }

    fun getIsoCode(): String {
        return isoCode
    }

    fun setIsoCode(isoCode: String) {
        this.isoCode = isoCode
    }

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
        // Equality and hashCode both use getCountry(), so comparing or hashing may fill country
        // from isoCode. Two countries with empty codes count as equal.
        return getCountry() == (other as Country).getCountry()
    }

    override fun hashCode(): Int {
        return getCountry().hashCode()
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

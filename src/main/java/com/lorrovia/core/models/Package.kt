/*
 * Describes a package: its limits, held as strings except for bandwidth, and the purposes,
 * channels, countries, protocols, cities and custom attributes it covers. It is made Parcelable.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

class Package (
    var id: String?=null,

    var name: String?=null,
    var accounts: String? = null,
    var bandwidth: Int? = null,
    var purpose: List<Purpose>? = null,
    var channels: List<Channel>? = arrayListOf(),
    var countries: List<Country>? = arrayListOf(),
    var protocols: List<Protocol>? = arrayListOf(),
    var cities: List<City>? = arrayListOf(),
    var active: Boolean = true,
    var concurrentUsers: String? = null,
    var multiLogin: String? = null,
    var sessionLimit: String? = null,
    var customAttributes: List<CustomAttribute>? = null
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }
    // Only a presence marker is written; the fields are not parceled.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<Package> {
        override fun createFromParcel(parcel: Parcel): Package {
            // Reads the one int that writeToParcel writes, then builds a default Package, in which
            // purpose and customAttributes are null while the other lists are empty.
            parcel.readInt()
            return Package()
        }

        override fun newArray(size: Int): Array<Package?> {
            // Returns an array of nulls of the requested size for the framework to fill.
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Package> = Creator()
    }
}

/*
 * Describes a purpose by numeric id, with the countries, protocols and per-protocol DNS settings
 * it allows. It is made Parcelable.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

class Purpose (
    var id: Int? = null,
    var name: String? = null,
    var countries: List<Country>? = arrayListOf(),
    var protocols: List<Protocol>? = arrayListOf(),
    var purposeProtocolDns: List<PurposeProtocolDns> = arrayListOf(),
    var active: Boolean = true,
    var customAttributes: List<CustomAttribute>? = null
):Parcelable{
    override fun equals(other: Any?): Boolean {
        // Two purposes are equal when their ids match, including when both are null, so every
        // instance built with defaults equals every other.
        return other is Purpose && id == other.id
    }
    override fun describeContents(): Int {
        return 0
    }
    // Only a presence marker is written; the fields are not parceled.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<Purpose> {
        override fun createFromParcel(parcel: Parcel): Purpose {
            parcel.readInt()
            // Consumes the marker int and returns a Purpose whose id is null.
            return Purpose()
        }

        override fun newArray(size: Int): Array<Purpose?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Purpose> = Creator()
    }
}

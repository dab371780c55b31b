/*
 * Holds one smart-connect entry's host, names, protocol list, tags and flags as mutable nullable
 * properties, and lets the type be passed in a Parcel, where writeToParcel and Creator exchange
 * one int and rebuild a default instance.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

internal class SmartConnect() : Parcelable {
    var id: Int? = null
    var host: String? = null
    var name: String? = null
    var title: String? = null
    var protocol: String? = null
    var protocols: List<Protocol>? = null
    var tags: List<String>? = null
    var isMultiPort: Boolean? = false
    var configurationVersion: String? = null
    var active = true

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker value is parcelled; the properties are not carried over.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<SmartConnect> {
        override fun createFromParcel(parcel: Parcel): SmartConnect {
            // Reads the marker back so the parcel's read position matches what writeToParcel
            // wrote.
            parcel.readInt()
            return SmartConnect()
        }

        override fun newArray(size: Int): Array<SmartConnect?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmartConnect> = Creator()
    }
}

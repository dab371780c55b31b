/*
 * Parcelable DNS entry whose parcel holds only a marker int: writeToParcel writes 1, and
 * createFromParcel reads it and returns a fresh Dns, so fields come back at their defaults (nulls,
 * active true).
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

open class Dns : Parcelable {
    var id: Int? = null
    var type: String? = null
    var hostname: String? = null
    var active: Boolean = true

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Dns> {
        override fun createFromParcel(parcel: Parcel): Dns {
            parcel.readInt()
            return Dns()
        }

        override fun newArray(size: Int): Array<Dns?> {
            return arrayOfNulls(size)
        }
    }
}

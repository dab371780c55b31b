/*
 * Parcelable feature record whose parcel carries only a marker int, so createFromParcel returns a
 * new Feature with defaults: id null, empty name and type, active true.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

open class Feature : Parcelable {
    var id: Int? = null
    var name: String = ""
    var type: String = ""
    var active: Boolean = true

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Feature> {
        override fun createFromParcel(parcel: Parcel): Feature {
            parcel.readInt()
            return Feature()
        }

        override fun newArray(size: Int): Array<Feature?> {
            return arrayOfNulls(size)
        }
    }
}

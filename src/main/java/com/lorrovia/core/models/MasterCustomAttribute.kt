/*
 * Describes a custom attribute by id, attribute name and type, with an active flag, and makes it
 * Parcelable.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

class MasterCustomAttribute (
    var id: String?=null,
    var attribute: String?=null,
    var type: String?=null,
    var active: Boolean = true
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }
    // Only a presence marker is written; the fields are not parceled.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<MasterCustomAttribute> {
        override fun createFromParcel(parcel: Parcel): MasterCustomAttribute {
            // Consumes the single int that writeToParcel writes, then returns a default instance
            // with null id, attribute and type and active set to true.
            parcel.readInt()
            return MasterCustomAttribute()
        }

        override fun newArray(size: Int): Array<MasterCustomAttribute?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism looks
         * up by that exact name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MasterCustomAttribute> = Creator()
    }
}

/*
 * Carries one integer counter, read from the JSON field "counter", as a Parcelable whose parcel
 * holds only that int.
 */
package com.lorrovia.sdk.android.shield.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AtomShieldData(
    @SerializedName("counter") val counter: Int
): Parcelable {
    /**
     * Reads back the single int written by writeToParcel, so both must change together if fields
     * are added.
     */
    constructor(parcel: Parcel) : this(parcel.readInt()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(counter)
    }

    companion object CREATOR : Parcelable.Creator<AtomShieldData> {
        override fun createFromParcel(parcel: Parcel): AtomShieldData {
            return AtomShieldData(parcel)
        }

        override fun newArray(size: Int): Array<AtomShieldData?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Wraps an optional activation message as a Parcelable that is nested inside the activation
 * response's parcel. The parcel holds only the message string. Parcel's writeString and readString
 * carry a null string themselves, so no presence flag is needed.
 */
package com.lorrovia.sdk.android.shield.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AtomShieldActivationResponseData (
    @SerializedName("message") val message: String? = null
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This must stay the only value written, matching the single read in the Parcel
        // constructor.
        parcel.writeString(message)
    }

    companion object CREATOR : Parcelable.Creator<AtomShieldActivationResponseData> {
        override fun createFromParcel(parcel: Parcel): AtomShieldActivationResponseData {
            return AtomShieldActivationResponseData(parcel)
        }

        override fun newArray(size: Int): Array<AtomShieldActivationResponseData?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Carries an activation response, mapped from JSON by Gson field names, as a Parcelable with a
 * required status and an optional body. Writing and reading must keep the same order: the status,
 * then an int flag, then the body's fields only when the flag is 1.
 */
package com.lorrovia.sdk.android.shield.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AtomShieldActivationResponse (
    @SerializedName("status") val status: String,
    @SerializedName("body") val body: AtomShieldActivationResponseData? = null
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else AtomShieldActivationResponseData.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        // A presence flag precedes the optional body
        val body = this.body
        if (body == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        body.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AtomShieldActivationResponse> {
        override fun createFromParcel(parcel: Parcel): AtomShieldActivationResponse {
            return AtomShieldActivationResponse(parcel)
        }

        override fun newArray(size: Int): Array<AtomShieldActivationResponse?> {
            return arrayOfNulls(size)
        }
    }

}

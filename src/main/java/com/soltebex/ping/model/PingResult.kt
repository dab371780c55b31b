/*
 * Carries the outcome of a single ping (host, average time, reachability, raw result and error
 * text) and lets it be passed through an Android Parcel.
 */
package com.soltebex.ping.model

import android.os.Parcel
import android.os.Parcelable

data class PingResult(
    var host: String? = null,
    val timeTaken: Float = 0f,
    val isReachable: Boolean = false,
    val result: String? = null,
    val errorInfo: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the constructor argument order that createFromParcel reads back,
        // because Parcel values have no names. The boolean travels as an int, 1 for true and 0 for
        // false.
        parcel.writeString(host)
        parcel.writeFloat(timeTaken)
        parcel.writeInt(if (isReachable) 1 else 0)
        parcel.writeString(result)
        parcel.writeString(errorInfo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PingResult> = object : Parcelable.Creator<PingResult> {
            override fun createFromParcel(parcel: Parcel): PingResult {
                return PingResult(
                    parcel.readString(),
                    parcel.readFloat(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString()
                )
            }

            // Used when the framework needs a typed array. Every slot starts as null.
            override fun newArray(size: Int): Array<PingResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}

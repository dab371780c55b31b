/*
 * Holds summary statistics for a series of pings to one host (packet counts, loss, minimum,
 * maximum and average round-trip time, and deviation) together with its UtbPingHostType, and makes
 * them Parcelable.
 */
package com.soltebex.ping.model

import android.os.Parcel
import android.os.Parcelable
import com.soltebex.event.UtbPingHostType

data class UtbPingsStats(
    val packetsSent: Int = 0,
    val packetsReceived: Int = 0,
    val packetsLoss: Double = 0.0,
    val roundTripTimeMin: Double = 0.0,
    val roundTripTimeMax: Double = 0.0,
    val roundTripTimeAvg: Double = 0.0,
    val standardDeviation: Double = 0.0,
    val pingHost: String? = "",
    val utbPingHostType: UtbPingHostType = UtbPingHostType.NONE
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the read order in createFromParcel, since values are read back
        // purely by position.
        parcel.writeInt(packetsSent)
        parcel.writeInt(packetsReceived)
        parcel.writeDouble(packetsLoss)
        parcel.writeDouble(roundTripTimeMin)
        parcel.writeDouble(roundTripTimeMax)
        parcel.writeDouble(roundTripTimeAvg)
        parcel.writeDouble(standardDeviation)
        parcel.writeString(pingHost)
        // The enum is written as its name, so renaming or removing a constant stops parcels
        // written with the old name from being read.
        parcel.writeString(utbPingHostType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UtbPingsStats> = object : Parcelable.Creator<UtbPingsStats> {
            override fun createFromParcel(parcel: Parcel): UtbPingsStats {
                return UtbPingsStats(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readString(),
                    enumValueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<UtbPingsStats?> {
                return arrayOfNulls(size)
            }
        }
    }
}

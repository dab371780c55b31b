/*
 * Parcelable experiment settings where writeToParcel and createFromParcel must keep the same
 * order: the Boolean, then the Double, then the String.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

data class ExperimentProperties(
    var isExperimentedUser: Boolean? = false,
    var baseSpeed: Double? = 0.0,
    var baseSpeedSource: String? = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null value writes a single 0; otherwise it writes 1 followed by the value, with the
        // Boolean stored as 1 or 0. Example: true writes 1,1, and null writes just 0.
        isExperimentedUser.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (it) 1 else 0)
            }
        }
        baseSpeed.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(it)
            }
        }
        // Written without a flag because writeString accepts null; readString restores it last, so
        // any new field must take the same position on both sides.
        dest.writeString(baseSpeedSource)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExperimentProperties> {
        override fun createFromParcel(parcel: Parcel): ExperimentProperties {
            // Each nullable value is preceded by a presence flag
            return ExperimentProperties(
                parcel.readInt().let {
                    if (it == 0) null else parcel.readInt() != 0
                },
                parcel.readInt().let {
                    if (it == 0) null else parcel.readDouble()
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ExperimentProperties?> {
            return arrayOfNulls(size)
        }
    }
}

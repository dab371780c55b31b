/*
 * Ties one purpose and one protocol to a DNS entry, a port number, a multiport switch and a
 * configuration version. It is made Parcelable.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

class PurposeProtocolDns (
    var purpose: Purpose? = null,
    var protocol: Protocol? = null,

    var dns: Dns? = null,

    var multiportEnabled: Boolean? = null,

    var portNumber: Int? = null,

    var configurationVersion: String? = null,

    var active: Boolean = true
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }
    // Only a presence marker is written; the fields are not parceled.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<PurposeProtocolDns> {
        override fun createFromParcel(parcel: Parcel): PurposeProtocolDns {
            // Consumes the marker int. The returned object has null purpose, protocol, dns,
            // multiportEnabled, portNumber and configurationVersion, and active is true.
            parcel.readInt()
            return PurposeProtocolDns()
        }

        override fun newArray(size: Int): Array<PurposeProtocolDns?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PurposeProtocolDns> = Creator()
    }
}

/*
 * Describes a protocol with a default port, a multiport flag and range, the protocols it can
 * switch to, DNS entries and custom attributes. It is made Parcelable, and equality depends only
 * on the protocol value.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

class Protocol (
    protocol: String = "",
    var name:String="",
    var protocolSwitches: List<Protocol>? = arrayListOf(),
    var defaultPortNumber: Int? = 0,
    var isMultiport: Boolean = false,
    var multiportRange: String? = null,
    var customAttributes: List<CustomAttribute>? = mutableListOf(),
    var dns: List<Dns> = mutableListOf(),
    var active: Boolean = true,
    ):Parcelable{
    // Falls back to the name when no protocol value is set.
    var protocol: String = protocol
        get() {
            // An empty value is replaced by name on first read and stored in the field, so later
            // changes to name no longer affect it. For example, Protocol(name = "X").protocol
            // returns "X" and keeps it.
            if (field == "") {
                field = name
            }
            return field
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because of the javaClass check, an instance of a subclass is never equal to a plain
        // Protocol.
        if (javaClass != other?.javaClass) return false

        other as Protocol

        // Equality goes through the getter, so a Protocol with no protocol value is compared by
        // its name. Two instances with different names but the same explicit protocol are equal.
        if (protocol != other.protocol) return false

        return true
    }

    override fun describeContents(): Int {
        return 0
    }
    // Only a presence marker is written; the fields are not parceled.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<Protocol> {
        override fun createFromParcel(parcel: Parcel): Protocol {
            // Consumes the marker int, then returns a Protocol with every field at its default.
            parcel.readInt()
            return Protocol()
        }

        override fun newArray(size: Int): Array<Protocol?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Protocol> = Creator()
    }
}

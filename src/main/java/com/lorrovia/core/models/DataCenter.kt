/*
 * Describes one data center as public properties, including its ping address, host name,
 * reachability and response time. Parceling keeps none of them.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

/**
 * equals and hashCode are not overridden, so two instances match only when they are the same
 * object.
 */
open class DataCenter : Parcelable {
    var id: Int? = null
    var name: String? = null
    /**
     * Starts as null, whereas City's lists start empty.
     */
    var customAttributes: List<CustomAttribute>? = null
    var active = true
    var reachable = false
    var pingIpAddress: String? = null
    var hostName: String? = null
    var responseTime = 0

    constructor() {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataCenter> = object : Parcelable.Creator<DataCenter> {
            override fun createFromParcel(parcel: Parcel?): DataCenter {
                parcel!!.readInt()
                return DataCenter()
            }

            override fun newArray(size: Int): Array<DataCenter?> {
                return arrayOfNulls(size)
            }
        }
    }
}

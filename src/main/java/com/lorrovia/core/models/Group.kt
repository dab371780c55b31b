/*
 * Parcelable group holding protocol, location, package, purpose, channel and attribute lists. Its
 * parcel is only a marker int, so createFromParcel yields a new Group with null id and name,
 * active true, and default lists.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

open class Group : Parcelable {
    var id: String? = null
    var parentGroupId: String? = null
    var name: String? = null
    var protocols: List<Protocol>? = ArrayList()
    var active: Boolean = true
    var countries: List<Country>? = ArrayList()
    var cities: List<City>? = ArrayList()
    var Package: List<Package>? = ArrayList()
    /**
     * Unlike most lists here, it starts null rather than empty, so readers must handle null.
     */
    var channels: List<Channel>? = null
    var purpose: List<Purpose>? = ArrayList()
    var customAttributes: List<CustomAttribute>? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Group> {
        override fun createFromParcel(parcel: Parcel): Group {
            parcel.readInt()
            return Group()
        }

        override fun newArray(size: Int): Array<Group?> {
            return arrayOfNulls(size)
        }
    }
}

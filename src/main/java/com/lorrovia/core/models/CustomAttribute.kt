/*
 * Holds one attribute value tied to its master attribute definition and keyed by that definition.
 * No fields are kept across parceling.
 */
package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

open class CustomAttribute : Parcelable {
    var value: String? = null
    var masterCustomAttribute: MasterCustomAttribute? = null
    var active = true

    /**
     * Joins the master's id and attribute with an underscore: id 3 with attribute A gives "3_A",
     * and without a master both sides read null.
     */
    fun getCustomAttributeId(): String {
        return masterCustomAttribute?.id.toString() + "_" + masterCustomAttribute?.attribute
    }

    constructor() {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomAttribute> =
            object : Parcelable.Creator<CustomAttribute> {
                override fun createFromParcel(parcel: Parcel?): CustomAttribute {
                    parcel!!.readInt()
                    return CustomAttribute()
                }

                override fun newArray(size: Int): Array<CustomAttribute?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

package com.lorrovia.core.models

import android.os.Parcel
import android.os.Parcelable

open class Channel : Parcelable {

    var id: Int = 0

    var name: String? = null

    var url: String? = null

    /**
     * Nullable even though it starts at 0.
     */
    var order: Int? = 0

    var iconUrl: String? = null

    var packageNameAndroidTv: String? = null

    var packageNameAndroid: String? = null

    var packageNameAmazonFireStick: String? = null

    var quality: String? = null

    var country: String? = null

    var slug: String? = null

    var code: String? = null

    var protocols: List<Protocol>? = ArrayList()

    var recommendedProtocol: Protocol? = null

    var customAttributes: List<CustomAttribute>? = null

    var isFreemium: Boolean = false

    var channelProtocolDns: List<ChannelProtocolDns> = ArrayList()

    var active: Boolean = true


    /**
     * Same value as isFreemium under another name.
     */
    val isFree: Boolean
        get() = isFreemium

    override fun equals(other: Any?): Boolean {
        // Two channels are equal if either the id or the code matches, so equality is not
        // transitive. Passing null or a non-Channel returns false.
        if (other !is Channel) return false
        return this.id == other.id || this.code == other.code
    }

    /**
     * Channels that share an id or a code are equal, which links channels of different ids and
     * codes, so no field can feed the hash: every channel hashes alike.
     */
    override fun hashCode(): Int {
        return 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only a fixed marker int is written; no field crosses the parcel.
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Channel> = object : Parcelable.Creator<Channel> {
            override fun createFromParcel(source: Parcel): Channel {
                // Reads back the single marker int, so a channel from a parcel has only default
                // field values.
                source.readInt()
                return Channel()
            }

            override fun newArray(size: Int): Array<Channel?> {
                return arrayOfNulls(size)
            }
        }
    }


}

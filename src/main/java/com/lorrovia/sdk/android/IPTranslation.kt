/*
 * Three IP translation modes; each constant's @SerializedName and its toString() give the same
 * lowercase string, so Gson output and toString() text match.
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.SerializedName

enum class IPTranslation {

    @SerializedName("auto")
    AUTO {
        override fun toString(): String {
            return "auto"
        }
    },
    @SerializedName("nat")
    NAT {
        override fun toString(): String {
            return "nat"
        }
    },
    @SerializedName("non_nat")
    NON_NAT {
        override fun toString(): String {
            return "non_nat"
        }
    };
}

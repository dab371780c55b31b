/*
 * Defines the two filter types; Gson writes them as "include" and "exclude", and toString returns
 * the same lowercase words.
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.SerializedName

enum class ServerFilterType {

    @SerializedName("include")
    INCLUDE {
        override fun toString(): String {
            return "include"
        }
    },

    @SerializedName("exclude")
    EXCLUDE {
        override fun toString(): String {
            return "exclude"
        }
    }
}

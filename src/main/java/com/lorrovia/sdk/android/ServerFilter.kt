/*
 * Holds one server filter: a NAS identifier paired with an include or exclude type, serialized by
 * Gson or Moshi under the keys "nasidentifier" and "type".
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

class ServerFilter(
    nasIdentifier: String,
    filterType: ServerFilterType
) {

    @SerializedName("nasidentifier")
    @Json(name = "nasidentifier")
    var nasIdentifier: String = ""
        set(value) {
            field = value
        }

    @SerializedName("type")
    @Json(name = "type")
    var filterType: ServerFilterType = ServerFilterType.INCLUDE
        set(value) {
            field = value
        }

    /**
     * Copies the constructor arguments over the property defaults, which are an empty identifier
     * and INCLUDE.
     */
    init {
        this.nasIdentifier = nasIdentifier
        this.filterType = filterType
    }

}

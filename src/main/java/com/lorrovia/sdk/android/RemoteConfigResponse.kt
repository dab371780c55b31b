/*
 * Maps the response's top-level body and header keys. Config is read through body, whose private
 * setter means only the parser fills it.
 */
package com.lorrovia.sdk.android

import com.lorrovia.sdk.android.data.model.Header
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

internal class RemoteConfigResponse {

    @SerializedName("body")
    @Json(name = "body")
    var body: RemoteConfigBody? = null
        private set

    @SerializedName("header")
    @Json(name = "header")
    private var header: Header? = null

}

/*
 * Wraps RemoteConfig under the JSON key remote_config, and it stays null when that key is absent.
 */
package com.lorrovia.sdk.android

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

class RemoteConfigBody {

    @SerializedName("remote_config")
    @Json(name = "remote_config")
    var remoteConfig: RemoteConfig? = null
}

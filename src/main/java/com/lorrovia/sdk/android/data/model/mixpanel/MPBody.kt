/*
 * Holds the list of strings read from the mixpanel_event key; code outside the class can read it
 * but cannot assign it.
 */
package com.lorrovia.sdk.android.data.model.mixpanel

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

class MPBody {
    @SerializedName("mixpanel_event")
    @Json(name = "mixpanel_event")
    var mpEvent: List<String>? = null
        private set
}

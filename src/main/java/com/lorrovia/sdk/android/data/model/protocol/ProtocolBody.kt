/*
 * Wraps the protocols list of a JSON body.
 */
package com.lorrovia.sdk.android.data.model.protocol

import com.lorrovia.sdk.android.InventoryProtocol
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

class ProtocolBody {
    /**
     * Expose keeps this field when Gson excludes unannotated fields, and internal set limits
     * writes to this module.
     */
    @Expose
    @SerializedName("protocols")
    @Json(name = "protocols")
    var protocols: List<InventoryProtocol>? = null
        internal set
}

package com.lorrovia.sdk.android;

import com.lorrovia.sdk.android.data.model.Header;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

/**
 * A class to hold the Inventory response, i.e. its header and body.
 */
class InventoryResponse {
    @SerializedName("body")
    @Json(name = "body")
    private InventoryBody body;
    /**
     * Both the body and the header can be null when the response lacks them.
     */
    @SerializedName("header")
    @Json(name = "header")
    private Header header;

    /**
     * Only the body has a getter; the header is deserialized but not exposed here.
     */
    public InventoryBody getBody() {
        return body;
    }

}

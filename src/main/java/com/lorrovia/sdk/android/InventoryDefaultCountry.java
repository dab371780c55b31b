package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

/**
 * A country the reseller sets as default (by its country code).
 */
public class InventoryDefaultCountry {
    @SerializedName("country")
    @Json(name = "country")
    private String country;

    public String getCountry() {
        return country;
    }
}

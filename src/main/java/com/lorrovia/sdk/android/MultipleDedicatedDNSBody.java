package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.lorrovia.sdk.android.data.model.multiplededicateddns.MultipleDedicatedDNS;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * Answer of the check of several dedicated hosts: each host, whether it validated, and its configurations.
 */
public class MultipleDedicatedDNSBody {

    @SerializedName("hosts")
    @Json(name = "hosts")
    private List<MultipleDedicatedDNS> hosts;

    public List<MultipleDedicatedDNS> getHosts() {
        return hosts;
    }
}

package com.lorrovia.sdk.android.data.model.speedtest;

import com.google.gson.annotations.SerializedName;
import com.lorrovia.sdk.android.data.model.Header;
import com.squareup.moshi.Json;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Answer of the speed test: the servers to dial, fastest first, and the answer's header.
 */
public class SpeedTestBody {

    @SerializedName("servers")
    @Json(name = "servers")
    private LinkedList<Server> serverQueue;

    private transient Header header;

    public Queue<Server> getServerQueue() {
        return serverQueue;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}

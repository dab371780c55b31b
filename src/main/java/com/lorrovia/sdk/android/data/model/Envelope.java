package com.lorrovia.sdk.android.data.model;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

/**
 * Every API answer: {"header": {...}, "body": {...}}.
 *
 * @param <T> type of the body
 */
public class Envelope<T> {

    @SerializedName("header")
    @Json(name = "header")
    private Header header;

    @SerializedName("body")
    @Json(name = "body")
    private T body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }
}

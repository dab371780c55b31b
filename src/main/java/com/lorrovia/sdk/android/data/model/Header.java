package com.lorrovia.sdk.android.data.model;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

/**
 * Header of every API answer: code 1 is success, any other code is the server's error with its message.
 */
public class Header {

    @SerializedName("code")
    @Json(name = "code")
    private int code;

    @SerializedName("message")
    @Json(name = "message")
    private String message;

    @SerializedName("response_code")
    @Json(name = "response_code")
    private int responseCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}

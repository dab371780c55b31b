package com.lorrovia.core.models

import com.google.gson.annotations.SerializedName

/**
 * Header of an API answer: the server's result code and its message.
 */
class ApiHeader {

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("message")
    var message: String? = null
}

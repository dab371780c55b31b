/*
 * Gson-mapped reply wrapper whose body is an AccessToken; Gson fills fields reflectively despite
 * the private setters.
 */
package com.lorrovia.core.models

import com.google.gson.annotations.SerializedName

class ApiEnvelope {

    @SerializedName("body")
    var body: AccessToken? = null
        private set

    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("header")
    var header: ApiHeader? = null
        private set
}

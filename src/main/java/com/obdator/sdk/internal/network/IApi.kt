/*
 * Contract for the backend client: a stored token, a request client built with optional extra
 * headers, and an asynchronous review submission that reports through a callback.
 */
package com.obdator.sdk.internal.network

import com.obdator.sdk.internal.redetermination.data.RedeterminationResponse
import com.obdator.sideshow.jag.IJAG
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback
import java.util.HashMap

interface IApi {
    fun token(): String?
    fun request(additionalHeaders: HashMap<String, String>?): IJAG
    fun postReviewRequestAsync(requestBody: HashMap<String, String>, token: String?, callback: WrHttpClientCallback<RedeterminationResponse>)
}

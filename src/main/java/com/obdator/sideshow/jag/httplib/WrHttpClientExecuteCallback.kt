/*
 * Adapts an OkHttp Callback to a WrHttpClientCallback. Network failures are wrapped with status 0
 * and no headers, and responses pass through the client's handleResponse before reaching onSuccess
 * or onFailure.
 */
package com.obdator.sideshow.jag.httplib

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type

class WrHttpClientExecuteCallback<T>(private val returnType: Type?, val callback: WrHttpClientCallback<T>, val client: WrHttpClient) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        callback.onFailure(WrHttpClientException(e.message, e), 0, null)
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        val result: T
        try {
            // Only a WrHttpClientException is caught here and reported with the real status and
            // headers. Any other exception propagates out of onResponse.
            result = client.handleResponse<T>(response, returnType) as T
        } catch (e: WrHttpClientException) {
            callback.onFailure(e, response.code, response.headers.toMultimap())
            return
        }
        callback.onSuccess(result, response.code, response.headers.toMultimap())
    }

}

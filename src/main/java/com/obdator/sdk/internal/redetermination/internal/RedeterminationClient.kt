/*
 * Sends JSON POST requests over OkHttp and turns each reply into a parsed value or a failure,
 * delivered through a WrHttpClientCallback. requestBuilder makes the POST, newCall runs it through
 * a copy of a client that has the ServiceRedirect interceptor added, and execCallEnqueue enqueues
 * the call and parses the body with a function the caller supplies. Results arrive on OkHttp's
 * background thread, not on the caller's.
 */
package com.obdator.sdk.internal.redetermination.internal

import com.obdator.internal.platform.ServiceRedirect
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback
import com.obdator.sideshow.jag.httplib.WrHttpClientException

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

internal class RedeterminationClient : OkHttpClient() {
    /**
     * Makes the inherited clone public and returns whatever super.clone gives.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * newCall
     *
     * @see okhttp3.Request
     * @param client OkHttpClient
     * @param request Request
     * @return Call
     */
    fun newCall(
        client: OkHttpClient,
        request: Request
    ): Call {
        val r = request.newBuilder().build()
        // newBuilder derives a client that shares the given client's pool and dispatcher, so the
        // interceptor is added only to the derived client and the passed client stays unchanged.
        return client.newBuilder().addInterceptor(ServiceRedirect).build().newCall(r)
    }

    fun requestBuilder(url: String, jsonBody: String): Request.Builder {
        return Request.Builder()
            .url(url)
            .post(jsonBody.toRequestBody("application/json".toMediaType()))
    }

    fun <T> execCallEnqueue(
        call: Call,
        parser: (JSONObject) -> T,
        callback: WrHttpClientCallback<T>
    ) {
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A transport failure has no HTTP response, so it reports status 0 and no headers.
                callback.onFailure(
                    WrHttpClientException(e.message ?: "Network error"),
                    0,
                    emptyMap()
                )
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body?.string()
                    // A non-2xx status or a missing body counts as a failure, and the body text,
                    // if there is any, becomes the message.
                    if (response.isSuccessful && body != null) {
                        val json = JSONObject(body)
                        // Malformed JSON or an exception thrown by the parser falls into the catch
                        // below, which keeps the HTTP status code.
                        val parsed = parser(json)
                        callback.onSuccess(parsed, response.code, response.headers.toMultimap())
                    } else {
                        callback.onFailure(
                            WrHttpClientException(body ?: "Request failed"),
                            response.code,
                            emptyMap()
                        )
                    }
                } catch (e: Exception) {
                    callback.onFailure(
                        WrHttpClientException(e.message ?: "Parse error"),
                        response.code,
                        emptyMap()
                    )
                }
            }
        })
    }
}

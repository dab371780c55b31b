package com.obdator.sideshow.jag.httplib

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Installed on the clients of pinned hosts only: adds the client's additional headers (version headers,
 * user action) to every request; a header the request already has keeps its value.
 */
class WrHttpClientPinningInterceptor(private val additionalHeaders: HashMap<String, String>?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        additionalHeaders?.forEach { (name, value) ->
            if (request.header(name) == null) {
                builder.header(name, value)
            }
        }
        return chain.proceed(builder.build())
    }
}

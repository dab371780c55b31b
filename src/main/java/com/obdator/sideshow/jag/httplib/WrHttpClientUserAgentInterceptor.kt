/*
 * OkHttp interceptor that stamps each outgoing request with one fixed User-Agent before passing it
 * down the chain.
 */
package com.obdator.sideshow.jag.httplib

import okhttp3.Interceptor
import okhttp3.Response

class WrHttpClientUserAgentInterceptor(
    private val userAgent: String
): Interceptor {
    companion object {
        const val USER_AGENT = "User-Agent"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // header() replaces any User-Agent already set instead of adding a second value.
        val requestWithUserAgent = originalRequest.newBuilder()
            .header(USER_AGENT, userAgent)
            .build()

        return chain.proceed(requestWithUserAgent)
    }
}

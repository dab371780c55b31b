package com.obdator.internal.platform

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The one setting that points the app's services at another server, for runs and tests against local stand-ins:
 * the system property [PROPERTY] holds that server's base URL (e.g. http://127.0.0.1:8080). A request then goes
 * to <base>/<its own host><its own path>, so the one server tells the services apart by their hosts.
 * Unset, as on a device, every request keeps its own host.
 */
object ServiceRedirect : Interceptor {
    const val PROPERTY = "wsam.service.url"

    /** The address that a request for [url] goes to. */
    fun redirect(url: String): String {
        val base = System.getProperty(PROPERTY)?.trimEnd('/') ?: return url
        val parsed = url.toHttpUrl()
        return base + "/" + parsed.host + parsed.encodedPath + (parsed.encodedQuery?.let { "?$it" } ?: "")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val target = redirect(request.url.toString())
        if (target == request.url.toString()) return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(target).build())
    }
}

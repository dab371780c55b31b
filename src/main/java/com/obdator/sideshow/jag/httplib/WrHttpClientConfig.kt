/*
 * Holds mutable settings for the HTTP client: user agent, connection, write and read timeouts in
 * milliseconds, and an optional OkHttp response cache.
 */
package com.obdator.sideshow.jag.httplib

import okhttp3.Cache

class WrHttpClientConfig @JvmOverloads constructor(userAgentC: String = "",
                                                   connectionTimeoutMillisC: Int = defaultTimeoutMillis,
                                                   writeTimeoutMillsC: Int = defaultTimeoutMillis,
                                                   readTimeoutMillsC: Int = defaultTimeoutMillis,
                                                   cacheC: Cache? = null) {

    var userAgent: String
    var connectionTimeoutMillis: Int
    var readTimeoutMillis: Int
    var writeTimeoutMillis: Int
    var cache: Cache?
    companion object {
        // 10000 ms is ten seconds, used for all three timeouts unless overridden.
        const val defaultTimeoutMillis = 10000
    }

    init {
        userAgent = userAgentC
        connectionTimeoutMillis = connectionTimeoutMillisC
        writeTimeoutMillis = writeTimeoutMillsC
        readTimeoutMillis = readTimeoutMillsC
        cache = cacheC
    }
}

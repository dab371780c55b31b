/*
 * Bundles a response's status code, its multi-valued headers and a typed body.
 */
package com.obdator.sideshow.jag.httplib

class WrHttpClientResponse<T>(
    private val statusCode: Int,
    val headers: Map<String, List<String>>,
    val data: T
)

/*
 * Carries a message, an optional cause, a status code and the response headers and body for HTTP
 * client failures, and toString appends those fields.
 */
package com.obdator.sideshow.jag.httplib

class WrHttpClientException @JvmOverloads constructor(message: String? = null, throwable: Throwable? = null, var code: Int? = 0, var responseHeaders: Map<String, List<String>>? = null, var responseBody: String? = null) : Exception(message, throwable) {
    companion object {
        /**
         * Code 7 and this message together report a host that matches no pinned certificate.
         */
        const val EXCEPTION_CODE_NO_MATCHING_PINNED_CERTIFICATE = 7
        const val EXCEPTION_MESSAGE_NO_MATCHING_PINNED_CERTIFICATE = "Host must match available pin certificates"
    }

    /**
     * Both secondary constructors leave the cause and response body null, and the code defaults to
     * 0 rather than null.
     */
    constructor(code: Int? = 0, message: String?) : this(message, null, code)

    constructor(message: String?, code: Int? = 0, responseHeaders: Map<String, List<String>>? = null) : this(message, null, code, responseHeaders)

    override fun toString(): String {
        return super.toString() + "\n" +
                "\tCode=$code\n" +
                "\tResponse Headers=$responseHeaders\n" +
                "\tResponse Body=$responseBody"
    }
}

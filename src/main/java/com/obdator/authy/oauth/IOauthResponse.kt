package com.obdator.authy.oauth

/**
 * REQUEST is contravariant and RESPONSE covariant, so a parser for a general request type can
 * serve more specific ones.
 */
interface IOauthResponse<in REQUEST, out RESPONSE> {
    /**
     * Verify response from given request.
     */
    fun verify(response: String, request: REQUEST): Error?

    /**
     * Transform json string to response object.
     */
    fun decodeFromString(response: String, request: REQUEST): RESPONSE?
}

package com.obdator.sideshow.jag.httplib

/**
 * Implementations add their credentials to the query and header parameters before the request is
 * built; the parameter types here are read-only, so any change depends on the instances passed in.
 */
interface WrHttpClientAuthentication {
    /**
     * Apply authentication parameters to query parameters and header parameters.
     *
     * @param queryParams The list of query parameters
     * @param headerParams The map of header parameters
     */
    fun applyToParams(queryParams: List<WrHttpClientPair>, headerParams: Map<String, String>)
}

/*
 * Contract for a request that describes itself as a Ktor HttpRequestBuilder.
 */
package com.obdator.authy.oauth

import io.ktor.client.request.HttpRequestBuilder

interface IOAuthRequest {
    fun generate(): HttpRequestBuilder
}

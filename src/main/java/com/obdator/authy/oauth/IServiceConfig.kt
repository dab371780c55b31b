/*
 * Supplies what a request needs to reach the backend: device and client identity, the target
 * environment, hosts, the redirect URI, the client ID and one path per endpoint.
 * defaultRequestBuilder starts a request as an HTTPS GET to oAuthHost() and leaves path and
 * parameters to the caller. The companion holds host names, subdomains and versioned paths for
 * implementations to use.
 */
package com.obdator.authy.oauth

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol

/**
 * Contract for generating an Oauth Service with expected hooks for dependency injection.
 */
interface IServiceConfig {
    val isVm: Boolean
    val deviceId: String
    val hostname: String
    val client: CLIENT
    val environment: ENVIRONMENT
    fun oAuthHost(): String
    fun bulkUrlApiHost(): String
    fun accountsHost(): String
    fun redirectURI(): String
    fun clientId(): String
    fun pathAuthorization(): String
    fun pathToken(): String
    fun pathRefresh(): String
    fun pathUpgrade(): String
    fun pathSubscription(): String

    /**
     * Creates a new builder on each call, so changes a caller makes to one do not carry into the
     * next. oAuthHost() is read at that moment.
     */
    fun defaultRequestBuilder() = HttpRequestBuilder().apply {
        method = HttpMethod.Get
        url.protocol = URLProtocol.HTTPS
        url.host = oAuthHost()
    }

    companion object {
        const val VERSION = "v1"
        const val VERSION_NEXT = "v4"

        const val ENVIRONMENT_ACCOUNT_SUBDOMAIN = "account"
        const val ENVIRONMENT_OAUTH_SUBDOMAIN = "oauth2"
        const val ENVIRONMENT_HOST_PRODUCTION = "services.example"
        const val ENVIRONMENT_HOST_FEATURE = "mobilefeature.example"
        const val ENVIRONMENT_HOST_STAGING = "mobilestaging.example"
        const val ENVIRONMENT_HOST_DEVELOP = "mobiledev.example"
        const val BULK_URL_REPUTATION_SUBDOMAIN = "bctireputation"
        const val DEEP_LINK_REDIRECT = "wsam://com.obdator.authy.authorization.receiver"
        const val BULK_URL_REPUTATION_SERVICE_PRODUCTION = "services.example"
        const val BULK_URL_REPUTATION_SERVICE_FEATURE = "services.example"
        const val BULK_URL_REPUTATION_SERVICE_DEVELOP = "dev.services.example"
        const val BULK_URL_REPUTATION_SERVICE_STAGING = "mobilestaging.example"

        /**
         * The paths embed the API version: PATH_TOKEN is "v1/token", while PATH_SUBSCRIPTION uses
         * VERSION_NEXT and is "v4/subscription".
         */
        const val PATH_AUTHORIZE = "$VERSION/authorize"
        const val PATH_TOKEN = "$VERSION/token"
        const val PATH_REFRESH = "$VERSION/refresh"
        const val PATH_UPGRADE = "$VERSION/upgrade"
        const val PATH_SUBSCRIPTION = "$VERSION_NEXT/subscription"
    }
}

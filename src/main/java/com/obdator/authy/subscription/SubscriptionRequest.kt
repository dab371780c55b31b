/*
 * Builds the authenticated POST request that queries the subscription path on the accounts host.
 * It uses an injected service configuration for the path, host, device identity and base request
 * settings. generate starts from the config's default builder, then adds device query parameters,
 * a bearer Authorization header from the token, and the JVM default locale as Accept-Language.
 */
package com.obdator.authy.subscription

import com.obdator.authy.oauth.IServiceConfig
import com.obdator.authy.token.ITokenResponse
import com.obdator.voodoo.structure.Injection

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.host
import io.ktor.http.HttpMethod
import io.ktor.http.path

import java.util.Locale

class SubscriptionRequest(override val token: ITokenResponse): ISubscriptionRequest {

    /**
     * Supplied by the Injection registry delegate, so an IServiceConfig must be registered there
     * before generate runs.
     */
    private val config: IServiceConfig by Injection.Registry.inject(IServiceConfig::class)

    override fun generate(): HttpRequestBuilder {
        val path = config.pathSubscription()
        val request = config.defaultRequestBuilder()

        request.method = HttpMethod.Post
        request.host = config.accountsHost()
        request.url.path(path)
        request.url.parameters.append("deviceid", config.deviceId)
        request.url.parameters.append("isvm", config.isVm.toString())
        request.url.parameters.append("hostname", config.hostname)
        request.headers["Authorization"] = bearerToken()
        request.headers["Accept-Language"] = Locale.getDefault().toLanguageTag()

        return request
    }

    /**
     * Puts the token's access_token unchanged after the Bearer scheme prefix.
     */
    override fun bearerToken(): String {
        return "Bearer ${token.access_token}"
    }
}

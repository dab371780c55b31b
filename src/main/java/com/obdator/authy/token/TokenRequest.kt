/*
 * Turns an authorization code and its code verifier into a POST request for a token. Builder
 * collects code and codeVerifier, then fills in the client id, device id and redirect URI from the
 * injected service config and adds the fixed grant type. generate() reads the host and path from
 * the config and serializes every field into a JSON body.
 */
package com.obdator.authy.token

import com.obdator.authy.oauth.IRedBullAuthParser
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.URLProtocol
import io.ktor.http.path
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class TokenRequest(
    override val clientId: String,
    override val deviceId: String,
    override val grantType: String,
    override val authorizationVerifier: String,
    override val authorizationCode: String,
    override val redirectUri: String,
) : ITokenRequest {

    /**
     * Both delegates resolve from Injection.Registry, so it must be able to supply an ILogger and
     * an IServiceConfig before generate() runs.
     */
    private val logger: ILogger by Injection.Registry.inject()

    private val config: IServiceConfig by Injection.Registry.inject()

    override fun generate(): HttpRequestBuilder {
        val oAuthHost = config.oAuthHost()
        val pathToken = config.pathToken()

        return HttpRequestBuilder().apply {
            url {
                protocol = URLProtocol.HTTPS
                host = oAuthHost
                path(pathToken)
            }

            method = HttpMethod.Post
            contentType(ContentType.Application.Json)
            TokenRequestBody(
                client_id = clientId,
                device_id = deviceId,
                grant_type = grantType,
                code_verifier = authorizationVerifier,
                code = authorizationCode,
                redirect_uri = redirectUri
            ).also {
                // The JSON keys come from TokenRequestBody, so authorizationVerifier is sent as
                // code_verifier and authorizationCode as code.
                setBody(Json.encodeToString(TokenRequestBody.serializer(), it))
                // The authorization code and verifier are kept out of the log
                logger.debug { "Token Body: clientId=$clientId, deviceId=$deviceId, grantType=$grantType, redirectUri=$redirectUri" }
            }

            // The logged URL always uses https, with the host and path taken from the config.
            logger.debug { "Token Request: ${url.buildString()}" }
        }
    }

    /**
     * valuesBlock runs in init with the Builder as receiver, so callers write Builder { code = c;
     * codeVerifier = v }.build().
     */
    class Builder(
        valuesBlock: Builder.() -> Unit = {}
    ) {
        lateinit var code: String
        lateinit var codeVerifier: String
        private val config: IServiceConfig by Injection.Registry.inject()

        init {
            valuesBlock()
        }

        fun build(): TokenRequest {
            validate()
            // The client id is config.clientId() passed through IRedBullAuthParser, which is
            // looked up in the registry on each build.
            return TokenRequest(
                clientId = Injection.Registry.get<IRedBullAuthParser>().getClientIdBasedOnRedBullFlag(config.clientId()),
                deviceId = config.deviceId,
                grantType = DEFAULT_GRANT_TYPE,
                authorizationVerifier = codeVerifier,
                authorizationCode = code,
                redirectUri = config.redirectURI(),
            )
        }

        private fun validate() = apply {
            // check throws IllegalStateException if either property was never assigned, before any
            // config value is read.
            check(::code.isInitialized) { "Code is required" }
            check(::codeVerifier.isInitialized) { "Code Verifier is required" }
        }
    }

    companion object {
        /**
         * Sent as grant_type, and the only grant type the Builder uses.
         */
        const val DEFAULT_GRANT_TYPE = "authorization_code"
    }
}

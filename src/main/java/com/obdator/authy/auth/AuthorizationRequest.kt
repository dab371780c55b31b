/*
 * Describes an OAuth authorization request that uses PKCE, and turns it into a Ktor HTTP request.
 * The Builder collects typed values such as state, response type, challenge method and the PKCE
 * pair, then checks the required ones. It takes the client and device IDs from the injected
 * service config. generate() starts from the config's default request builder, sets the
 * authorization path and adds query parameters, skipping optional ones that are blank. The
 * companion's parameter names are shared by generate() and toString().
 */
package com.obdator.authy.auth

import com.obdator.authy.oauth.IServiceConfig
import com.obdator.authy.oauth.Oauth
import com.obdator.authy.oauth.PKCE
import com.obdator.voodoo.structure.Injection

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.http.path

import kotlinx.serialization.Serializable

@Serializable
data class AuthorizationRequest(
    override val scope: String,
    override val state: String,
    override val data: String? = null,
    override val keycode: String? = null,
    override val clientId: String,
    override val deviceId: String,
    override val redirectUri: String,
    override val responseType: String,
    override val codeChallenge: String,
    override val codeChallengeMethod: String,
    override val codeVerifier: String
) : com.obdator.authy.auth.IAuthorizationRequest {

    /**
     * Not a constructor property, so the data class's equals, hashCode and copy ignore it.
     */
    private val config: IServiceConfig by Injection.Registry.inject(IServiceConfig::class)

    override fun generate(): HttpRequestBuilder {
        return config.defaultRequestBuilder().apply {
            url {
                path(config.pathAuthorization())
            }
            parameter(REQUEST_PARAM_CLIENT_ID, clientId)
            parameter(REQUEST_PARAM_CODE_CHALLENGE, codeChallenge)
            parameter(REQUEST_PARAM_CODE_CHALLENGE_METHOD, codeChallengeMethod)
            // The Builder passes the enum name, so a constant named CODE would be sent as code.
            parameter(REQUEST_PARAM_RESPONSE_TYPE, responseType.lowercase())
            parameter(REQUEST_PARAM_STATE, state)
            parameter(REQUEST_PARAM_DEVICE_ID, deviceId)
            // Empty scope and redirectUri are left out, and data and keycode are left out when
            // null or empty. The other six parameters are always sent, even when empty.
            if (scope.isNotEmpty()) {
                parameter(REQUEST_PARAM_SCOPE, scope)
            }
            if (data != null && data.isNotEmpty()) {
                parameter(REQUEST_PARAM_DATA, data)
            }
            if (keycode != null && keycode.isNotEmpty()) {
                parameter(REQUEST_PARAM_KEYCODE, keycode)
            }
            if (redirectUri.isNotEmpty()) {
                parameter(REQUEST_PARAM_REDIRECT_URI, redirectUri)
            }
        }
    }

    /**
     * Lists every field except codeVerifier, which generate() never sends either.
     */
    override fun toString() =
        "{$REQUEST_PARAM_CLIENT_ID:$clientId," +
                "$REQUEST_PARAM_DEVICE_ID:$deviceId," +
                "$REQUEST_PARAM_SCOPE:$scope," +
                "$REQUEST_PARAM_RESPONSE_TYPE:$responseType," +
                "$REQUEST_PARAM_CODE_CHALLENGE:$codeChallenge," +
                "$REQUEST_PARAM_CODE_CHALLENGE_METHOD:$codeChallengeMethod," +
                "$REQUEST_PARAM_REDIRECT_URI:$redirectUri," +
                "$REQUEST_PARAM_DATA:$data," +
                "$REQUEST_PARAM_KEYCODE:$keycode," +
                "$REQUEST_PARAM_STATE:$state}"


    /**
     * valuesBlock runs in init, before the config delegate below is set up in declaration order.
     * The block should therefore only assign the lateinit fields, and config is first read in
     * build().
     */
    class Builder(valuesBlock: Builder.() -> Unit = {}) {
        init {
            valuesBlock()
        }

        private val config: IServiceConfig by Injection.Registry.inject(IServiceConfig::class)

        lateinit var scope: String
        lateinit var state: Oauth.STATE
        lateinit var responseType: Oauth.ResponseType
        lateinit var data: String
        lateinit var keycode: String
        lateinit var redirectUri: String
        lateinit var codeChallengeMethod: Oauth.ChallengeMethod
        lateinit var codeChallenge: PKCE

        // build() also reads scope, data and codeChallenge; data is passed as null when unset. If
        // scope or codeChallenge is unset, it throws UninitializedPropertyAccessException instead
        // of the check messages.
        fun build(): AuthorizationRequest {
            validate()
            // state is sent lowercased, while responseType keeps its enum name until generate()
            // lowercases it. keycode is always null from this builder. codeVerifier comes from the
            // same PKCE value as codeChallenge, so the caller can keep the matching verifier.
            return AuthorizationRequest(
                scope = scope,
                state = state.name.lowercase(),
                data = if (::data.isInitialized) data else null,
                keycode = null,
                clientId = config.clientId(),
                deviceId = config.deviceId,
                redirectUri = redirectUri,
                responseType = responseType.name,
                codeChallenge = codeChallenge.challenge,
                codeChallengeMethod = codeChallengeMethod.name,
                codeVerifier = codeChallenge.verifier
            )
        }

        // Each check throws IllegalStateException with its message. The first unset field in this
        // order decides which message is seen.
        private fun validate() = apply {
            check(::state.isInitialized) { "State is required" }
            check(::redirectUri.isInitialized) { "Redirect URI is required" }
            check(::codeChallengeMethod.isInitialized) { "Code Challenge Method is required" }
            check(::responseType.isInitialized) { "Response Type is required" }
        }
    }

    companion object {
        const val REQUEST_PARAM_CLIENT_ID = "client_id"
        const val REQUEST_PARAM_DEVICE_ID = "device_id"
        const val REQUEST_PARAM_KEYCODE = "keycode"
        const val REQUEST_PARAM_REDIRECT_URI = "redirect_uri"
        const val REQUEST_PARAM_DATA = "data"
        const val REQUEST_PARAM_STATE = "state"
        const val REQUEST_PARAM_RESPONSE_TYPE = "response_type"
        const val REQUEST_PARAM_SCOPE = "scope"
        const val REQUEST_PARAM_CODE_CHALLENGE = "code_challenge"
        const val REQUEST_PARAM_CODE_CHALLENGE_METHOD = "code_challenge_method"
    }
}

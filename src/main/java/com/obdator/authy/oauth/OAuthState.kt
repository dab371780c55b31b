/*
 * Holds the serializable progress of an OAuth flow as one State record: the config, the optional
 * authorization, token and refresh responses, the flow step, scope, data and keycode. Builder
 * gathers values through a configuration lambda run in its constructor, and build() then turns
 * them into a State.
 */
package com.obdator.authy.oauth

import com.obdator.authy.auth.AuthorizationResponse
import com.obdator.authy.token.RefreshResponse
import com.obdator.authy.token.TokenResponse
import kotlinx.serialization.Serializable

@Serializable
sealed class OAuthState: IOAuthState {
    /**
     * Config, the three responses and the step can be changed after construction, while scope,
     * data and keycode are fixed once built; the step defaults to AUTHORIZE.
     */
    @Serializable
    data class State(
        override var config: OAuthConfig,
        override var authorizationResponse: AuthorizationResponse?,
        override var tokenResponse: TokenResponse?,
        override var refreshResponse: RefreshResponse?,
        override var state: Oauth.STATE = Oauth.STATE.AUTHORIZE,
        override val scope: String? = "offline_access",
        override val data: String? = null,
        override val keycode: String? = null,
    ): OAuthState()


    /**
     * The block runs during construction, so setter calls inside it are already applied by the
     * time build() is called.
     */
    class Builder(valuesBlock: Builder.() -> Unit = {}) {
        init {
            apply(valuesBlock)
        }

        // build() has no fallback for authConfig, so it must be set before building; reading it
        // unset throws UninitializedPropertyAccessException.
        private lateinit var authConfig: OAuthConfig
        private lateinit var authorizationResponse: AuthorizationResponse
        private lateinit var tokenResponse: TokenResponse
        private lateinit var refreshResponse: RefreshResponse
        lateinit var state: Oauth.STATE
        private lateinit var scope: String
        private lateinit var data: String
        lateinit var keycode: String

        fun setAuthConfig(authConfig: OAuthConfig) { this.authConfig = authConfig }
        fun setAuthorizationResponse(response: AuthorizationResponse) { this.authorizationResponse = response }
        fun setTokenResponse(response: TokenResponse) { this.tokenResponse = response }
        fun setRefreshResponse(response: RefreshResponse) { this.refreshResponse = response }
        fun setScope(scope: String) { this.scope = scope }
        fun setData(data: String) { this.data = data }

        // Optional values that were never set are passed on as null; state and keycode are left at their defaults.
        fun build(): OAuthState {

            // An unset scope becomes null here rather than the State default of offline_access.
            return State(
                config = authConfig,
                authorizationResponse = if (::authorizationResponse.isInitialized) authorizationResponse else null,
                tokenResponse = if (::tokenResponse.isInitialized) tokenResponse else null,
                refreshResponse = if (::refreshResponse.isInitialized) refreshResponse else null,
                scope = if (::scope.isInitialized) scope else null,
                data = if (::data.isInitialized) data else null,
                keycode = null,
            )
        }

    }

}

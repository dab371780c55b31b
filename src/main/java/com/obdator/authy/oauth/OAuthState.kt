package com.obdator.authy.oauth

import com.obdator.authy.auth.AuthorizationResponse
import com.obdator.authy.token.RefreshResponse
import com.obdator.authy.token.TokenResponse
import kotlinx.serialization.Serializable

@Serializable
sealed class OAuthState: IOAuthState {
    /**
     * scope defaults to "offline_access" only when the argument is omitted. Builder always passes
     * scope, so a Builder-made State has a null scope when none was set.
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


    class Builder(valuesBlock: Builder.() -> Unit = {}) {
        init {
            // The block runs during construction. The lateinit fields have no initializers, so
            // values it assigns are not overwritten afterwards.
            apply(valuesBlock)
        }

        // This is the only value build() requires. Leaving it unset makes build() throw
        // UninitializedPropertyAccessException.
        lateinit var authConfig: OAuthConfig
        lateinit var authorizationResponse: AuthorizationResponse
        lateinit var tokenResponse: TokenResponse
        lateinit var refreshResponse: RefreshResponse
        lateinit var state: Oauth.STATE
        lateinit var scope: String
        lateinit var data: String
        lateinit var keycode: String

        // Optional values that were never set are passed on as null; state and keycode are left at their defaults.
        fun build(): OAuthState {

            // Unset lateinit fields are detected with isInitialized, since reading them directly
            // would throw.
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

package com.obdator.authy.core

import com.obdator.authy.auth.IAuthorizationResponse
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.authy.token.IRefreshResponse
import com.obdator.authy.token.ITokenResponse

/**
 * The state management utility or service. This model controls the primary interface
 * that all other authy objects interact with for manipulating the internal
 * [com.obdator.authy.oauth.OAuthState].
 */
public interface IStateManagement {

    /**
     * Returns a reference to the persisted or cached OAuth configuration object.
     * @return [IServiceConfig]
     */
    public fun config(): IServiceConfig?

    /**
     * Returns a reference to the persisted or cached [IAuthorizationResponse] object.
     * @return [IAuthorizationResponse]
     */
    public fun auth(): IAuthorizationResponse?

    /**
     * Returns a reference to the persisted or cached [ITokenResponse] object.
     */
    public fun token(): ITokenResponse?

    /**
     * Returns a reference to the persisted or cached [IRefreshResponse] object.
     */
    public fun refresh(): IRefreshResponse?

    /**
     * Returns the scope that we are currently requesting, if any.
     */
    public fun scope(): String?

    /**
     * Returns any additional data associated with the current authorization phase.
     */
    public fun data(): String?

    /**
     * Returns a boolean representing whether the current lifecycle of tokens is
     * authorized, or not.
     */
    public val isAuthorized: Boolean

    /**
     * Returns a boolean representing whether the current token is expired, or not.
     */
    public val isTokenExpired: Boolean

    /**
     * Attempts to reset the state back to a fresh state.
     * @return [Boolean]
     */
    public fun reset(): Boolean

    /**
     * Replaces the state with one built from the given configuration.
     */
    public fun updateConfig(configuration: IServiceConfig)

    /**
     * Records the scope and extra data for the next authorization while keeping the rest of the
     * state.
     */
    public fun setupAuth(scope: String?, data: String?)

    /**
     * Stores the authorization response and keeps any existing tokens.
     */
    public fun updateAuth(response: IAuthorizationResponse)

    /**
     * Stores a token response and records its expiration time, given in seconds, relative to the
     * current clock.
     */
    public fun updateToken(response: ITokenResponse)

    /**
     * Stores a refresh response and also sets the token derived from it, then records the new
     * expiration.
     */
    public fun updateRefreshToken(response: IRefreshResponse)
}

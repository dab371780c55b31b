package com.obdator.authy.core

import com.obdator.authy.auth.AuthorizationResponse
import com.obdator.authy.auth.IAuthorizationResponse
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.authy.oauth.OAuthConfig
import com.obdator.authy.oauth.OAuthState
import com.obdator.authy.token.IRefreshResponse
import com.obdator.authy.token.ITokenResponse
import com.obdator.authy.token.RefreshResponse
import com.obdator.authy.token.TokenResponse
import com.obdator.internal.IPersistence
import com.obdator.internal.platform.ICurrentTime
import com.obdator.voodoo.platform.Atomic
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.structure.Injection
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * This class handles keeping track of the authy state, including the [OAuthState],
 * as well as all of the potential sub-state that composes that.
 *
 * The current state is kept in memory, and every update is also persisted to the
 * [IPersistence] object that is injected into the class, so that the state can be
 * loaded again when the in-memory model is not available.
 *
 * Additionally, [ICurrentTime] is needed for knowing when to expire tokens.
 *
 * The state update function rely on [OAuthState.Builder] in order to create new states
 * when update operations are happening.  Upon updating the model, each action will invoke an
 * update into persistent storage, as well as updating the current in memory model.
 */
internal class AuthyStateManager(config: OAuthConfig) : IStateManagement {

    /**
     * This is used to keep track of the current [OAuthState]. In the event that
     * it is not in memory, the data is read from persistent storage.
     */
    private val currentState: Atomic<OAuthState?> = Atomic(null)

    /**
     * The object used for storing and retrieving the current state model,
     * as well as the token expiration.
     */
    private val persistence: IPersistence by Injection.Registry.inject(IPersistence::class)

    /**
     * Used to track the expected token expiration time.
     */
    private val currentTime: ICurrentTime by Injection.Registry.inject(ICurrentTime::class)

    /**
     * Utilized for debug purposes
     */
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)

    /**
     * This creates an instance of the class with the [OAuthConfig]
     * passed in. If we are not authorized at that point in the
     * lifecycle, we need to create the default state.
     */
    init {
        // A state already loaded from persistence that holds a token is kept. Otherwise a fresh
        // state carrying only the given config replaces whatever was stored.
        if (!this.isAuthorized) {
            this.logger.debug { "Set Default State" }
            this.setState(OAuthState.Builder { this.setAuthConfig(config) }.build())
        }
    }

    /**
     * Returns a reference to the persisted or cached OAuth configuration object.
     * @return [IServiceConfig]
     */
    override fun config(): IServiceConfig? = this.getState()?.config

    /**
     * Returns a reference to the persisted or cached [IAuthorizationResponse] object.
     * @return [IAuthorizationResponse]
     */
    override fun auth(): IAuthorizationResponse? = this.getState()?.authorizationResponse

    /**
     * Returns a reference to the persisted or cached [ITokenResponse] object.
     */
    override fun token(): ITokenResponse? = this.getState()?.tokenResponse

    /**
     * Returns a reference to the persisted or cached [IRefreshResponse] object.
     */
    override fun refresh(): IRefreshResponse? = this.getState()?.refreshResponse

    /**
     * Returns the scope that we are currently requesting, if any.
     */
    override fun scope(): String? = this.getState()?.scope

    /**
     * Returns any additional data associated with the current authorization phase.
     */
    override fun data(): String? = this.getState()?.data

    /**
     * Returns a boolean representing whether the current lifecycle of tokens is
     * authorized, or not.
     */
    override val isAuthorized: Boolean
        get() {
            // Only the presence of a token counts here. Expiry is reported separately by
            // isTokenExpired.
            val currentAuthorization = this.token() != null
            logger.debug { "Is Authorized: $currentAuthorization" }
            return currentAuthorization
        }

    /**
     * Returns whether the persisted token expiration time has been reached;
     * false when no expiration is stored.
     */
    override val isTokenExpired: Boolean
        get() = this.persistence.get(EXPIRATION_KEY).then {
            // The stored value is a JSON-encoded Long, and for a plain number that is just its
            // digits, so toLong parses it. A value that does not parse throws here rather than
            // falling back to false.
            val expirationEpochTime = it.toLong()
            // An expiration equal to the current time already counts as expired.
            expirationEpochTime <= currentTime.currentUtcMillis()
        }.succeeds(false)

    /**
     * Attempts to reset the state back to a fresh state.
     * @return [Boolean]
     */
    override fun reset(): Boolean {
        // Keeps only the config and drops the auth, token, refresh, scope and data. It returns
        // false without changing anything when no state exists, either in memory or persisted.
        return this.getState()?.let { state ->
            this.setState(
                OAuthState.Builder {
                    this.setAuthConfig(state.config as OAuthConfig)
                }.build()
            )
            true
        } ?: false
    }

    /**
     * Replaces the whole state with one holding only the new config, which discards any tokens.
     * The cast throws for a config that is not an OAuthConfig.
     */
    override fun updateConfig(configuration: IServiceConfig) = this.setState(
        OAuthState.Builder {
            this.setAuthConfig(configuration as OAuthConfig)
        }.build()
    )

    /**
     * Carries over every part of the existing state and sets scope and data only when they are
     * non-null. A null argument leaves that field unset instead of copying the old value. It does
     * nothing when no state exists.
     */
    override fun setupAuth(scope: String?, data: String?) {
        this.getState()?.let { state ->
            this.setState(
                OAuthState.Builder {
                    this.setAuthConfig(state.config as OAuthConfig)
                    state.authorizationResponse?.let { auth ->
                        this.setAuthorizationResponse(auth as AuthorizationResponse)
                    }
                    state.tokenResponse?.let { token ->
                        this.setTokenResponse(token as TokenResponse)
                    }
                    state.refreshResponse?.let { refresh ->
                        this.setRefreshResponse(refresh as RefreshResponse)
                    }
                    // Copies the OAuth state value so that a later response can still be matched
                    // against it.
                    this.state = state.state
                    scope?.let { currentScope -> this.setScope(currentScope) }
                    data?.let { currentData -> this.setData(currentData) }
                }.build()
            )
        }
    }

    /**
     * Replaces the authorization response but keeps the token, refresh and state value. Scope and
     * data are not carried over.
     */
    override fun updateAuth(response: IAuthorizationResponse) {
        this.getState()?.let { state ->
            this.setState(
                OAuthState.Builder {
                    this.setAuthConfig(state.config as OAuthConfig)
                    this.setAuthorizationResponse(response as AuthorizationResponse)
                    state.tokenResponse?.let { token ->
                        this.setTokenResponse(token as TokenResponse)
                    }
                    state.refreshResponse?.let { refresh ->
                        this.setRefreshResponse(refresh as RefreshResponse)
                    }
                    this.state = state.state
                }.build()
            )
            logger.debug { "Authorization Request Persisted" }
        }
    }

    override fun updateToken(response: ITokenResponse) {
        val currentState = this.getState()
        // The expiration is saved before the null check, so it is updated even when no state
        // exists and nothing else is stored.
        this.saveTokenExpiration(response.expires_in)
        currentState?.let { state ->
            this.setState(
                OAuthState.Builder {
                    this.setAuthConfig(state.config as OAuthConfig)
                    val tokenResponse = response as TokenResponse
                    this.setTokenResponse(tokenResponse)
                    // A refresh already in the old state is set first. When the token response
                    // yields a refresh response, that one is set afterwards and replaces it.
                    state.refreshResponse?.let { refresh ->
                        this.setRefreshResponse(refresh as RefreshResponse)
                    }
                    tokenResponse.toRefresh()?.let { refresh ->
                        this@AuthyStateManager.saveTokenExpiration(tokenResponse.expires_in)
                        this.setRefreshResponse(refresh as RefreshResponse)
                    }
                    state.authorizationResponse?.let { auth ->
                        this.setAuthorizationResponse(auth as AuthorizationResponse)
                    }
                    this.state = state.state
                }.build()
            )
        }
    }

    override fun updateRefreshToken(response: IRefreshResponse) {
        val currentState = this.getState()
        this.saveTokenExpiration(response.expires_in)
        currentState?.let {
            this.setState(
                OAuthState.Builder {
                    this.setAuthConfig(currentState.config as OAuthConfig)
                    this.setRefreshResponse(response as RefreshResponse)
                    // The token response is derived from the refresh response, so both stay
                    // consistent and isAuthorized becomes true.
                    this.setTokenResponse(TokenResponse(response))
                    currentState.authorizationResponse?.let { auth ->
                        this.setAuthorizationResponse(auth as AuthorizationResponse)
                    }
                    this.state = currentState.state
                }.build()
            )
            logger.debug { "Refresh Token Persisted" }
        }
    }

    /**
     * Handles the business logic around setting the state, including properly
     * encoding that state and putting it into persistent storage, as well as
     * keeping the in-memory model up-to-date.
     */
    private fun setState(state: OAuthState) {
        // Memory is updated before persistence, so readers in this process see the new state even
        // if the write fails.
        this.currentState.set(state)
        persistence.set(
            STATE_KEY,
            Json.encodeToString(OAuthState.serializer(), state)
        )
    }

    private fun saveTokenExpiration(tokenDuration: Long) {
        // expires_in is in seconds and the clock is in milliseconds. For example, 3600 s at
        // 1,000,000 ms gives 3,601,000 ms.
        val expirationTime = this.currentTime.currentUtcMillis() + (tokenDuration * 1000L)
        this.persistence.set(
            EXPIRATION_KEY,
            Json.encodeToString(Long.serializer(), expirationTime)
        )
    }

    /**
     * This utility method decodes the current OAuth state. First, it checks for the currentState
     * model being null. If that is the case, then it attempts to load it from the persistent
     * state.
     * @return OAuthState?
     */
    private fun getState(): OAuthState? {
        // The in-memory state wins. A persisted copy is decoded on every call while memory is
        // empty, because the decoded result is not cached.
        return this.currentState.get() ?: when (val persistedModel = this.persistence.get(STATE_KEY)) {
            is Success -> {
                logger.debug { "New State Created for Key" }
                // Stored data that cannot be decoded is treated as having no state rather than
                // raising an error.
                try {
                    Json.decodeFromString(OAuthState.serializer(), persistedModel.value)
                } catch (ex: Throwable) {
                    logger.debug { "Authy throw from deserialization: $ex" }
                    null
                }
            }
            is Failure -> {
                logger.debug { "Authy Null State Created" }
                null
            }
        }
    }

    /**
     * A collection of static values that the class uses for constants.
     */
    companion object {

        /**
         * The [String] value used as the "key" for the state in the persisted context.
         */
        const val STATE_KEY: String = "state_key"

        /**
         * The [String] value used as the "key" for the last known expiration
         * within the persisted context
         */
        const val EXPIRATION_KEY: String = "expiration_key"

        /**
         * Nothing in this class uses this constant.
         */
        const val AUTHY_STORE: String = "authy_store"
    }
}

package com.obdator.authy

import com.obdator.authy.auth.AuthorizationResponse
import com.obdator.authy.auth.IAuthorizationFacade
import com.obdator.authy.core.AuthyRegistration
import com.obdator.authy.core.IStateManagement
import com.obdator.authy.oauth.IOauthService
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.authy.subscription.ISubscriptionFacade
import com.obdator.authy.subscription.SubscriptionInfo
import com.obdator.authy.token.IRefreshFacade
import com.obdator.authy.token.ITokenFacade
import com.obdator.authy.token.RefreshResponse
import com.obdator.authy.token.TokenResponse
import com.obdator.authy.upgrade.IUpgradeFacade
import com.obdator.authy.upgrade.UpgradeResponse
import com.obdator.internal.ILogManager
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.structure.Injection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 *  At its simplest, an OAuth 2.0 authentication and authorization implementation.
 *
 * The singleton, unique instance of the [Authy] Module, providing the single point of interface
 * to the library methods.
 *
 * Prior to any usage of the library, a [Authy.configure] execution should occur to prepare it
 * for future usage. This processing provides the concrete instances for abstract interfaces registered
 * as dependencies.
 * */
object Authy : IAuthy,
    IAuthorizationFacade, ITokenFacade, IRefreshFacade, ILogManager, IUpgradeFacade, ISubscriptionFacade {

    /**
     * These are resolved from Injection.Registry, which configure fills. Members used before
     * configure has registered AuthyRegistration have nothing to resolve.
     */
    override val stateManager: IStateManagement by Injection.Registry.inject(IStateManagement::class)
    override val service: IOauthService by Injection.Registry.inject(IOauthService::class)
    override val config: IServiceConfig by Injection.Registry.inject(IServiceConfig::class)
    override val logger: ILogger by Injection.Registry.inject(ILogger::class)

    /**
     *  Required configuration operation for IAuthy usage
     *
     * Register the necessary concrete class instances/references to be provided for their abstract
     * <b>I</b> prefixed interface declarations, to the [Injection.Registry] for provision by the managed
     * context.
     * */
    override fun configure(config: IServiceConfig) {
        // A repeat call registers again with the new config. Whether that replaces instances that
        // were already injected depends on Injection.
        Injection.register(AuthyRegistration(config))
    }

    /**
     *  PKCE Authorization flow initialization
     *
     *  Leverages the [IAuthorizationFacade] I-prefixed adapter
     *
     *  @param [deeplinkData] The parsed redirect URL provided by the OAuth server
     *  @param [complete] call-back, returning the successful authorization response
     *  @param [fail] call-back, returning a failure response containing additional information
     * */
    override fun authenticate(
        deeplinkData: String?,
        complete: (AuthorizationResponse) -> Unit,
        fail: (Fail) -> Unit
    ) {
        // Every call builds a new scope that nothing keeps, so the work cannot be cancelled from
        // here and outlives the caller. Callbacks run on a Default dispatcher thread, not the
        // caller's thread, and the function returns before either callback fires.
        CoroutineScope(Dispatchers.Default).launch(Dispatchers.Default) {
            val result = authAsync(deeplinkData)

            result
                .then {
                    // The cast assumes authAsync succeeds only with an AuthorizationResponse. Any
                    // other type throws ClassCastException inside the coroutine, and fail is not
                    // called.
                    complete(it as AuthorizationResponse)
                }
                .onFail {
                    fail(it)
                }
        }
    }

    /**
     *  Token retrieval operation
     *
     *  Leverages the [ITokenFacade] I-prefixed adapter
     *
     *  Prerequisites of the [exchangeToken] operation are:
     *
     *  <ol>
     *  <li><h2>[authenticate]</h2> operation (PKCE Oauth Protocol)</li>
     *  </ol>
     *
     *  @param [redirect] The parsed redirect URL provided by the OAuth server
     *  @param [complete] call-back, returning the successful token response
     *  @param [fail] call-back, returning a failure response containing additional information
     * */
    override fun exchangeToken(
        redirect: String,
        complete: (TokenResponse) -> Unit,
        fail: (Fail) -> Unit
    ) {
        // As with authenticate, this needs no earlier state to start, but exchangeAsync needs the
        // state that authenticate left behind.
        CoroutineScope(Dispatchers.Default).launch {
            val result = exchangeAsync(redirect)

            result
                .then {
                    complete(it as TokenResponse)
                }
                .onFail {
                    fail(it)
                }
        }
    }

    // Serializes concurrent token refresh operations
    private val lock = Mutex()

    /**
     *  Refresh token operation
     *
     *  Leverages the [IRefreshFacade] I-prefixed adapter
     *
     *  Prerequisites of the [refreshToken] operation are:
     *
     *  <ol>
     *  <li><h2>[exchangeToken]</h2> operation (PKCE Oauth Protocol)</li>
     *  </ol>
     *
     *  @param [complete] call-back, returning the successful refresh response
     *  @param [fail] call-back, returning a failure response containing additional information
     * */
    override fun refreshToken(
        complete: (RefreshResponse) -> Unit,
        fail: (Fail) -> Unit
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            // Only refresh takes this lock, so a second refreshToken call waits until the first
            // one's result and callbacks have finished. Authenticate, exchange, upgrade and status
            // calls are not ordered against a refresh.
            lock.withLock {
                val result = refreshAsync()

                result
                    .then {
                        // complete and fail run while the lock is held, so a slow callback delays
                        // any refresh waiting behind it. A callback that calls refreshToken again
                        // does not deadlock, because the new call runs in its own coroutine and
                        // waits for this one to release the lock.
                        complete(it as RefreshResponse)
                    }
                    .onFail {
                        fail(it)
                    }
            }
        }
    }

    /**
     * Optional handler for managing the responses during Authy's OAuth processing
     *
     * @param debug Used to set and enable outcome response processing
     * */
    override fun enableDebugLogging(debug: Boolean) {
        // Calls the ILogManager default explicitly, because enableDebugLogging is also inherited
        // through the other interfaces Authy implements.
        super<ILogManager>.enableDebugLogging(debug)
    }

    override fun disableLogging() {
        super<ILogManager>.disableLogging()
    }

    override fun upgradeAccount(complete: (UpgradeResponse) -> Unit, fail: (Fail) -> Unit) {
        CoroutineScope(Dispatchers.Default).launch {
            val result = upgradeAsync()

            result
                .then {
                    complete(it as UpgradeResponse)
                }
                .onFail {
                    fail(it)
                }
        }
    }

    override fun subscriptionStatus(complete: (SubscriptionInfo) -> Unit, fail: (Fail) -> Unit) {
        CoroutineScope(Dispatchers.Default).launch {
            val result = subscriptionStatusAsync()

            result
                .then {
                    // The result is copied field by field into a new SubscriptionInfo, so callers
                    // get only these seven fields and not the type subscriptionStatusAsync
                    // returns.
                    val info = SubscriptionInfo(
                        keycodeStatus = it.keycodeStatus,
                        epochDate = it.expires,
                        keycode = it.keycode,
                        features = it.features,
                        category = it.category,
                        categoryName = it.categoryName,
                        deviceStatus = it.deviceStatus
                    )

                    complete(info)
                }
                .onFail {
                    fail(it)
                }
        }
    }
}

/*
 * Combines the token, auth, refresh, subscription and upgrade service interfaces into one class,
 * injecting from the registry the logger, API client and state manager that the token and refresh
 * defaults use.
 */
package com.obdator.authy.oauth

import com.obdator.authy.core.IStateManagement
import com.obdator.internal.IAPIClient
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection

class OAuthService(
) : TokenService, AuthService, RefreshService, IOauthService,
    ISubscriptionService, IUpgradeService {

    override val logger: ILogger by Injection.Registry.inject()
    override val client: IAPIClient by Injection.Registry.inject()
    override val stateManager: IStateManagement by Injection.Registry.inject()
}

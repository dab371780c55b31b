/*
 * Declares a callback-based client for an OAuth flow: configure it with a service config, then
 * authenticate, exchange a redirect for tokens, refresh, read subscription status or upgrade the
 * account. Each operation takes a success callback typed to its response and a fail callback that
 * receives a Fail.
 */
package com.obdator.authy

import com.obdator.authy.auth.AuthorizationResponse
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.authy.subscription.SubscriptionInfo
import com.obdator.authy.token.RefreshResponse
import com.obdator.authy.token.TokenResponse
import com.obdator.authy.upgrade.UpgradeResponse
import com.obdator.voodoo.standard.Fail

interface IAuthy {

    fun configure(
        config: IServiceConfig,
    )

    /**
     * The deeplink data is optional and defaults to null.
     */
    fun authenticate(
        deeplinkData: String? = null,
        complete: (AuthorizationResponse) -> Unit,
        fail: (Fail) -> Unit,
    )

    fun exchangeToken(
        redirect: String,
        complete: (TokenResponse) -> Unit,
        fail: (Fail) -> Unit,
    )

    fun refreshToken(
        complete: (RefreshResponse) -> Unit,
        fail: (Fail) -> Unit,
    )

    fun subscriptionStatus(
        complete: (SubscriptionInfo) -> Unit,
        fail: (Fail) -> Unit,
    )

    fun upgradeAccount(
        complete: (UpgradeResponse) -> Unit,
        fail: (Fail) -> Unit,
    )

}

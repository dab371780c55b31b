/*
 * Read-only view of an OAuth flow: its service config and current Oauth.STATE, plus nullable
 * fields for each step's code, data, responses and scope.
 */
package com.obdator.authy.oauth

import com.obdator.authy.auth.IAuthorizationResponse
import com.obdator.authy.token.IRefreshResponse
import com.obdator.authy.token.ITokenResponse

interface IOAuthState {
    val config: IServiceConfig
    val state: Oauth.STATE
    val keycode: String?
    val data: String?
    val tokenResponse: ITokenResponse?
    val refreshResponse: IRefreshResponse?
    val authorizationResponse: IAuthorizationResponse?
    val scope: String?
}

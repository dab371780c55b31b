/*
 * Lists the parameters of an OAuth authorization request, including the PKCE code challenge and
 * its method, with several fields optional.
 */
package com.obdator.authy.auth

import com.obdator.authy.oauth.IOAuthRequest

interface IAuthorizationRequest : IOAuthRequest {
    val clientId: String
    val deviceId: String
    val redirectUri: String?
    val responseType: String
    val state: String?
    val keycode: String?
    val scope: String?
    val data: String?
    val codeChallenge: String
    val codeVerifier: String?
    val codeChallengeMethod: String
}

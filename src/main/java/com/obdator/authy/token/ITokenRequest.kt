/*
 * Lists the fields of an authorization-code token request, including verifier and redirect URI.
 */
package com.obdator.authy.token

import com.obdator.authy.oauth.IOAuthRequest

interface ITokenRequest : IOAuthRequest {

  val authorizationCode: String

  val authorizationVerifier: String

  val clientId: String

  val deviceId: String

  val grantType: String

  val redirectUri: String
}

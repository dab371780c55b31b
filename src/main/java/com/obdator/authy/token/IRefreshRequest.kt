/*
 * Lists what a token refresh request carries beyond IOAuthRequest.
 */
package com.obdator.authy.token

import com.obdator.authy.oauth.IOAuthRequest

interface IRefreshRequest: IOAuthRequest {

  val clientId: String

  val deviceId: String

  val grantType: String

  val refreshToken: String
}

/*
 * Extends the OAuth and authentication request contracts with client, device and redirect
 * identifiers.
 */
package com.obdator.authy.upgrade

import com.obdator.authy.oauth.IAuthenticationRequest
import com.obdator.authy.oauth.IOAuthRequest

interface IUpgradeRequest : IOAuthRequest, IAuthenticationRequest {

  val clientId: String
  val deviceId: String
  val redirectUri: String

}

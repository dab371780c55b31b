/*
 * Describes a code-exchange reply; unlike the refresh reply, refresh_token may be null.
 */
package com.obdator.authy.token

interface ITokenResponse {

  val access_token: String

  val expires_in: Long

  val refresh_token: String?

  val token_type: String
}

/*
 * Exchanges a redirect string for tokens through a fresh TokenFeature, mapping its Success data
 * through raise and its Failure through raiseFail into one Either.
 */
package com.obdator.authy.token

import com.obdator.authy.feature.TokenFeature
import com.obdator.authy.oauth.IOauthService
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.standard.raise
import com.obdator.voodoo.standard.raiseFail

interface ITokenFacade {

  val service: IOauthService

  /**
   * The redirect string is passed to start unchanged, and a new feature per call keeps exchanges
   * independent.
   */
  suspend fun exchangeAsync(redirect: String): Either<ITokenResponse, Fail> {
    val feature = TokenFeature()
    return when (val result = feature.start(redirect)) {
      is Success -> raise(result.value.data)
      is Failure -> raiseFail(result.value.failure)
    }
  }
}

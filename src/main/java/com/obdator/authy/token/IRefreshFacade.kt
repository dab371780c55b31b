/*
 * Runs a token refresh through a fresh RefreshFeature and maps its Success data through raise and
 * its Failure through raiseFail, so callers get one Either.
 */
package com.obdator.authy.token

import com.obdator.authy.feature.RefreshFeature
import com.obdator.authy.oauth.IOauthService
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.standard.raise
import com.obdator.voodoo.standard.raiseFail

interface IRefreshFacade {

  val service: IOauthService

  /**
   * Each call builds a new RefreshFeature, so nothing carries over between refreshes; start is
   * handed a new Any() rather than caller input.
   */
  suspend fun refreshAsync(): Either<IRefreshResponse, Fail> {
    val feature = RefreshFeature()
    return when (val result = feature.start(Any())) {
      is Success -> raise(result.value.data)
      is Failure -> raiseFail(result.value.failure)
    }
  }
}

package com.obdator.fullthrottle.bcti.internal

import com.obdator.fullthrottle.bcti.BCTIReputation
import com.obdator.internal.IAPIClient
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail

import kotlinx.coroutines.Deferred

/**
 * BrightCloud Reputation API.
 */
interface IBrightCloud {
  /**
   * The API client that reputation requests are sent through.
   */
  val client: IAPIClient

  /**
   * Request a Reputation.
   *
   * Make a new Reputation Request.
   * @param request The reputation request
   * @return [Either] A [BCTIReputation] response or network [Fail].
   */
  fun generateReputationAsync(request: IBCTIRequest): Deferred<Either<BCTIReputation, Fail>>
}

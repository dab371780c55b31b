package com.obdator.fullthrottle.bcti.internal

import com.obdator.fullthrottle.bcti.BCTIReputation
import com.obdator.fullthrottle.bcti.DETERMINATION
import com.obdator.fullthrottle.bcti.IBCTIConfig
import com.obdator.internal.AllowList
import com.obdator.internal.URL_FORMAT
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Fail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Generate a BCTI Reputation Lookup Request and return either a Reputation Lookup or Failure.
 *
 * A Reputation request is dispatched and processed, resulting in a resulting [com.obdator.voodoo.standard.Either] container
 */
internal interface IBCTIFacade {

  val config: IBCTIConfig
  val logger: ILogger
  val reputationAPI: IBrightCloud

  /**
   * Process the given URL into a [BCTIReputation].
   *
   * @param processURL The URL/Domain for which we need a reputation.
   * @param complete The callback function upon successful completion.
   * @param fail The callback function upon a failure.
   */
  fun processURLS(processURL: String, complete: (BCTIReputation) -> Unit, fail: (Fail) -> Unit) {
    // An empty URL fails right away with NULL_PARAMS, so no request is built and no coroutine is
    // launched.
    if(processURL.isEmpty()) {
      fail(Fail(Fail.CODE.NULL_PARAMS))
      return
    }

    val builder = BCTIRequest.Builder().also {
      it.deviceId = config.deviceId
      it.oemId = config.oemId
      it.url = processURL
    }

    // The lookup runs on a new Default-dispatcher scope, so complete and fail are called off the
    // caller's thread, and after this method has already returned.
    CoroutineScope(Dispatchers.Default).launch {
      generate(builder, complete, fail)
    }
  }

  /**
   * Generate a BCTI Reputation Lookup Request and return either a Reputation Lookup or Failure.
   *
   * Validate the request, then dispatch to the BCTI API.
   *
   * @param request A partially constructed BCTI Request that needs completed and dispatched.
   * @param complete The callback function upon successful completion.
   * @param fail The callback function upon a failure.
   */
  suspend fun generate(
    request: BCTIRequest.Builder,
    complete: (BCTIReputation) -> Unit,
    fail: (Fail) -> Unit
  ) {
    val bctiRequest = request.build()
    // Only the first URL of the built request is classified, and any further entries in urls are
    // ignored here.
    val type = AllowList.processURL(bctiRequest.urls.first())

    when (type.format) {
      URL_FORMAT.REDIRECT -> {
        // A REDIRECT result is expected to carry a redirect target, and a null target throws here
        // instead of reaching fail.
        complete(BCTIReputation(url = type.redirect!!, determination = DETERMINATION.REDIRECT))
      }
      // PASSTHROUGH URLs are reported GOOD without any network lookup.
      URL_FORMAT.PASSTHROUGH -> {
        complete(
          BCTIReputation(
            url = bctiRequest.urls.first(),
            determination = DETERMINATION.GOOD
          )
        )
      }
      URL_FORMAT.INVALID -> {
        // Only VALID URLs reach the reputation API, and this branch fails without a network call.
        fail(Fail(Fail.CODE.INVALID_ARGUMENT, "Invalid URL format: ${bctiRequest}.url"))
      }
      URL_FORMAT.VALID -> {
        // Suspends until the deferred lookup finishes, then routes its Either to exactly one of
        // the two callbacks.
        reputationAPI.generateReputationAsync(bctiRequest).await()
          .then { success ->
            logger.debug { "process URLS Async Complete: $success" }
            complete(success)
          }
          .onFail { failure ->
            logger.debug { "process URLS Async Fail: $failure" }
            fail(failure)
          }
      }
    }
  }
}

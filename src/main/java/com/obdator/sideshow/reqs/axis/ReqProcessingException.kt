package com.obdator.sideshow.reqs.axis

/**
 * An exception to indicate that processing the reqs of a batch stopped because a call to AXIS failed; the
 * failed call is the cause.
 */
class ReqProcessingException(message: String, cause: Throwable) : Exception(message, cause)

package com.obdator.sideshow.reqs.axis

/**
 * An exception to indicate that an AXIS req was encountered, but processing of that type of req is not supported.
 */
internal class UnsupportedReqException(message: String) : Exception(message)

/*
 * Signals that a hash string was rejected for non-hex characters or wrong length.
 */
package com.obdator.sideshow.hashes

internal class HashException (message: String) : Exception(message)

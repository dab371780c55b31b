package com.obdator.sdk.data

/**
 * HashException class.
 * Exception formatter for failed hash attempts.
 *
 * @param message Exception message to be displayed on failed hash attempt.
 */
class HashException(message: String) : Exception(message)

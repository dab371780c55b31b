/*
 * Failure built from an error code and a message; a blank message falls back to the code's
 * description.
 */
package com.obdator.sdk.event

class InitializationFail(error: Event.Fail.ERROR, message: String) : Event.Fail(error, message)

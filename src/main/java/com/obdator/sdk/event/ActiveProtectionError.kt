/*
 * Failure type built from an error code and an explicit message.
 */
package com.obdator.sdk.event

class ActiveProtectionError(error: Event.Fail.ERROR, message: String) : Event.Fail(error, message)

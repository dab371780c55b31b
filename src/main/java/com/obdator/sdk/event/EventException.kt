/*
 * Groups three IllegalStateException types with fixed messages: missing application context, a
 * call made before initialization, and an invalid api key.
 */
package com.obdator.sdk.event

open class EventException {
    class WebrootContextException : IllegalStateException("Initialization requires Application Context")
    class WebrootInitializeException : IllegalStateException("Webroot.initialize() must be called before any other function. Initialization requires a valid Android Application Context")
    class WebrootAPIKeyException : IllegalStateException("Invalid Webroot api key")
}

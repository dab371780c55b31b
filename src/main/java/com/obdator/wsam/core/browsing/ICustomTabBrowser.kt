/*
 * Turns asynchronous authorization of deeplink data into a blocking call that waits on a one-count
 * latch and returns the response, or null.
 */
package com.obdator.wsam.core.browsing

import com.obdator.authy.Authy
import com.obdator.authy.auth.AuthorizationResponse
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

interface ICustomTabBrowser {
    fun authorize(deeplinkData: String): AuthorizationResponse? {
        var ref: AuthorizationResponse? = null
        // Both the success and the failure callbacks count down, so either one releases the
        // waiting thread.
        val authorizationLatch = CountDownLatch(1)

        Authy.authenticate(deeplinkData, { response ->
            ref = response
            authorizationLatch.countDown()
        }, { fail ->
            Injection.Registry.get(ILogger::class).error { "Error: ${fail.code.description}" }
            authorizationLatch.countDown()
        })

        // If neither callback fires within two seconds, the wait ends and null is returned; a
        // response arriving later is dropped.
        authorizationLatch.await(2, TimeUnit.SECONDS)
        return ref
    }
}

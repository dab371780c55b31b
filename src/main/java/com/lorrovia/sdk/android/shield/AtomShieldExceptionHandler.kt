/*
 * Logs the message of every coroutine exception it receives under the TBlocker tag and prints its
 * stack trace; the key passed in decides which context slot it fills.
 */
package com.lorrovia.sdk.android.shield

import com.lorrovia.sdk.android.common.logD
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class AtomShieldExceptionHandler(
    key: CoroutineContext.Key<*>
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        logD("AtomShieldManager:CoroutineExceptionHandler = ${exception.message}", tag = "TBlocker")
        exception.printStackTrace()
    }
}

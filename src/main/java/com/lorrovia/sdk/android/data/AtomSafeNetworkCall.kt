/*
 * Runs a call and turns any thrown Exception into an Error with code 0, a localized message and
 * the original exception, instead of letting it propagate. The suspend and blocking variants
 * behave the same way.
 */
package com.lorrovia.sdk.android.data

import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.sdk.android.common.Utils

internal suspend fun <T : Any> safeApiCall(call: suspend () -> AtomNetworkResult<T>): AtomNetworkResult<T> {
    return try {
        call()
    } catch (e: Exception) {
        e.printStackTrace()
        AtomNetworkResult.Error(AtomException(code = 0, errorMessage = Utils.getLocalizedMessage(e), exception = e))
    }
}

internal fun <T : Any> safeApiCallSync(call: () -> AtomNetworkResult<T>): AtomNetworkResult<T> {
    return try {
        call()
    } catch (e: Exception) {
        e.printStackTrace()
        AtomNetworkResult.Error(AtomException(code = 0, errorMessage = Utils.getLocalizedMessage(e), exception = e))
    }
}

/*
 * Carries one outcome of a call to ApiInterceptor's tracking: a successful response, an
 * unsuccessful one, or the thrown exception.
 */
package com.lorrovia.sdk.android.network

import okhttp3.Request
import okhttp3.Response

sealed class ApiStatus {
    data class SUCCESS(val request: Request, val response: Response) : ApiStatus()
    data class FAIL(val request: Request, val response: Response) : ApiStatus()
    data class EXCEPTION(val request: Request, val exception: Exception) : ApiStatus()
}

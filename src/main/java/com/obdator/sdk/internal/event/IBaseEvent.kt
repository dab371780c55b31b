/*
 * Handlers for progress, success and fail values, plus the soft flag.
 */
package com.obdator.sdk.internal.event

interface IBaseEvent<T, U, V> {
    fun onProgress(result: T)
    fun onSuccess(result: U)
    fun onFail(result: V)
    fun isSoftEvent(): Boolean
}

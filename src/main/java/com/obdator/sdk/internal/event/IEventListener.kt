/*
 * Callbacks plus the id and soft flag that EventDispatcher reads.
 */
package com.obdator.sdk.internal.event

interface IEventListener<T, U, V> {
    var listenerId: Long
    var isSoftListener: Boolean

    fun onProgress(progress: T)
    fun onSuccess(success: U)
    fun onFail(fail: V)
}

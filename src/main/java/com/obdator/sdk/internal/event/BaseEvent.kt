/*
 * No-op event whose handlers subclasses override; it is soft unless the constructor is told
 * otherwise.
 */
package com.obdator.sdk.internal.event

open class BaseEvent<T, U, V>(
    private val softEvent: Boolean = true
) : IBaseEvent<T, U, V> {

    override fun isSoftEvent(): Boolean {
        return softEvent
    }

    override fun onProgress(result: T) {}
    override fun onSuccess(result: U) {}
    override fun onFail(result: V) {}
}

/*
 * Adapts an IBaseEvent to IEventListener by forwarding each callback to the wrapped event, and
 * carries the id and soft flag the dispatcher needs.
 */
package com.obdator.sdk.internal.event

open class EventListener<T, U, V> constructor(
    override var listenerId: Long = 0L,
    override var isSoftListener: Boolean = false
): IEventListener<T, U, V> {

    constructor(
        event: IBaseEvent<T, U, V>,
        listenerId: Long = 0L,
        isSoftListener: Boolean = event.isSoftEvent()
    ): this (listenerId, isSoftListener) {
        this.event = event
    }

    /**
     * Stays null when the primary constructor is used, which makes all three callbacks do nothing.
     */
    var event: IBaseEvent<T, U, V>? = null

    override fun onProgress(progress: T) {
        event?.onProgress(progress)
    }

    override fun onSuccess(success: U) {
        event?.onSuccess(success)
    }

    override fun onFail(fail: V) {
        event?.onFail(fail)
    }

}

package com.obdator.sdk.internal.cache

/**
 * internal interface to initiate the cache sync.
 */
interface ICacheEnqueuer {

    /**
     * Enqueues a cache sync to occur independently on the background.
     * @return True if enqueued successfully, False otherwise.
     */
    fun enqueue(): Boolean

    /**
     * Cancels the scheduled cache syncs.
     * @return True if canceled successfully, False otherwise.
     */
    fun cancel(): Boolean
}

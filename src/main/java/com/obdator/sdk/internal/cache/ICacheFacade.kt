package com.obdator.sdk.internal.cache

import com.obdator.sdk.internal.injection.Resources

/**
 * Internal interface to initiate the cache sync.
 */
interface ICacheFacade {

    /**
     * Enqueues a cache sync to occur independently on the background.
     * @return True if enqueued successfully, False otherwise.
     */
    fun startCacheSync(): Boolean {
        // The enqueuer is looked up on every call, so the instance registered in Resources at that
        // moment is used.
        return Resources.get(ICacheEnqueuer::class.java).enqueue()
    }

    /**
     * Cancels the scheduled cache syncs.
     * @return True if canceled successfully, False otherwise.
     */
    fun stopCacheSync(): Boolean {
        return Resources.get(ICacheEnqueuer::class.java).cancel()
    }
}

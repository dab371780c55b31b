package com.obdator.sdk.internal.reqs

import com.obdator.sdk.internal.injection.Resources

/**
 * Reqs Facade interface.
 */
interface IReqsFacade {

    /**
     * Request REQS to start enqueuing work.
     *
     * @return Returns the status of the L2 REQS request to start enqueuing work.
     */
    fun startReqs() = Resources.get(IReqsEnqueuer::class.java).enqueue()

    /**
     * Request REQS to stop work.
     *
     * @return Returns the status of the L2 REQS request to stop work.
     */
    fun stopReqs() = Resources.get(IReqsEnqueuer::class.java).cancel()
}

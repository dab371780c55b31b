package com.obdator.sdk.internal.reqs

/**
 * Reqs Enqueuer interface. Used to Enqueue and Dequeue REQS Background Work.
 */
internal interface IReqsEnqueuer {

    /**
     * Enqueue REQS background request.
     *
     * @return Status of the scheduled work.
     */
    fun enqueue() : Boolean

    /**
     * Cancel enqueued REQS work.
     *
     * @return Status of the cancel request.
     */
    fun cancel() : Boolean
}

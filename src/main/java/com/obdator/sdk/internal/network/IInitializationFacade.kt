/*
 * Drives start-up: authorize starts authorization with the configured API key in the background,
 * and the event it passes back decides the next step. On success, registered listeners are told
 * and then cache sync and REQS collection start; on failure, listeners are only told. All
 * collaborators are looked up through Resources at call time, so they must be registered first.
 */
package com.obdator.sdk.internal.network

import com.obdator.sdk.data.IWebrootConfig
import com.obdator.sdk.event.InitializationEvent
import com.obdator.sdk.event.InitializationFail
import com.obdator.sdk.event.InitializationSuccess
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.cache.ICacheFacade
import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.reqs.IReqsFacade
import kotlinx.coroutines.launch

interface IInitializationFacade: IComponent, IReqsFacade, ICacheFacade {


    fun authorize() {
        // Runs in the Async scope, so authorize returns before authorization finishes.
        Async.scope().launch {
            Resources.get(IAuthWorkflow::class.java).authorize(
                    Resources.get(IWebrootConfig::class.java).apiKey,
                    object : InitializationEvent() {
                        override fun onSuccess(result: InitializationSuccess) {
                            // The qualified this is needed because a plain this here refers to the
                            // anonymous InitializationEvent.
                            this@IInitializationFacade.onInitializationSuccess(result)
                        }

                        override fun onFail(result: InitializationFail) {
                            this@IInitializationFacade.onInitializationFail(result)
                        }
                    }
            )
        }
    }

    fun onInitializationSuccess(completeEvent: InitializationSuccess) {
        // Listeners are told of success before the background work starts.
        Resources.get(InitializationListener.InitializationDispatcher::class.java).dispatchSuccess(completeEvent)
        enqueueBackgroundProcess()
    }

    /**
     * The background work here is the cache sync and the REQS collection, and
     * cancelBackgroundProcess stops the same work.
     */
    fun enqueueBackgroundProcess() {
        startCacheSync()
        startReqs()
    }

    fun cancelBackgroundProcess() {
        stopCacheSync()
        stopReqs()
    }

    fun onInitializationFail(failEvent: InitializationFail) {
        Resources.get(InitializationListener.InitializationDispatcher::class.java).dispatchFail(failEvent)
    }

    fun addInitializationEvent(initializationEvent: InitializationEvent): Long {
        // The returned id is the one removeInitializationEvent expects.
        return Resources.get(InitializationListener.InitializationDispatcher::class.java).addEvent(initializationEvent)
    }

    fun removeInitializationEvent(keycodeStatusId: Long) {
        Resources.get(InitializationListener.InitializationDispatcher::class.java).removeListener(keycodeStatusId)
    }

}

/*
 * Authorizes the SDK by running a two-step workflow, a connectivity check followed by
 * authorization with the API key. It reports the outcome to the InitializationEvent saved by the
 * latest authorize call. Reauthorization reuses the API key from stored configuration. The
 * workflow field is set only inside authorize, so stop must come after it.
 */
package com.obdator.sdk.internal.network

import android.content.Context
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.InitializationEvent
import com.obdator.sdk.event.InitializationFail
import com.obdator.sdk.event.InitializationSuccess
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.feature.Workflow
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.storage.IConfigurationStorage

/**
 * This calls authorization
 * The workflow of connection to authorization
 */
internal class AuthorizationWorkflow(val context : Context) : IAuthWorkflow {
    override suspend fun reauthorize(status : InitializationEvent) {
        val dao = systemInfo.fetch()

        // A blank stored key fails with code 401 at once and never starts a workflow.
        if (dao.apiKey.isNotBlank()) {
            authorize(dao.apiKey, status)
        }
        else {
            status.onFail(InitializationFail(Event.Fail.ERROR.CODE_401, Event.Fail.ERROR.CODE_401.description))
        }
    }

    private val timer : ITimer by Resources.inject(ITimer::class.java)
    private val systemInfo : IConfigurationStorage by Resources.inject(IConfigurationStorage::class.java)
    private lateinit var workflow : Workflow
    private var authStatus : InitializationEvent? = null

    override suspend fun stop(status : InitializationEvent) {
        workflow.stop()
        status.onFail(InitializationFail(Event.Fail.ERROR.CODE_1009, Event.Fail.ERROR.CODE_1009.description))
    }

    override suspend fun authorize(apiKey : String, status : InitializationEvent) {
        timer.start()
        // Replaces any earlier listener, so only the latest caller hears the result.
        authStatus = status

        val workflowBuilder = Workflow.Builder()
        //-- 1. check connectivity
        val connectivityFeature = Connectivity(context, Connectivity.CONNECTIVITY.ALL)

        //-- 2. Authorize
        val authorizationFeature = Authorize(apiKey)
        // Authorization starts only after the connectivity feature completes.
        workflowBuilder.addTransition(connectivityFeature, Feature.TRANSITION.COMPLETE, authorizationFeature)
        //-- 3. Success if 1 & 2 succeed, else fail.
        workflow = workflowBuilder.build({_, _, success -> authorizationSuccess(success)}, { _, fail -> authorizationFail(fail) })

        workflow.start()
    }

    fun authorizationSuccess(workflowComplete : Boolean) {
        // A finished workflow that reports false produces no callback at all.
        if (workflowComplete) {
            authStatus?.onSuccess(InitializationSuccess())
        }
    }

    fun authorizationFail(result : Event.Fail) {
        authStatus?.onFail(InitializationFail(result.code, result.description))
    }
}

package com.obdator.sdk.internal.background

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.obdator.sdk.data.WebrootConfig
import com.obdator.sdk.internal.active.IActiveInit
import com.obdator.sdk.internal.storage.ConfigurationDAO
import com.obdator.voodoo.platform.ILogger

/** Option to initialize Webroot SDK with WorkManager */
open class BackgroundWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters), IActiveInit {

    /** Initialize Webroot SDK logger */
    override fun generateLogger(config: WebrootConfig, dao: ConfigurationDAO) : ILogger {
        // Delegates to the IActiveInit default; open here so subclasses can override it.
        return super.generateLogger(config, dao)
    }

    /** Initialize the Webroot SDK (as required) */
    override fun initializeSDK(context: Context) {
        super.initializeSDK(context)
    }

    /** Ensure the Webroot SDK is initialized */
    fun checkSDKInitialization() {
        // Uses the worker's applicationContext so initialization does not depend on a caller's
        // context.
        initializeSDK(applicationContext)
    }

    /** Override will be called by work manager */
    override suspend fun doWork(): Result {
        // Always reports failure, so a subclass must override doWork to do real work.
        return Result.failure()
    }
}

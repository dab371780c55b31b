/*
 * Initializes Webroot at most once per initialized state, building its config from the stored
 * configuration.
 */
package com.obdator.sdk.internal.active

import android.content.Context
import com.obdator.sdk.Webroot
import com.obdator.sdk.data.WebrootConfig
import com.obdator.sdk.internal.storage.ConfigurationStorage

interface IActiveInit : IGenLogger {

    private object LockObject

    fun initializeSDK(context: Context) {
        // The shared lock plus the isInitialized check stop two concurrent callers from both
        // initializing, and make later calls do nothing.
        synchronized(LockObject) {

            if (!Webroot.isInitialized()) {

                val config = ConfigurationStorage(context.applicationContext).fetch()
                val builder = WebrootConfig
                    .Builder(context.applicationContext)
                    .withApiKey(config.apiKey)
                    .withDeepLinkHost(config.deepLinkHost)
                    .withDeepLinkSchema(config.deepLinkSchema)
                    .withPathActiveProtection(config.pathActiveProtection)
                // The builder is built twice: once to choose a logger, then again after withLogger
                // so the config passed to initialize carries it.
                val logger = generateLogger(builder.build(), config)
                builder.withLogger(logger)
                Webroot.initialize(builder.build(), null)
            }
        }
    }
}

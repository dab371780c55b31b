/*
 * Chooses the ILogger for a config. A logger already set on the config wins. Otherwise a default
 * Logger is built from the config and the stored system GUID, then replaced by an instance of the
 * class named in storage when that class loads and can be created.
 */
package com.obdator.sdk.internal.active

import com.obdator.sdk.data.WebrootConfig
import com.obdator.sdk.internal.platform.Logger
import com.obdator.sdk.internal.storage.ConfigurationDAO
import com.obdator.voodoo.platform.ILogger
import kotlin.reflect.full.createInstance

/**
 * Generate logger from a persisted class name, falling back to the default logger.
 */
interface IGenLogger {

    private fun <T : Any> createClass(className: String): T? {
        // Runs inside the try, so an unknown class name gives null.
        return try {
            val clazz = Class.forName(className)
            // createInstance throws IllegalArgumentException for a class without a parameterless
            // constructor, which the catch below turns into null.
            @Suppress("UNCHECKED_CAST") val fqnClass: T? = clazz.kotlin.createInstance() as T
            fqnClass
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    fun generateLogger(config: WebrootConfig, persistence: ConfigurationDAO): ILogger {
        if (config.logger != null) {
            return config.logger
        }
        // Created before the stored name is checked, so it can also log the fallback message.
        var logger: ILogger = Logger(config, persistence.systemGUID)
        // An empty stored name skips reflection and keeps the default logger.
        persistence.loggerName.takeIf { it.isNotEmpty() }?.let { name ->
            val fqnLogger = createClass<ILogger>(name)
            if (fqnLogger != null) {
                logger = fqnLogger
            } else {
                logger.info { "Persisted name is empty, use default" }
            }
        }
        return logger
    }
}

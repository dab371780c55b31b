/*
 * Default methods that switch levels on the ILogger fetched from the Injection registry at each
 * call. enableDebugLogging touches only the DEBUG level, while disableLogging turns off DEBUG,
 * INFO, WARNING and ERROR in turn.
 */
package com.obdator.internal

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection

public interface ILogManager {

    public fun enableDebugLogging(isEnabled: Boolean) {
        Injection.Registry.get(ILogger::class).setLoggingLevel(logLevel = ILogger.LOGGING_TYPE.DEBUG, isEnable = isEnabled)
    }

    public fun disableLogging() {
        val logger = Injection.Registry.get(ILogger::class)
        logger.setLoggingLevel(logLevel = ILogger.LOGGING_TYPE.DEBUG, isEnable = false)
        logger.setLoggingLevel(logLevel = ILogger.LOGGING_TYPE.INFO, isEnable = false)
        logger.setLoggingLevel(logLevel = ILogger.LOGGING_TYPE.WARNING, isEnable = false)
        logger.setLoggingLevel(logLevel = ILogger.LOGGING_TYPE.ERROR, isEnable = false)
    }
}

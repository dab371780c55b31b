package com.obdator.voodoo.platform

/**
 * Logging APIs for log message, error, exception, etc
 */
interface ILogger {
    /**
     * Each level is enabled or disabled on its own through setLoggingLevel, not as a threshold.
     */
    enum class LOGGING_TYPE {
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    /**
     * Set logging level
     * @param logLevel - [LOGGING_TYPE.DEBUG] [LOGGING_TYPE.INFO] [LOGGING_TYPE.WARNING]
     *              [LOGGING_TYPE.ERROR]
     * @param isEnable - whether the [logLevel] is enabled for logging or not.
     */
    fun setLoggingLevel(logLevel: LOGGING_TYPE, isEnable: Boolean)

    /**
     * Messages are lambdas so text is built only when the level is enabled.
     */
    fun debug(msg: () -> Any?)

    fun info( msg: () -> Any?)

    fun warn(msg: () -> Any?)
    /**
     * The throwable is logged alongside the lazily built message.
     */
    fun warn(t: Throwable, msg: () -> Any?)

    fun error( msg: () -> Any?)
    fun error(t: Throwable, msg: () -> Any?)
    fun debug(t: Throwable, msg: () -> Any?)
    fun info(t: Throwable, msg: () -> Any?)

    /**
     * Records an error
     * @param methodName - the method that produced the error
     * @param statusCode - the status of the method
     * @param errorCode - extra information about the [statusCode]
     */
    fun recordError(methodName: String, statusCode: Int, errorCode: String)

    /**
     * Records an exception
     */
    fun recordRuntimeException(t: Throwable)

    /**
     * Record an event with [eventTitle] and a list of [attributes]
     */
    fun recordEvent(eventTitle: String, vararg attributes:  Pair<String, String>)
}

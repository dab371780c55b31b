/*
 * Prints leveled log lines to standard output, each prefixed with its level name, and lets each of
 * four levels be switched on or off on its own. Each message is a lambda that runs only after its
 * level's flag reads as enabled, and safe turns the result into text. The throwable overloads and
 * the record helpers go through the plain level methods, then print any stack trace on its own
 * line.
 */
package com.obdator.voodoo.platform

// thread-safe logger that uses lambdas for logging to avoid unnecessary message construction
internal class Logger : ILogger {
    /**
     * All four levels start enabled, and setLoggingLevel is the only shown code that changes them.
     */
    private val isDebugEnabled = Atomic(true)
    private val isInfoEnabled = Atomic(true)
    private val isWarningEnabled = Atomic(true)
    private val isErrorEnabled = Atomic(true)

    override fun setLoggingLevel(
        type: ILogger.LOGGING_TYPE,
        enabled: Boolean,
    ) {
        when (type) {
            ILogger.LOGGING_TYPE.DEBUG -> isDebugEnabled.set(enabled)
            ILogger.LOGGING_TYPE.INFO -> isInfoEnabled.set(enabled)
            ILogger.LOGGING_TYPE.WARNING -> isWarningEnabled.set(enabled)
            ILogger.LOGGING_TYPE.ERROR -> isErrorEnabled.set(enabled)
        }
    }

    override fun debug(msg: () -> Any?) {
        if (isDebugEnabled.get()) {
            // The lambda runs only when the flag is on, and a lambda that returns null prints as
            // "Debug: null".
            println("Debug: ${safe(msg)}")
        }
    }

    override fun info(msg: () -> Any?) {
        if (isInfoEnabled.get()) {
            println("Info: ${safe(msg)}")
        }
    }

    override fun warn(msg: () -> Any?) {
        if (isWarningEnabled.get()) {
            println("Warn: ${safe(msg)}")
        }
    }

    override fun error(msg: () -> Any?) {
        if (isErrorEnabled.get()) {
            println("Error: ${safe(msg)}")
        }
    }

    override fun debug(
        t: Throwable,
        msg: () -> Any?,
    ) {
        if (isDebugEnabled.get()) {
            // debug checks the same flag again, and the message and the trace go out as two
            // separate println calls.
            debug(msg)
            // The throwable's own type, message and stack trace are printed, including any causes.
            println("Throw: ${t.stackTraceToString()}")
        }
    }

    override fun info(
        t: Throwable,
        msg: () -> Any?,
    ) {
        if (isInfoEnabled.get()) {
            info(msg)
            println("Throw: ${t.stackTraceToString()}")
        }
    }

    override fun warn(
        t: Throwable,
        msg: () -> Any?,
    ) {
        if (isWarningEnabled.get()) {
            warn(msg)
            println("Throw: ${t.stackTraceToString()}")
        }
    }

    override fun error(
        t: Throwable,
        msg: () -> Any?,
    ) {
        if (isErrorEnabled.get()) {
            error(msg)
            println("Throw: ${t.stackTraceToString()}")
        }
    }

    // runtime (caught) exceptions
    override fun recordRuntimeException(t: Throwable) {
        if (isErrorEnabled.get()) {
            // A throwable with no message logs as "Error: null" before its trace.
            error { t.message }
            println("Throw: ${t.stackTraceToString()}")
        }
    }

    override fun recordEvent(
        eventTitle: String,
        vararg attributes: Pair<String, String>,
    ) {
        if (isDebugEnabled.get()) {
            // The builder runs only when debug output is on, so event text costs nothing when
            // debug is off.
            debug {
                StringBuilder().apply {
                    append("$eventTitle| ")
                    attributes.forEach { append("${it.first} : ${it.second}") }
                }.toString()
            }
        }
    }

    override fun recordError(
        methodName: String,
        statusCode: Int,
        errorCode: String,
    ) {
        if (isErrorEnabled.get()) {
            error { "Method: $methodName | Status Code: $statusCode | Error Code: $errorCode" }
        }
    }

    /**
     * Any Exception thrown by the lambda is caught and its description logged in place of the
     * message, so a failing message never escapes the logging call.
     */
    private fun safe(msg: () -> Any?): String =
        try {
            msg().toString()
        } catch (e: Exception) {
            "Log message invocation failed: $e"
        }
}

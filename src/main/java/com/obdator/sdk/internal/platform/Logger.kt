/*
 * Implements ILogger by writing info, warn and error messages to Android Log under the tag
 * WEBROOT, while debug calls and logging-level changes do nothing. Message lambdas are evaluated
 * through toStringSafe, so a lambda that throws is logged as text instead. The analytics methods
 * do work only when isAnalyticsInitialized is true, and it starts false.
 */
package com.obdator.sdk.internal.platform

import android.util.Log
import com.obdator.sdk.data.WebrootConfig
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection

internal class Logger(
        configuration: WebrootConfig,
        userId: String
) : ILogger {

    private var isAnalyticsInitialized = false
    override fun recordRuntimeException(t: Throwable) {
        //  The parameters are collected but not sent anywhere.
            if(isAnalyticsInitialized){
                // Each key joins the line number, file, class and method, so every stack frame
                // gets its own entry; frames that match on all four overwrite one another.
                var parameters = HashMap<String, String>()
                if(!t.message.isNullOrBlank()) {
                    parameters["message"] = t.message!!
                }
                for (stackTraceElement in t.stackTrace)
                    parameters["${stackTraceElement.lineNumber} " +
                            "${stackTraceElement.fileName} ${stackTraceElement.className} ${stackTraceElement.methodName}"] = stackTraceElement.toString()

            }
    }


    override fun recordEvent(eventTitle: String, vararg attributes: Pair<String, String>) {

    //  The parameters are collected but not sent anywhere.
        if(isAnalyticsInitialized){
            var parameters = HashMap<String, String>()
            attributes.forEach{
                parameters.put(it.first,it.second)
            }
            }
    }

    /**
     * Only Exception is caught, so an Error thrown by the lambda still propagates; the lambda is
     * invoked once.
     */
    internal inline fun (() -> Any?).toStringSafe(): String =
        try {
            invoke().toString()
        } catch (e: Exception) {
            "Log message invocation failed: $e"
        }

    override fun info(msg: () -> Any?) {
        Log.i(TAG, msg.toStringSafe())
    }

    override fun debug(msg: () -> Any?) {
    }

    override fun warn(msg: () -> Any?) {
        Log.w(TAG, msg.toStringSafe())
    }

    override fun error(msg: () -> Any?) {
        Log.e(TAG, msg.toStringSafe())
    }

    override fun info(t: Throwable, msg: () -> Any?) {
        Log.i(TAG, msg.toStringSafe(), t)
    }

    override fun debug(t: Throwable, msg: () -> Any?) {
    }

    override fun warn(t: Throwable, msg: () -> Any?) {
        Log.w(TAG, msg.toStringSafe(), t)
    }

    override fun error(t: Throwable, msg: () -> Any?) {
        Log.e(TAG, msg.toStringSafe(), t)
    }

    /**
     * Ignored, since no level gates any output here.
     */
    override fun setLoggingLevel(type: ILogger.LOGGING_TYPE, enabled: Boolean) {
    }

    /**
     * isRemoteAnalyticsEnabled returns false, so this always goes to the local debug, which writes
     * nothing.
     */
    override fun recordError(methodName: String, statusCode: Int, errorCode: String) {
        if (isRemoteAnalyticsEnabled()) {
            Injection.Registry.get(ILogger::class).debug { "$API_EXCEPTION_TAG : $methodName, $statusCode, $errorCode" }
        } else {
            debug { "$API_EXCEPTION_TAG : $methodName, $statusCode, $errorCode" }
        }
    }

    private fun isRemoteAnalyticsEnabled(): Boolean {
        return false
    }

    companion object {
        const val TAG = "WEBROOT"
        const val API_EXCEPTION_TAG = "API EventException"
    }
}

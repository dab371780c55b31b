/*
 * Routes ILogger calls to Android Log under one tag. Each public lambda overload turns its message
 * into a String through safe, then passes it to the private String overload of the same level,
 * which calls Log.d, i, w or e with or without the throwable. The analytics hooks check
 * isRemoteAnalyticsEnabled, which returns false, so recordError and recordRuntimeException write
 * their output to the debug log.
 */
package com.obdator.wsam.core.platform

import android.util.Log
import com.obdator.voodoo.platform.ILogger

class WsamLogger : ILogger {

	companion object {
		const val TAG = "WSAM_LOGGER"
		const val EVENT_EXCEPTION = "RUNTIME_EXCEPTION"
		const val API_EXCEPTION_TAG = "API EventException"
		const val EXCEPTION_RESPONSE = "EventException Response"
		const val THROWABLE_MESSAGE_TAG = "message"
	}

	/**
	 * The lambda is run only here, inside safe, so an Exception thrown while building the text
	 * becomes a logged message instead of reaching the caller.
	 */
	override fun debug(msg: () -> Any?) {
		debug(safe(msg))
	}

	override fun info(msg: () -> Any?) {
		info(safe(msg))
	}

	override fun warn(msg: () -> Any?) {
		warn(safe(msg))
	}

	override fun error(msg: () -> Any?) {
		error(safe(msg))
	}

	override fun debug(t: Throwable, msg: () -> Any?) {
		debug(safe(msg), t)
	}

	override fun info(t: Throwable, msg: () -> Any?) {
		info(safe(msg), t)
	}

	override fun warn(t: Throwable, msg: () -> Any?) {
		warn(safe(msg), t)
	}

	override fun error(t: Throwable, msg: () -> Any?) {
		error(safe(msg), t)
	}

	private fun debug(message: String) {
		Log.d(TAG, message)
	}

	private fun info(message: String) {
		Log.i(TAG, message)
	}

	private fun warn(message: String) {
		Log.w(TAG, message)
	}

	private fun error(message: String) {
		Log.e(TAG, message)
	}

	private fun debug(message: String, exception: Throwable) {
		Log.d(TAG, message, exception)
	}

	private fun info(message: String, exception: Throwable) {
		Log.i(TAG, message, exception)
	}

	private fun warn(message: String, exception: Throwable) {
		Log.w(TAG, message, exception)
	}

	private fun error(message: String, exception: Throwable) {
		Log.e(TAG, message, exception)
	}

	/**
	 * Writes one debug line when remote analytics is off; for example ("login", 401, "E1") gives
	 * "API EventException : login, 401, E1".
	 */
	final override fun recordError(methodName: String, statusCode: Int, errorCode: String) {
		if (!isRemoteAnalyticsEnabled()) {
			debug("$API_EXCEPTION_TAG : $methodName, $statusCode, $errorCode")
		}
	}

	final override fun recordEvent(eventTitle: String, vararg attributes: Pair<String, String>) {
		if (isRemoteAnalyticsEnabled()) {
			val attrMap = HashMap<String, String>()
			for (pair in attributes)
				attrMap[pair.first] = pair.second
		}
	}

	/**
	 * Stores the message under "message" only when it is not blank, plus one entry per stack frame
	 * keyed by line, file, class and method. Identical frames share a key and collapse into one
	 * entry, and HashMap iteration prints entries in hash order rather than stack order.
	 */
	override fun recordRuntimeException(t: Throwable) {
		val eventProps = HashMap<String, String>()
		if (!t.message.isNullOrBlank())
			eventProps[THROWABLE_MESSAGE_TAG] = t.message!!
		for (ste in t.stackTrace) {
			val key = "${ste.lineNumber} ${ste.fileName} ${ste.className} ${ste.methodName}"
			eventProps[key] = ste.toString()
		}
		if (!isRemoteAnalyticsEnabled()) {
			eventProps.entries.forEach { debug("${it.key} = ${it.value}") }
		}
	}

	/**
	 * String interpolation turns a null result into the text "null"; only Exception is caught, not
	 * Error.
	 */
	private fun safe(msg: () -> Any?): String = try {
		"${msg()}"
	} catch (e: Exception) {
		"Log message invocation failed: $e"
	}

	/**
	 * The body is empty, so calling this changes nothing and every level still reaches Log.
	 */
	override fun setLoggingLevel(type: ILogger.LOGGING_TYPE, enabled: Boolean) {
	}

	/** Remote analytics engine toggle. */
	fun isRemoteAnalyticsEnabled(): Boolean = false

}

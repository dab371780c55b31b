/*
 * Logging contract with info, debug and error levels; errors may carry a cause.
 */
package com.obdator.sideshow.logger

interface ILogger {
    fun info(msg: String)
    fun debug(msg: String)
    fun error(msg: String)
    fun error(msg: String, cause: Throwable)
}

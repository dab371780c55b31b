package com.obdator.sideshow.logger

/**
 * Discards every message, for callers that need an ILogger but want no output.
 */
class EmptyLogger: ILogger {
    override fun info(msg: String) {
        // Empty impl
    }

    override fun debug(msg: String) {
        // Empty impl
    }

    override fun error(msg: String) {
        // Empty impl
    }

    override fun error(msg: String, cause: Throwable) {
        // Empty impl
    }

}

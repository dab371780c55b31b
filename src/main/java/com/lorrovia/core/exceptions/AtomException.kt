/*
 * A base exception that holds a code, a message, an optional wrapped exception and an apiError
 * flag, and reports errorMessage as its message.
 */
package com.lorrovia.core.exceptions

open class AtomException : Exception {
    val code: Int
    val errorMessage: String
    var apiError: Boolean = false
    var exception: Exception? = null

    /**
     * super() gets no message, so the message text comes only from the override below.
     */
    constructor(code: Int, errorMessage: String) : super() {
        this.code = code
        this.errorMessage = errorMessage
    }

    constructor(code: Int, errorMessage: String, exception: Exception?)
            : this(code, errorMessage) {
        this.exception = exception
    }

    override val message: String get() =errorMessage
}

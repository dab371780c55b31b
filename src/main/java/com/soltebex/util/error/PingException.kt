/*
 * An exception carrying a ping error code. The secondary constructor keeps its cause in the
 * exception property, not as Throwable's cause.
 */
package com.soltebex.util.error

internal class PingException(
    val code: Int,
    val errorMessage: String? = ""
) : Exception() {

    var exception: java.lang.Exception? = null

    constructor(code: Int, errorMessage: String, exception: java.lang.Exception?) : this(
        code,
        errorMessage
    ) {
        this.exception = exception
    }

    /**
     * Uses errorMessage unless it is null or empty, otherwise the message registered for the code.
     */
    override val message: String
        get() = if (!errorMessage.isNullOrEmpty()) errorMessage
        else PingErrorCodes.getErrorMessage(code)

}

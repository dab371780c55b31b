/*
 * A network failure exception keyed by code. Its message is the explicit text when one is given,
 * and otherwise the network lookup for the code.
 */
package com.lorrovia.core.exceptions

import com.lorrovia.core.errors.Errors

class NetworkException : Exception {
    var errorCode: Int
    var exception: Exception? = null
    private var errorMessage: String? = null

    constructor(errorCode: Int) : super() {
        this.errorCode = errorCode
    }

    constructor(errorCode: Int, errorMessage: String) : this(errorCode) {
        this.errorMessage = errorMessage
    }

    constructor(errorCode: Int, exception: Exception) : this(errorCode) {
        this.exception = exception
    }

    /**
     * The code-only and exception constructors leave errorMessage null, so NetworkException(1001)
     * reports "Json parsing error".
     */
    override val message: String get() =errorMessage ?: Errors.getNetworkErrorMessage(errorCode)
}

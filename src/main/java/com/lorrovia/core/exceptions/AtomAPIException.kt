/*
 * An AtomException for API failures that can also wrap the exception that caused it.
 */
package com.lorrovia.core.exceptions

class AtomAPIException : AtomException {
    constructor(code: Int, errorMessage: String) : super(code, errorMessage)
    constructor(code: Int, errorMessage: String, exception: Exception?)
            : this(code, errorMessage) {
        this.exception = exception
    }
}

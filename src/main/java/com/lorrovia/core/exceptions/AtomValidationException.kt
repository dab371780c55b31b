/*
 * An AtomException for validation failures, always built with a code, a message and a nullable
 * wrapped exception.
 */
package com.lorrovia.core.exceptions

class AtomValidationException(code: Int, errorMessage: String, exception: Exception?) :
    AtomException(code, errorMessage, exception) {
    override val message: String get() = errorMessage
}

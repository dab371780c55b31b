/*
 * Maps ping error codes 10000 to 10004 to fixed messages. These are held in a SparseArrayCompat
 * filled once when the object initializes, and the codes are appended in ascending key order.
 */
package com.soltebex.util.error

import androidx.collection.SparseArrayCompat
import com.soltebex.util.UNKNOWN_ERROR

internal object PingErrorCodes {

    const val code10000 = 10_000
    const val code10001 = 10_001
    const val code10002 = 10_002
    const val code10003 = 10_003
    const val code10004 = 10_004

    private val errorWithCodes: SparseArrayCompat<String> = SparseArrayCompat()

    init {
        errorWithCodes.append(code10000, "Ping is not initialized")
        errorWithCodes.append(code10001, "Host should not be null")
        errorWithCodes.append(code10002, "Ping interrupted")
        errorWithCodes.append(code10003, "Ping configuration should not be null")
        errorWithCodes.append(code10004, "Ping is already running")
    }

    /**
     * Any code that is not registered yields UNKNOWN_ERROR. For example, 10005 returns "Ping
     * Checker: Unknown error".
     */
    fun getErrorMessage(errorCode: Int): String {
        return if (errorWithCodes[errorCode] != null) errorWithCodes[errorCode] ?: ""
        else UNKNOWN_ERROR
    }

}

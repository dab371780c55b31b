/*
 * An exception whose message always comes from the network lookup, so code 1005 gives "Response
 * object is null".
 */
package com.lorrovia.core.exceptions

import com.lorrovia.core.errors.Errors

class RepoException(var errorCode: Int, var exception: Exception?) : Exception() {
    override val message: String
        get() {
            return Errors.getNetworkErrorMessage(errorCode)
        }
}

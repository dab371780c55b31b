/*
 * Builds a bearer authorization value by prefixing a token, so "abc" becomes "Bearer abc".
 */
package com.obdator.wsam.core.platform

internal object TokenFormat {

    fun formatToken(token: String) : String {
        return "Bearer $token"
    }
}

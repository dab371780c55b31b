package com.obdator.wsam.core.platform

internal object TokenFormat {

    /**
     * Prefixes the token for an Authorization header, e.g. "abc" becomes "Bearer abc".
     */
    fun String.formatToken() : String {
        return "Bearer $this"
    }
}

package com.wireguard.util

/**
 * Useful constants for working with WireGuard.
 */
object WgConstant {
    /**
     * Matched case-insensitively as a substring of backend log messages to detect a live tunnel.
     */
    const val HANDSHAKE_SUCCESS = "Received handshake response"

    /**
     * Matched case-sensitively as a substring; a prefix, since the message continues with a
     * duration.
     */
    const val HANDSHAKE_ERROR = "Handshake did not complete after"
}

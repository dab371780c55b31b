/*
 * Stand-in of the WireGuard library's BadConfigException (the fork the VPN SDK uses).
 */
package com.wireguard.config;

public class BadConfigException extends Exception {
    public BadConfigException(final String message) {
        super(message);
    }
}

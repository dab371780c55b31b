/*
 * Marks a ping target as server or local, with NONE as the fallback.
 */
package com.soltebex.event

enum class UtbPingHostType {
    SERVER, LOCAL, NONE;
}

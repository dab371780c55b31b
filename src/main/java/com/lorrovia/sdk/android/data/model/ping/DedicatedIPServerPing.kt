/*
 * Pairs a server address with a mutable latency value.
 */
package com.lorrovia.sdk.android.data.model.ping

data class DedicatedIPServerPing(val serverAddress: String) {
    /**
     * Declared outside the constructor, so equals, hashCode and toString ignore it.
     */
    var latency: Int = 0
}

/*
 * XORs bytes or UTF-8 strings with a fixed, repeating key; applying it twice gives back the input
 * bytes.
 */
package com.obdator.voodoo.security

import kotlin.experimental.xor

class Crypt : ICrypt {

    override fun xor(value: String): String = xor(value.encodeToByteArray()).decodeToString()

    /**
     * Byte i is XORed with key[i % key.size], so the output is the same length as the input.
     */
    override fun xor(value: ByteArray) = ByteArray (value.size) {
        (key[it % key.size] xor value[it]).toByte()
    }

    companion object {
        private val key by lazy { ByteArray(64) { ((it * 64 % 63).toByte()) } }
    }
}

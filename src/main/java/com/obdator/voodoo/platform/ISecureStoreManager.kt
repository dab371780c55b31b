/*
 * Converts strings to byte arrays and back, via encrypt and decrypt.
 */
package com.obdator.voodoo.platform

interface ISecureStoreManager {
    fun encrypt(data: String): ByteArray

    fun decrypt(data: ByteArray): String
}

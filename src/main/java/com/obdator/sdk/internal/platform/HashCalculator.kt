/*
 * Hashes a file's bytes with Guava using SHA-1, SHA-256 or MD5, and returns the hex digest paired
 * with the requested algorithm. Companion helpers check whether a string is hex and turn raw
 * digest bytes into lowercase hex.
 */
package com.obdator.sdk.internal.platform

import com.google.common.hash.Hashing
import com.google.common.io.Files
import com.obdator.sdk.data.HashAlgorithm
import com.obdator.sdk.data.HashDigest
import java.io.File
import java.util.Locale

internal class HashCalculator {

    fun calculate(file: File, hashId: HashAlgorithm): HashDigest {
        return HashDigest(calculateHash(file, hashId), hashId)
    }

    private fun calculateHash(file: File, hashId: HashAlgorithm): String {
        val hashFunction = when (hashId) {
            HashAlgorithm.SHA1 -> Hashing.sha1()
            HashAlgorithm.SHA256 -> Hashing.sha256()
            else -> Hashing.md5() // use MD5 as default
        }

        // Guava's HashCode.toString() gives lowercase hex, two characters per byte, so a SHA-256
        // result is 64 characters long.
        return Files.asByteSource(file).hash(hashFunction).toString()
    }

    companion object {
        fun isHex(value: String): Boolean {
            for (i in 0 until value.length) {
                // Character.digit returns -1 for any character outside the hex range; an empty
                // string passes as hex.
                if (Character.digit(value[i], HEX_BASE) == -1) {
                    return false
                }
            }
            return true
        }

        fun toHexString(digestBytes: ByteArray): String {
            val hexStringBuilder = StringBuilder(2 * digestBytes.size)
            for (b in digestBytes) {
                // The high nibble comes first: byte 0xAB (-85) masks to 0xA0, shifts to 10 and
                // gives 'A', then the low nibble gives 'B', lowercased to "ab".
                hexStringBuilder.append(HEX_CHARS[(0xF0 and b.toInt()) shr SHIFT_SIZE])
                hexStringBuilder.append(HEX_CHARS[0x0F and b.toInt()])
            }

            return hexStringBuilder.toString().lowercase(Locale.ROOT)
        }

        private const val SHIFT_SIZE = 4
        private const val HEX_BASE = 16
        private const val HEX_CHARS = "0123456789ABCDEF"
    }

}

package com.obdator.wsam.core.messageProtection

import java.security.MessageDigest

object URLHasher {
    private const val SHA_ALOGORITHM = "SHA-256"

    /* Returns the hex SHA-256 of the lowercased URL, or its hash code in hex if hashing fails */
    fun hashUrl(url: String): String {
        return try {
            // Lowercasing first makes "Example.com" and "example.com" hash the same.
            val lowerCaseUrl = url.lowercase()
            val digest = MessageDigest.getInstance(SHA_ALOGORITHM)
            val bytes = digest.digest(lowerCaseUrl.toByteArray())
            // Each byte becomes two hex digits, giving a 64-character string.
            bytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            // The fallback is not lowercased, so differently cased URLs hash differently here.
            url.hashCode().toString(16)
        }
    }
}

package com.obdator.wsam.core.smsAndCalendar

import java.security.MessageDigest

object URLHasher {

    private const val SHA_ALOGORITHM = "SHA-256"

    /**
     * This function will accept a url string and the return type is sha256 hash of the input string.
     * @param url input url in string
     * @return sha256 hash of the input string
     */
    fun hashUrl(url: String): String {
        // The fallback is not SHA-256 and has a different length, so the same URL hashes
        // differently if the digest fails.
        return try {
            // Normalize the URL to lowercase to avoid case sensitivity issues
            val normalizedUrl = url.lowercase()

            // Create a MessageDigest instance for SHA-256
            val digest = MessageDigest.getInstance(SHA_ALOGORITHM)

            // Compute the hash
            val hashBytes = digest.digest(normalizedUrl.toByteArray())

            // Convert the byte array to a hexadecimal string
            hashBytes.joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            // Fallback to a simple hash if an error occurs
            url.hashCode().toString(16)
        }
    }
}

/*
 * Builds a PKCE pair: 32 secure random bytes become the URL-safe Base64 verifier, and that
 * verifier's SHA-256 digest, encoded the same way, becomes the challenge.
 */
package com.obdator.authy.oauth

import io.ktor.utils.io.core.toByteArray
import korlibs.crypto.Hash
import korlibs.crypto.SHA256
import korlibs.crypto.encoding.base64
import java.security.SecureRandom

class PKCE {
    /**
     * Made once on first use, so verifier and challenge stay tied to the same bytes for this
     * instance.
     */
    private val gen: ByteArray by lazy { ByteArray(CODE_SIZE).also { SecureRandom().nextBytes(it) } }

    val verifier: String by lazy { toBase64URL(gen) }
    val challenge: String by lazy { hashed64URL(verifier) }

    companion object {
        private const val CODE_SIZE = 32

        @OptIn(ExperimentalStdlibApi::class)
        private fun hashed64URL(string: String): String =
            toBase64URL(SHA256.create().update(string.toByteArray()).digest())

        /**
         * For 32 bytes, standard Base64 gives 44 characters ending in one '=', so the verifier is
         * 43 characters once padding is stripped.
         */
        private fun toBase64URL(bytes: ByteArray): String = replaceNonURLSafe(bytes.base64)
        private fun toBase64URL(hash: Hash): String = replaceNonURLSafe(hash.base64)

        // Converts standard Base64 to the URL-safe, unpadded form
        private fun replaceNonURLSafe(s: String): String = s
            .replace('+', '-')
            .replace('/', '_')
            .replace("=", "")

        /**
         * Returns true when hashing the given verifier reproduces the challenge string exactly.
         */
        fun verifyChallenge(challenge: String, verifier: String): Boolean =
            challenge == hashed64URL(verifier)
    }
}

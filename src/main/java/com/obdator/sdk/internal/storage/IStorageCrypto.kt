/*
 * Reversible character-wise XOR transform. The default method delegates to the companion, so every
 * implementer shares one key.
 */
package com.obdator.sdk.internal.storage

interface IStorageCrypto {

    fun encryptDecrypt(input: String): String {
        return Companion.encryptDecrypt(input)
    }

    companion object {
        private var key = "STORAGE_CRYPTO_KEY_PLACEHOLDER"

        // XOR with the repeating key; applying it twice restores the input
        fun encryptDecrypt(input: String): String {
            val output = StringBuilder()
            val inputText = input.toCharArray()
            val final = key.toCharArray()
            var i = 0
            while(i < inputText.size) {
                // Output length equals input length, and an empty input gives an empty string.
                // With a three-char key, the fourth input char reuses the first key char.
                output.append((inputText[i].code xor final[i % final.size].code).toChar())
                i++
            }

            return output.toString()
        }
    }
}

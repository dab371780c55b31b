/*
 * Parses an encrypted string into two integer arrays and passes them to the native Decrypter to
 * produce key text.
 */
package com.lorrovia.core.security

object SKs {
    private var encryption: Encryption = EncryptedKeys()

    private fun convertToIntArray(str: List<String>): IntArray {
        val arr = IntArray(str.size)
        for (i in str.indices) {
            arr[i] = str[i].toInt()
        }
        return arr
    }

    fun decrypt(encrypted: String): String {
        if (encryption is EncryptedKeys) {
            // Input must be two space-separated integer lists joined by "==|=="; for example "1
            // 2==|==3 4" gives [1,2], [3,4] and length 2.
            val encrypt_arr = convertToIntArray(encrypted.split("==|==")[0].split(" "))
            val seed_arr = convertToIntArray(encrypted.split("==|==")[1].split(" "))
            val length = convertToIntArray(encrypted.split("==|==")[1].split(" ")).size
            return Decrypter.decrypt(encrypt_arr, seed_arr, length)
        }
        return "test decryption"
    }

    val esk: String by lazy {
        encryption.esk()
    }
}

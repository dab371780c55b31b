/*
 * Encrypts and decrypts strings with AES in CBC mode, putting a random 16-byte IV in front of the
 * ciphertext and Base64-encoding the whole. Both directions build the key from SKs, which decrypts
 * the natively supplied esk value on every call. The two native libraries loaded in init therefore
 * have to load before either method can work.
 */
package com.lorrovia.core.security

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CoreCryptoHelper {
    private const val PADDING = "AES/CBC/PKCS5Padding"
    private const val ALGO = "AES"
    private const val IV_SIZE = 16

    init {
        System.loadLibrary(AtomCoreLibConst.ACSK)
        System.loadLibrary(AtomCoreLibConst.ED)
    }

    // Decrypt data using AES CBC mode with PKCS5 Padding
    fun decrypt(cipherText: String): String {
        val cipherData = Base64Wrapper.decode(cipherText)
        // The input layout is IV then ciphertext, so decoded input shorter than 16 bytes makes
        // copyOfRange throw.
        val iv = cipherData.copyOfRange(0, IV_SIZE)
        val encData = cipherData.copyOfRange(IV_SIZE, cipherData.size)

        val cipher = Cipher.getInstance(PADDING)
        val ivSpec = IvParameterSpec(iv)
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(SKs.decrypt(SKs.esk).toByteArray(), ALGO),
            ivSpec
        )

        val decryptedBytes = cipher.doFinal(encData)
        return String(decryptedBytes)
    }

    // Encrypt data using AES CBC mode with PKCS5 Padding
    fun encrypt(plainData: String): String {
        val iv = ByteArray(IV_SIZE)
        // A fresh IV on each call makes the same plaintext encrypt to different output.
        SecureRandom().nextBytes(iv)

        val cipher = Cipher.getInstance(PADDING)
        val ivSpec = IvParameterSpec(iv)
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(SKs.decrypt(SKs.esk).toByteArray(), ALGO),
            ivSpec
        )

        val encryptedBytes = cipher.doFinal(plainData.toByteArray(Charsets.UTF_8))
        return Base64Wrapper.encodeToString(iv + encryptedBytes)
    }
}

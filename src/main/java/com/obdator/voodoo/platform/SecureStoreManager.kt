package com.obdator.voodoo.platform

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.io.ByteArrayInputStream
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

open class SecureStoreManager : ISecureStoreManager {
    companion object {
        private const val KEY_ALIAS = "webrootSecret"

        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val TRANSFORMATION = "AES/CBC/PKCS7Padding"
        private const val ENCRYPTION_ALGORITHM = "AES"
        private const val PADDING = "PKCS7Padding"
        private const val BLOCK_MODE = "CBC"
    }

    private val keyStore: KeyStore
    private val encryptCipher: Cipher

    init {
        keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply {
            // load(null) is required before the Android keystore can be queried.
            load(null)
        }

        encryptCipher = Cipher.getInstance(TRANSFORMATION).apply {
            init(Cipher.ENCRYPT_MODE, getKey())
        }
    }

    private fun getDecryptCipherForIv(iv: ByteArray): Cipher {
        return Cipher.getInstance(TRANSFORMATION).apply {
            init(Cipher.DECRYPT_MODE, getKey(), IvParameterSpec(iv))
        }
    }

    private fun getKey(): SecretKey {
        // Falls back to generating a new key under the same alias when no secret-key entry exists.
        // Data encrypted under any earlier key then cannot be decrypted.
        return ((keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.SecretKeyEntry)?.secretKey ?: createKey())
    }

    private fun createKey(): SecretKey {
        return KeyGenerator.getInstance(ENCRYPTION_ALGORITHM).apply {
            init(
                KeyGenParameterSpec.Builder(
                    KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
                ).run {
                    setBlockModes(BLOCK_MODE)
                    setEncryptionPaddings(PADDING)
                    setUserAuthenticationRequired(false)
                    // Randomized encryption means the keystore picks the IV, so decryption needs
                    // the stored IV passed back in.
                    setRandomizedEncryptionRequired(true)
                    build()
                },
            )
        }.generateKey()
    }

    override fun encrypt(data: String): ByteArray {
        // The IV is taken before doFinal because one cipher instance is shared across calls. It
        // has to be stored with the data so that decrypt can rebuild the cipher.
        encryptCipher.init(Cipher.ENCRYPT_MODE, getKey())
        val cipherIV = encryptCipher.iv
        val encryptedBytes = encryptCipher.doFinal(data.toByteArray(Charsets.UTF_8))
        return assembleEncryptedByteArray(cipherIV, encryptedBytes)
    }

    /**
     * Each length is stored in a single byte, so a length over 255 wraps. A 16-byte
     * IV is stored as 16, but a 300-byte ciphertext is stored as 44, so decrypt reads the
     * ciphertext to the end of the input.
     */
    private fun assembleEncryptedByteArray(
        cipherIV: ByteArray,
        encryptedBytes: ByteArray,
    ): ByteArray =
        byteArrayOf(cipherIV.size.toByte()) + cipherIV +
            byteArrayOf(encryptedBytes.size.toByte()) + encryptedBytes

    /**
     * Input layout is one length byte, the IV, one length byte, then the ciphertext, as built by
     * assembleEncryptedByteArray. The IV length is read back as 0..255; the ciphertext runs to the
     * end of the input.
     */
    override fun decrypt(data: ByteArray): String {
        var cipherIV = ByteArray(0)
        var encryptedBytes = ByteArray(0)

        ByteArrayInputStream(data).use {
            cipherIV = ByteArray(it.read())
            it.read(cipherIV)
            it.read()
            encryptedBytes = it.readBytes()
        }

        // doFinal throws if the IV or ciphertext does not match the key, for example after the key
        // was regenerated or the bytes were altered.
        val decryptedBytes = getDecryptCipherForIv(cipherIV).doFinal(encryptedBytes)
        return String(decryptedBytes, Charsets.UTF_8)
    }
}

package com.obdator.wsam.core.platform

import android.content.Context
import android.util.Base64
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Secure Data Store
 *
 * Persists key/value data in shared preferences, encrypting the values when encryption is available.
 *
 * @param context used to open the shared preferences
 */

internal class SecureDataStore(context: Context) : ISecureDataStore {

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val TRANSFORMATION_KEY = "AES/GCM/NoPadding"
        private const val CHARACTER_SET = "UTF-8"
        private const val IV_RANDOM = "jdlkwoshelgiwggdlsuwndhrtlkyuklshwndlauwldlwhdh"
        private const val IV_KEY = "REPLACE_WITH_SECRET_KEY"
        private const val TRANSFORMATION_KEY_HASH = "SHA-256"
        const val encrypted_storage = "wsam"
    }

    private val writer: Cipher = Cipher.getInstance(TRANSFORMATION)
    private val reader: Cipher = Cipher.getInstance(TRANSFORMATION)
    private val keyWriter: Cipher = Cipher.getInstance(TRANSFORMATION_KEY)
    private val preferences = context.getSharedPreferences(encrypted_storage, Context.MODE_PRIVATE)
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)
    /**
     * Set true only after all three ciphers initialize, so a failure at any step leaves values
     * stored as plain base64.
     */
    var isEncryptionAvailable: Boolean = false

    /**
     * Initializes the ciphers with the same key and initialization vector on each launch.
     * If this fails, values are stored without encryption.
     */

    init {
        try {
            val iv = generateInitializationVector()
            val key = generateSecretKey()
            writer.init(Cipher.ENCRYPT_MODE, key, iv)
            reader.init(Cipher.DECRYPT_MODE, key, iv)
            keyWriter.init(Cipher.ENCRYPT_MODE, key)
            isEncryptionAvailable = true
        } catch (catchFailure: Exception) {
            // Any init failure is swallowed here; save and preference keep working without
            // encryption.
            logger.debug(t = catchFailure) { "Unable to encrypt: ${catchFailure.message}" }
        }
    }

    /**
     * generateInitializationVector
     *
     * Copies the first block-size bytes of a fixed string
     *
     * @return Returns an Initialization Vector Parameter Spec
     */

    fun generateInitializationVector(): IvParameterSpec {
        // AES reports a 16-byte block, so the first 16 bytes of the string become the IV. The copy
        // throws if the string is shorter than the block.
        val iv = ByteArray(writer.blockSize)
        System.arraycopy(IV_RANDOM.toByteArray(), 0, iv, 0, writer.blockSize)
        return IvParameterSpec(iv)
    }

    /**
     * generateSecretKey
     *
     * A secret key is needed to encrypt/decrypt the value.
     * The key is built from the SHA-256 hash of the key string
     *
     * @return A secret Key Spec value based on the key and the transformation (AES/GCM/NoPadding)
     */

    fun generateSecretKey(): SecretKeySpec {
        return SecretKeySpec(createSecretKeyBytes(IV_KEY), TRANSFORMATION_KEY)
    }

    /**
     * createSecretKeyBytes
     *
     * Create a set of bytes using the key value and hash the content using a Message Digest SHA-256
     *
     * @param key the key string to hash
     * @return bytes
     */

    fun createSecretKeyBytes(key: String): ByteArray {
        // SHA-256 always yields 32 bytes, giving a 256-bit AES key from any input string.
        val sha = MessageDigest.getInstance(TRANSFORMATION_KEY_HASH).apply {
            reset()
        }
        return sha.digest(key.toByteArray())
    }

    /**
     * preference
     *
     * Specific preference value
     * The stored value is decrypted before it is returned
     *
     * @param key is needed to query the value
     * @return String value of the function based on the key passed and the value written to storage
     *
     * @see save
     */

    override fun preference(key: String): String {
        // A missing key reads as an empty string, which decodes to no bytes. Decryption then fails
        // or is skipped, so the result is an empty string.
        return decrypt(preferences.getString(key, ""))
    }
    /**
     * Save Data Store
     *
     * saving a key and value value to the encrypted shared preferences
     * - The value is encrypted prior to writing to preferences using encrypt
     *
     * @param key The key to persist
     * @param value The value to persist
     */

    override fun save(key: String, value: String) {
        // apply() updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, encrypt(value)).apply()
    }

    /**
     * Encrypt
     *
     * Encrypts the value when encryption is available, otherwise keeps the plain text bytes
     *
     * @param value The value to encrypt
     * @return A Base 64 representation of the resulting bytes
     */

    fun encrypt(value: String) : String {
        return Base64.encodeToString(try {
            // A GCM cipher takes one doFinal per key and IV, so each value gets a fresh cipher
            if (isEncryptionAvailable) Cipher.getInstance(TRANSFORMATION)
                .apply { init(Cipher.ENCRYPT_MODE, generateSecretKey(), generateInitializationVector()) }
                .doFinal(value.toByteArray(StandardCharsets.UTF_8)) else value.toByteArray(StandardCharsets.UTF_8)
        }catch (catchCryptoFailure: UnsupportedEncodingException) {
            // Only UnsupportedEncodingException falls back to plain bytes; other cipher exceptions
            // propagate to the caller.
            logger.debug(t = catchCryptoFailure) { "error encrypting value" }
            value.toByteArray(StandardCharsets.UTF_8)
        }, Base64.NO_WRAP)
    }

    /**
     * Decrypt
     *
     * Decodes the base64 value and decrypts it when encryption is available
     *
     * @param value the value to be decrypted
     * @return The decrypted string, or the decoded bytes as a string if decryption is unavailable or fails
     */

    fun decrypt(value: String?) : String {
        // Invalid base64 throws here, outside the try below.
        val bytesToDecrypt = Base64.decode(value, Base64.NO_WRAP)
        val decryptedData =  try {
            if (isEncryptionAvailable) reader.doFinal(bytesToDecrypt) else null
        } catch(catchCryptoFailure: Exception) {
            logger.debug(t = catchCryptoFailure) { "error decryption value" }
            null
        }
        // On failure the decoded bytes are returned as text, so values saved while encryption was
        // unavailable still read back.
        return (decryptedData ?: bytesToDecrypt).toString(Charset.forName(CHARACTER_SET))


    }

}

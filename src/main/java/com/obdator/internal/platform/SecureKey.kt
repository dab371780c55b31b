/*
 * Keeps a random letter key in preferences under "secure_key", encrypted by the injected
 * ISecureStoreManager and Base64-encoded, and returns it decrypted as a CharArray. The first read
 * of `secureKey` creates and stores a key through setSecureKey, and later reads decode and decrypt
 * the saved value. The secure store must still decrypt what it encrypted earlier.
 */
package com.obdator.internal.platform

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.platform.ISecureStoreManager
import com.obdator.voodoo.structure.Injection
import java.security.SecureRandom
import kotlin.io.encoding.Base64
import kotlin.random.asKotlinRandom

/**
 * Platform secure key creation and storage.
 */
internal class SecureKey constructor(
    private val preferences: Preferences) {

    private val secure by Injection.Registry.inject(ISecureStoreManager::class)
    private val logger by Injection.Registry.inject(ILogger::class)

    private fun setSecureKey(): String {
        val secureKey = preferences.getString(SECURE_KEY)

        // An empty stored string counts as missing and is replaced by a new key.
        if (secureKey.isNullOrEmpty()) {
            val generatedSecureKey =
                generateRandomSecureKey()
            val encryptedGeneratedSecureKey =
                Base64.encode(secure.encrypt(generatedSecureKey))
            logger.debug { "SecureKey: new key generated" }
            preferences.setString(SECURE_KEY, encryptedGeneratedSecureKey)
            return encryptedGeneratedSecureKey
        }
        return secureKey
    }

    val secureKey: CharArray get() {
        val secureKey = preferences.getString(SECURE_KEY)

        return if (secureKey.isNullOrEmpty()) {
            secure.decrypt(
                Base64.decode(setSecureKey())).toCharArray()
        } else {
            secure.decrypt(
                Base64.decode(secureKey)).toCharArray()
        }
    }

    private fun generateRandomSecureKey(): String {
        val allowedChars = ('A'..'Z') + ('a'..'z')
        val random = SecureRandom().asKotlinRandom()
        // Draws 116 characters, each picked by SecureRandom from the 52 letters A-Z and a-z.
        return (1..116)
            .map { allowedChars.random(random) }
            .joinToString("")
    }

    companion object {
        const val SECURE_KEY = "secure_key"
    }
}

/*
 * Stores strings in Preferences after XOR-ing them with a key and Base64-encoding the result, and
 * reverses this on read. At construction the key comes from SecureKey. If no SECURE_KEY entry
 * exists yet, values under the four known keys are first decoded with the legacy SET key and
 * rewritten with the new key. get and set then use that key for every entry.
 */
package com.obdator.internal

import com.obdator.internal.platform.Preferences
import com.obdator.internal.platform.SecureKey
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.raise
import com.obdator.voodoo.structure.Injection
import kotlin.io.encoding.Base64

public class Persistence : IPersistence {
    private val logger: ILogger by Injection.Registry.inject(ILogger::class)
    private val storage = Preferences()
    /**
     * Must stay below storage: property initializers run in declaration order, and getSecureKey
     * reads storage during construction.
     */
    private val secureKey: CharArray = getSecureKey()

    private fun getSecureKey(): CharArray {
        return if (storage.hasKey(SECURE_KEY)) { // existing installations will have a string stored at this key
            val secureKey = SecureKey(storage)
            secureKey.secureKey
        } else {
            migrateToSecureKey()
        }
    }

    private fun migrateToSecureKey(): CharArray {
        val secureKey = SecureKey(storage).secureKey
        val keys = listOf(AUTHY_STORE, STATE_KEY, EXPIRATION_KEY, KEY_BTCI_CONFIG)
        keys.forEach { key ->
            // migrate any existing values stored using the previous SET key
            val stored = storage.getString(key)
            // Absent or empty entries are skipped; each present one is decoded with SET and
            // rewritten in place under the new key.
            if (stored != null && stored.isNotEmpty()) {
                val tmp = decrypt(stored, SET.toCharArray())
                saveMigration(data = tmp, key = key, secureKey = secureKey)
                logger.debug { "Migrating to Secure keystore" }
            }
        }
        return secureKey
    }

    private fun saveMigration(data: String, secureKey: CharArray, key: String) {
        val encrypted = encrypt(data, secureKey)
        storage.setString(key, encrypted)
    }

    override fun get(key: String): Either<String, Fail> {
        val stored = storage.getString(key)
        // An empty stored string is treated like a missing key and reported as KEY_NOT_IN_STORE.
        if (stored != null && stored.isNotEmpty()) {
            return raise(decrypt(input = stored, secureKey = secureKey))
        } else {
            return Failure(Fail(Fail.CODE.KEY_NOT_IN_STORE))
        }
    }

    override fun set(key: String, data: String): Either<Boolean, Fail> {
        // There is no failure path here; after writing, the result is always true.
        val encrypted = encrypt(data, secureKey)
        storage.setString(key, encrypted)
        return raise(true)
    }

    public companion object {
        public const val SECURE_KEY: String = "secure_key"
        public const val AUTHY_STORE: String = "authy_store"
        public const val STATE_KEY: String = "state_key"
        public const val EXPIRATION_KEY: String = "expiration_key"
        public const val KEY_BTCI_CONFIG: String = "config_btci"
        public const val SET: String = "ebyHfpfcEdWyxstVCYVXrIvohcnWOwkHQkIKlZcaLOTRMVfUNwRHTwQtzMsSfFcCUwhzWOmozJaWxjmbirwRwbuucBrkZoNDCLSN"

        // returns the legacy SET key
        public fun key(): CharArray {
            return SET.toCharArray()
        }

        public fun encrypt(input: String, secureKey: CharArray): String {
            val manipulated = manipulate(input, secureKey)
            return Base64.encode(manipulated.encodeToByteArray())
        }

        public fun decrypt(input: String, secureKey: CharArray): String {
            val decoded = Base64.decode(input).decodeToString()
            return manipulate(decoded, secureKey)
        }

        /**
         * XOR with a cycling key is its own inverse, so encrypt and decrypt share this step. The
         * key index wraps by i % size: with a 3-character key, data index 4 uses key[1]. Example:
         * data code 67 XOR key code 65 gives 2, and 2 XOR 65 gives 67 again. The debug message is
         * logged in both directions.
         */
        private fun manipulate(data: String, secureKey: CharArray): String {
            val logger = Injection.Registry.get(ILogger::class)
            logger.debug { "Decrypted Secure key" }
            return buildString {
                for (i: Int in 0..data.lastIndex) {
                    append((data[i].code xor secureKey[i % secureKey.size].code).toChar())
                }
            }
        }
    }
}

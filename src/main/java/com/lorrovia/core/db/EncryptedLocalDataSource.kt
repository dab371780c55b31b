/*
 * Stores access tokens as JSON text in the encrypted Storage, using Gson with a TypeToken so the
 * generic Expirable<AccessToken> shape is written and read back whole. A single shared instance is
 * built lazily under a lock, and it holds the shared storage singleton. Reads fall back to the
 * storage's default string when the key is absent, and any parse error yields null.
 */
package com.lorrovia.core.db

import android.content.Context
import com.lorrovia.core.models.AccessToken
import com.lorrovia.core.models.Expirable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class EncryptedLocalDataSource private constructor(context: Context) : Datasource {

    private val encryptedStorage: Storage = EncryptedSharedPreferencesStorage.getInstance(context)
    private val gson = Gson()

    companion object {
        private var datasource: Datasource? = null

        @Synchronized
        fun getInstance(context: Context): Datasource {
            if (datasource == null) {
                datasource = EncryptedLocalDataSource(context)
            }

            return datasource!!
        }
    }

    override suspend fun remove(key: String): Boolean {
        return encryptedStorage.remove(key)
    }

    override fun saveAccessToken(key: String, token: Expirable<AccessToken>?) {
        // The anonymous TypeToken subclass keeps the full generic type, which a plain class
        // literal would lose to erasure.
        val type = object : TypeToken<Expirable<AccessToken>>() {}.type;
        val response = gson.toJson(token, type);
        encryptedStorage.setString(key, response)
    }

    override fun getAccessToken(key: String): AccessToken? {
        return try {
            val type = object : TypeToken<Expirable<AccessToken>>() {}.type
            val result: Expirable<AccessToken>? = gson.fromJson(this.encryptedStorage.getString(key), type)
            // Keeps only the token and drops the expiry data; getExpirableAccessToken returns the
            // wrapper.
            result?.value

        } catch (exception: Exception) {
            // Unreadable stored text is reported as no token instead of being thrown to the
            // caller.
            null
        }
    }

    override fun getExpirableAccessToken(key: String): Expirable<AccessToken>? {
        return try {
            val type = object : TypeToken<Expirable<AccessToken>>() {}.type

            gson.fromJson(this.encryptedStorage.getString(key), type)
        } catch (exception: Exception) {
            null
        }
    }
}

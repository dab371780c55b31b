/*
 * Implements Storage on an EncryptedSharedPreferences file, with keys encrypted by AES256-SIV and
 * values by AES256-GCM under a keystore master key. One shared instance is built lazily; its init
 * creates the master key first, because opening the file needs it. If opening fails with
 * GeneralSecurityException, the file contents, the file and the master key entry are removed and
 * creation is tried once more, so earlier stored values are lost. The setters write
 * asynchronously, while remove commits and reports success.
 */
package com.lorrovia.core.db

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.File
import java.security.GeneralSecurityException
import java.security.KeyStore

class EncryptedSharedPreferencesStorage private constructor(var context: Context) : Storage {

    private val preferenceName = "android-core-encrypted-preferences"
    private val sharedPreferences: SharedPreferences
    /**
     * Must be assigned before createSharedPreferences runs, which is why init sets it first.
     */
    lateinit var masterKeyAlias: MasterKey

    companion object {
        private var prefObj: Storage? = null

        @Synchronized
        fun getInstance(context: Context): Storage {
            if (prefObj == null) {
                prefObj = EncryptedSharedPreferencesStorage(context)
            }

            return prefObj!!
        }
    }

    init {
        masterKeyAlias = MasterKey.Builder(this.context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        sharedPreferences = try {
            createSharedPreferences()
        } catch (e: GeneralSecurityException) {
            Log.d(
                EncryptedSharedPreferencesStorage::class.java.name,
                "EncryptedSharedPref: Error occurred while create shared pref=$e"
            )
            // Wipes the old data and key, then retries; a second failure is not caught and leaves
            // init by throwing.
            deleteSharedPreferences()
            createSharedPreferences()
        }
    }

    private fun clearSharedPreference() {
        // Opens the same file name as plain SharedPreferences and clears it, so the entries are
        // removed without being decrypted.
        this.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit().clear().apply()
    }

    private fun createSharedPreferences(): SharedPreferences {
        val encryptedSharedPreferences = EncryptedSharedPreferences.create(
            this.context,
            this.preferenceName,
            this.masterKeyAlias,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        return encryptedSharedPreferences
    }

    private fun deleteSharedPreferences() {
        try {
            // The standard shared_prefs XML location, taken from the parent of the app's filesDir.
            val fileSP = File("${context.filesDir.parent}/shared_prefs/$preferenceName.xml")
            clearSharedPreference()
            if (fileSP.exists()) {
                val result = fileSP.delete()
                Log.d(
                    EncryptedSharedPreferencesStorage::class.java.name,
                    "EncryptedSharedPref: Shared pref file deleted=$result; path=${fileSP.absolutePath}"
                )
            } else {
                Log.d(
                    EncryptedSharedPreferencesStorage::class.java.name,
                    "EncryptedSharedPref: Shared pref file non-existent; path=${fileSP.absolutePath}"
                )
            }
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            // Deletes the keystore entry under MasterKey's default alias, the alias the builder in
            // init uses.
            keyStore.deleteEntry("_androidx_security_master_key_")
        } catch (e: Exception) {
            // Failures here are only logged, so init still goes on to the retry.
            Log.d(
                EncryptedSharedPreferencesStorage::class.java.name,
                "EncryptedSharedPref:  Error occurred while trying to reset shared pref=$e"
            )
        }
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return this.sharedPreferences.getBoolean(key, defaultValue)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return this.sharedPreferences.getInt(key, defaultValue)
    }

    override fun getString(key: String, defaultValue: String): String {
        return this.sharedPreferences.getString(key, defaultValue)!!

    }

    override suspend fun remove(key: String): Boolean {
        // commit writes synchronously and returns whether it succeeded, unlike apply in the
        // setters.
        return this.sharedPreferences.edit().remove(key).commit()
    }

    override fun setBoolean(key: String, value: Boolean) {
        val editor = this.sharedPreferences.edit()
        editor.putBoolean(key, value)
        // apply updates memory at once and writes to disk in the background, with no result.
        editor.apply()
    }

    override fun setInt(key: String, value: Int) {
        val editor = this.sharedPreferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    override fun setString(key: String, value: String) {
        val editor = this.sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }
}

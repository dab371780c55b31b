package com.obdator.wsam.core.components

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import androidx.sqlite.db.SupportSQLiteOpenHelper

import com.obdator.internal.platform.application

import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

import java.security.SecureRandom

/**
 * The key of the app's encrypted databases: a random passphrase made on the first start and kept in
 * encrypted preferences (their master key lives in the Android keystore). [init] runs at the app's
 * start; [getFactory] hands the databases an open helper that opens them with that passphrase.
 */
object DBEncryptionUtil {
    private const val PREFS_NAME = "db_encryption"
    private const val KEY_PASSPHRASE = "db_passphrase"
    private const val PASSPHRASE_BYTES = 32

    @Volatile
    private var passphrase: ByteArray? = null

    /**
     * Loads the passphrase, making and storing it when there is none yet. Blocks on the keystore,
     * so it runs off the main thread.
     */
    @Synchronized
    fun init(context: Context) {
        if (passphrase != null) return
        val prefs = encryptedPrefs(context.applicationContext)
        val stored = prefs.getString(KEY_PASSPHRASE, null)
        passphrase = if (stored != null) {
            Base64.decode(stored, Base64.NO_WRAP)
        } else {
            ByteArray(PASSPHRASE_BYTES).also {
                SecureRandom().nextBytes(it)
                prefs.edit().putString(KEY_PASSPHRASE, Base64.encodeToString(it, Base64.NO_WRAP)).commit()
            }
        }
    }

    /**
     * The open helper factory for an encrypted database; a database opened before the start's
     * [init] has finished loads the passphrase here.
     */
    fun getFactory(): SupportSQLiteOpenHelper.Factory {
        init(application)
        return SupportOpenHelperFactory(passphrase!!)
    }

    private fun encryptedPrefs(context: Context): SharedPreferences {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        return EncryptedSharedPreferences.create(
            context,
            PREFS_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }
}

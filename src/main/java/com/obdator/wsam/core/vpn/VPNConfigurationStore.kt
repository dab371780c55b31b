/*
 * Persists one VPN configuration as encrypted text in a Preferences DataStore. Saving serializes
 * the config to JSON, encrypts it with a Tink AEAD primitive and stores the Base64 ciphertext
 * under one key, and reading reverses those steps on the current snapshot. The primitive is built
 * on first use from a keyset that Tink keeps in shared preferences, wrapped by an Android Keystore
 * master key. Save failures are rethrown, while read failures yield null.
 */
package com.obdator.wsam.core.vpn

import android.content.Context
import android.util.Base64

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.vpn.model.VpnConfigResponse

import java.security.GeneralSecurityException

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json

class VPNConfigurationStore(
    private val context: Context
) : IVpnConfigurationStore {

    private val logger: ILogger by Injection.Registry.inject(ILogger::class)

    companion object {
        private const val KEY_NAME = "vpn_keys"
        private const val SAFE_LOCATION = "android-keystore://vpn_safe"
        private const val SETTINGS_FILE = "vpn_settings"
    }

    /**
     * Unknown JSON fields are ignored, so stored data carrying extra fields still decodes.
     */
    internal val converter = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Built on the first save or read; if setup throws, lazy keeps no value and the next access
     * tries again.
     */
    private val protector: Aead by lazy {
        try {
            AeadConfig.register()
            // Loads the keyset from the preferences file, or generates a new AES-256-GCM keyset
            // and saves it there if none exists.
            AndroidKeysetManager.Builder()
                .withSharedPref(context, KEY_NAME, SETTINGS_FILE)
                .withKeyTemplate(KeyTemplates.get("AES256_GCM"))
                .withMasterKeyUri(SAFE_LOCATION)
                .build()
                .keysetHandle
                .getPrimitive(RegistryConfiguration.get(), Aead::class.java)
        } catch (e: GeneralSecurityException) {
            throw RuntimeException("Cannot set up VPN data protection", e)
        }
    }

    internal val vpnDataKey = stringPreferencesKey("vpn_config")

    override suspend fun saveVpnConfig(config: VpnConfigResponse) {
        try {
            // Encrypt all credentials together using Tink AEAD (AES-256-GCM)
            val jsonData = converter.encodeToString(VpnConfigResponse.serializer(), config)
            // No associated data is bound, so decryption in getVpnConfig must also pass null.
            val encryptedBytes = protector.encrypt(jsonData.toByteArray(Charsets.UTF_8), null)
            // Base64 turns the ciphertext bytes into text that a string preference can hold.
            val encoded = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)

            context.vpnStorage.edit { preferences ->
                preferences[vpnDataKey] = encoded
            }

            logger.debug { "[VPN_CREDS] VPN credentials saved successfully" }
        } catch (e: GeneralSecurityException) {
            logger.error(e) { "[VPN_CREDS] Failed to encrypt VPN credentials for storage" }
            throw RuntimeException("Cannot protect VPN data", e)
        } catch (e: Exception) {
            logger.error(e) { "[VPN_CREDS] Failed to persist VPN credentials" }
            throw RuntimeException("Cannot persist VPN data", e)
        }
    }

    override suspend fun getVpnConfig(): VpnConfigResponse? {
        return try {
            // map transforms each snapshot and first() stops after the current one, so this is a
            // one-time read.
            context.vpnStorage.data.map { preferences ->
                val encoded = preferences[vpnDataKey] ?: return@map null

                try {
                    val encryptedBytes = Base64.decode(encoded, Base64.DEFAULT)
                    val json = protector.decrypt(encryptedBytes, null).toString(Charsets.UTF_8)
                    // JSON errors become null here without logging, so the catch branches below
                    // see decryption and Base64 failures.
                    runCatching { converter.decodeFromString(VpnConfigResponse.serializer(), json) }
                        .getOrNull()
                } catch (e: GeneralSecurityException) {
                    logger.warn { "[VPN_CREDS] Failed to decrypt cached VPN credentials: ${e.message}" }
                    null
                } catch (e: Exception) {
                    logger.warn { "[VPN_CREDS] Failed to deserialize cached VPN credentials: ${e.message}" }
                    null
                }
            }.first()
        } catch (e: Exception) {
            logger.warn { "[VPN_CREDS] Failed to read VPN credentials from storage: ${e.message}" }
            null
        }
    }

    /**
     * Removes only the stored config; the Tink keyset stays in its own preferences file.
     */
    override suspend fun deleteVpnConfig() {
        context.vpnStorage.edit { preferences ->
            preferences.remove(vpnDataKey)
        }
    }
}

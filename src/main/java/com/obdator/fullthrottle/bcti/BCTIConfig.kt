/*
 * Holds the OEM and device identifiers in a serializable data class and loads or creates them from
 * persistence. generate reads the JSON stored under one key and decodes it when the read succeeds;
 * otherwise it builds an instance with the default identifiers and stores it through persist
 * before returning it. Persistence and logger come from the injection registry, so both must be
 * registered before either method runs.
 */
package com.obdator.fullthrottle.bcti

import com.obdator.internal.IPersistence
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.structure.Injection
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class BCTIConfig
(
    override var oemId: String = DEFAULT_BCTI_OEM_KEY,
    override var deviceId: String = DEFAULT_BCTI_DEVICE_KEY,
) : IBCTIConfig
{
    companion object
    {
        private const val DEFAULT_BCTI_OEM_KEY = "WebrootMobile"
        private const val DEFAULT_BCTI_DEVICE_KEY = "WM-Server"
        // Storage key shared by generate and persist for the JSON form.
        private const val KEY_BTCI_CONFIG = "config_btci"

        private val persistence: IPersistence by Injection.Registry.inject(IPersistence::class)
        private val logger: ILogger by Injection.Registry.inject(ILogger::class)

        fun generate() : BCTIConfig
        {
            val previousConfig = persistence.get(KEY_BTCI_CONFIG)

            return if (previousConfig is Success)
            {
                // A stored value that does not decode throws here instead of falling back to the
                // defaults.
                Json.decodeFromString<BCTIConfig>(previousConfig.value)
            }
            else
            {
                BCTIConfig().also { persist(it) }
            }
        }

        // Always reports false; the outcome of the store is only logged on failure
        fun persist(configuration: BCTIConfig): Boolean {
            val serializedConfig = Json.encodeToString(configuration)

            persistence
                .set(KEY_BTCI_CONFIG, serializedConfig)
                .then()
                {
                    true
                }
                .onFail()
                { error ->
                    logger.error()
                    {
                        "BCTIConfig persist SET error: $KEY_BTCI_CONFIG -- $error"
                    }
                }
            return false
        }
    }
}

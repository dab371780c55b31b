/*
 * Keeps a single configuration record behind an in-memory cache. fetch returns the cached value;
 * otherwise it loads the row stored under the fixed key, and otherwise it builds a new record with
 * fresh random identifiers. fetch caches a newly built record but does not store it, so persist
 * must be called to save it. persist updates or inserts depending on whether that key already
 * exists, then refreshes the cache, while clear deletes every row and drops the cache.
 */
package com.obdator.sdk.internal.storage

import android.content.Context
import android.provider.Settings
import com.obdator.sdk.data.Detection

internal class ConfigurationStorage(

    val context: Context,
    clsConfigurationDAO: Class<ConfigurationDAO> = ConfigurationDAO::class.java

) : Persistence<ConfigurationDAO>(
    context, clsConfigurationDAO, ConfigurationDAO.serializer(), ConfigurationDAO::systemInfoId
), IConfigurationStorage {

    /**
     * Null until the first fetch or persist, and again after clear; once it is set, fetch no
     * longer reads storage.
     */
    private var cache: ConfigurationDAO? = null

    override fun fetch(): ConfigurationDAO {

        cache?.let {
            return it
        }

        var systemInfo = retrieve(SYS_INFO_ID_CONST).firstOrNull()

        if (systemInfo == null) {
            systemInfo = createSysInfo()
        }

        cache = systemInfo
        return systemInfo

    }

    fun createSysInfo(): ConfigurationDAO {
        return ConfigurationDAO().apply {
            skyMd1 = generateMid()
            skyMd2 = generateMid()
            skyMd3 = generateMid()
            systemGUID = generateDeviceId(context)
        }
    }

    fun clear() {
        deleteAll()
        cache = null
    }

    override fun persist(systemInfo: ConfigurationDAO) {
        if (retrieve(SYS_INFO_ID_CONST).isNotEmpty()) {
            update(systemInfo)
        } else {
            insert(systemInfo)
        }
        cache = systemInfo
    }

    override fun generateMid() = generateMidUnique()

    companion object {

        const val MID_LENGTH = 32

        // Fixed key of the single stored configuration record
        const val SYS_INFO_ID_CONST = "83482726384832842300e73437"

        fun generateDeviceId(context: Context): String =
            try {
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (npe: Exception) {
                Detection.generateUniqueId()
            }

        fun generateMidUnique(): String {
            // Keeps the first 32 characters and throws if the generated id is shorter than that.
            return Detection.generateUniqueId().substring(startIndex = 0, endIndex = MID_LENGTH)
        }

    }

}

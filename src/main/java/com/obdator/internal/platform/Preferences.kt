/*
 * Reads and writes strings and booleans in a private SharedPreferences file named by the
 * constructor argument. It opens that file through `application`, so it must be built after
 * AppContextProvider has stored the context. Writes use apply(), which updates memory at once and
 * saves to disk in the background.
 */
package com.obdator.internal.platform

import android.content.Context
import android.content.SharedPreferences

/**
 * Wrapper for shared preferences.
 */
@Suppress("unused")
internal class Preferences constructor(name: String? = null) {
    private val sharedPreferences: SharedPreferences =
        application.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun setString(key: String, value: String) =
        sharedPreferences.edit().putString(key, value).apply()

    /**
     * Returns null for an absent key, so a stored empty string stays distinguishable from no
     * value.
     */
    fun getString(key: String) =
        if (hasKey(key)) sharedPreferences.getString(key, "") else null

    fun setBoolean(key: String, value: Boolean) =
        sharedPreferences.edit().putBoolean(key, value).apply()

    /**
     * An absent key reads as false.
     */
    fun getBoolean(key: String) =
        sharedPreferences.getBoolean(key, false)

    fun hasKey(key: String): Boolean =
        sharedPreferences.contains(key)

    fun clear() = sharedPreferences
        .edit()
        .clear()
        .apply()

    fun remove(key: String) {
        if (hasKey(key))
            sharedPreferences
                .edit()
                .remove(key)
                .apply()
    }
}

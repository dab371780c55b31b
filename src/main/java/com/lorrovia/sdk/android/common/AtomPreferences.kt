/*
 * Keeps SDK state in one shared preferences file: the notification, connection details and VPN
 * properties as Gson JSON strings, plus the last country and a protocol timestamp as plain values.
 * init must run first, because until the file is opened every getter returns null or 0 and every
 * write is dropped. The typed getters and savers go through the private parse and save helpers,
 * which build a Gson TypeToken from the reified type. Exceptions are caught, so callers get null
 * or no effect instead of an error.
 */
package com.lorrovia.sdk.android.common

import android.content.Context
import android.content.SharedPreferences

import com.lorrovia.core.models.AtomNotification
import com.lorrovia.sdk.android.ConnectionDetails
import com.lorrovia.sdk.android.VPNProperties
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal object AtomPreferences {

    private var preferences: SharedPreferences? = null

    private const val ATOM_NOTIFICATION = "atom_notification"
    private const val ATOM_CONNECTION_DETAILS = "atom_connection_details"
    private const val ATOM_VPN_PROPERTIES = "atom_vpn_properties"
    private const val USER_LAST_COUNTRY = "user_last_country"
    private const val LAST_SUCCESSFUL_DIALED_PROTOCOL_TIMESTAMP = "last_successful_dialed_protocol_timestamp"

    private val gson = Gson()

    fun init(context: Context) {
        // The file name is the app's package name plus a fixed suffix, so each app that embeds the
        // SDK gets its own file.
        preferences =
            context.getSharedPreferences(context.packageName + "_atom_common_pref", Context.MODE_MULTI_PROCESS)
    }

    fun getAtomNotification(): AtomNotification? {
        return try {
            parse<AtomNotification>(ATOM_NOTIFICATION)
        } catch (e: Exception) {
            null
        }
    }

    fun getConnectionDetails(): ConnectionDetails? {
        return try {
            parse<ConnectionDetails>(ATOM_CONNECTION_DETAILS)
        } catch (e: Exception) {
            null
        }
    }

    fun getLastSuccessfulDialedProtocolTimestamp(): Long {
        // 0 doubles as the "unset" value, matching the reset done in
        // AtomValidations.clearUseLastSuccessfulDialedProtocol.
        return preferences?.getLong(LAST_SUCCESSFUL_DIALED_PROTOCOL_TIMESTAMP, 0L) ?: 0L
    }

    fun getUserLastCountry(): String? = preferences?.getString(USER_LAST_COUNTRY, null)

    fun getVPNProperties(): VPNProperties? {
        return try {
            parse<VPNProperties>(ATOM_VPN_PROPERTIES)
        } catch (e: Exception) {
            null
        }
    }

    fun saveAtomNotification(notification: AtomNotification) {
        try {
            save(ATOM_NOTIFICATION, notification)
        } catch (e: Exception) {

        }
    }

    fun saveConnectionDetails(connectionDetails: ConnectionDetails?) {
        try {
            save(ATOM_CONNECTION_DETAILS, connectionDetails)
        } catch (e: Exception) {

        }
    }

    fun saveUserLastCountry(country: String?) {
        preferences?.edit()?.let { editor ->
            editor.putString(USER_LAST_COUNTRY, country)
            editor.apply()
        }
    }

    fun saveVPNProperties(vpnProperties: VPNProperties?) {
        try {
            save(ATOM_VPN_PROPERTIES, vpnProperties)
        } catch (e: Exception) {

        }
    }

    fun updateLastSuccessfulDialedProtocolTimestamp(timestamp: Long) {
        preferences?.edit()?.let { editor ->
            editor.putLong(LAST_SUCCESSFUL_DIALED_PROTOCOL_TIMESTAMP, timestamp)
            editor.apply()
        }
    }

    private inline fun <reified T> parse(key: String): T? {
        return try {
            val type = object : TypeToken<T>() {}.type
            // A missing key yields a null string, which Gson turns into a null result rather than
            // an error.
            gson.fromJson<T>(preferences?.getString(key, null), type).also {
                logD("$key: $it")
            }
        } catch (e: Exception) {
            null
        }
    }

    private inline fun <reified T> save(key: String, data: T?) {
        try {
            val type = object : TypeToken<T>() {}.type
            // A null value is written as the JSON literal null, which parse reads back as null;
            // apply writes the change to disk asynchronously.
            preferences?.edit()?.putString(key, gson.toJson(data, type))?.apply()
        } catch (e: Exception) {
        }
    }
}

/*
 * Persists VPN session data in a preferences DataStore. The last session is stored as one JSON
 * object, up to five recent locations as a JSON list, and favorite locations as a JSON list of
 * identifier strings. Reads take one snapshot with data.first(), and writes go through edit, using
 * one shared Json instance. Adding or removing a recent connection or favorite loads the whole
 * list, changes it in memory and writes it all back. Every public method catches exceptions, logs
 * them, and returns null, an empty collection or false instead of throwing.
 */
package com.obdator.wsam.core.vpn

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import com.lorrovia.core.models.City
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.vpn.model.VpnSessionData

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The preferencesDataStore delegate provides one DataStore instance for this file name, and all
 * three keys below share it.
 */
internal val Context.vpnSessionStorage: DataStore<Preferences> by preferencesDataStore(name = "vpn_session_storage")

@OptIn(ExperimentalSerializationApi::class)
class VpnSessionStore(private val context: Context) : IVpnSessionStore {
    companion object {
        /**
         * Caps the recent list: addRecentConnection keeps the newest entries and drops any past
         * this count.
         */
        private const val MAX_RECENT_CONNECTIONS = 5
        private const val KEY_LAST_SESSION = "last_vpn_session"
        private const val KEY_RECENT_CONNECTIONS = "recent_vpn_connections"
        private const val KEY_FAVORITE_LOCATIONS = "favorite_vpn_locations"
    }

    private val logger: ILogger by Injection.Registry.inject(ILogger::class)

    // ignoreUnknownKeys lets stored JSON with extra fields still decode. encodeDefaults writes
    // fields even when they hold their default values.
    private val json = Json {
        ignoreUnknownKeys = true
        @OptIn(ExperimentalSerializationApi::class)
        encodeDefaults = true
    }

    private val sessionKey = stringPreferencesKey(KEY_LAST_SESSION)
    private val recentConnectionsKey = stringPreferencesKey(KEY_RECENT_CONNECTIONS)
    private val favoriteLocationsKey = stringPreferencesKey(KEY_FAVORITE_LOCATIONS)

    /**
     * Stores the last VPN session data.
     */
    override suspend fun saveLastSession(session: VpnSessionData) {
        try {
            // Encoding runs before edit, so a serialization failure leaves the stored session
            // unchanged.
            val sessionJson = json.encodeToString(session)

            context.vpnSessionStorage.edit { prefs ->
                prefs[sessionKey] = sessionJson
            }
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to save Last Session data ${e.message}" }
        }
    }

    /**
     * Retrieves the last VPN session data, or null if none is stored or it can't be read.
     */
    override suspend fun getLastSession(): VpnSessionData? {
        return try {
            // Reads a single snapshot with first(). A stored value that fails to decode becomes
            // null through runCatching and never reaches the outer catch, so corrupt data looks
            // the same as no data.
            context.vpnSessionStorage.data.map { prefs ->
                prefs[sessionKey]?.let { sessionJson ->
                    runCatching { json.decodeFromString<VpnSessionData>(sessionJson) }.getOrNull()
                }
            }.first()
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to retrieve Last Session data ${e.message}" }
            null
        }
    }

    /**
     * Clears the last session data.
     */
    override suspend fun clearLastSession() {
        try {
            context.vpnSessionStorage.edit { prefs ->
                prefs.remove(sessionKey)
            }
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to clear Last Session data ${e.message}" }
        }
    }

    override suspend fun addRecentConnection(location: Location) {
        try {
            val connections = getRecentConnectionsList()
            val country = location.country?.name
            // A location without a country ISO code is not recorded, because this return skips the
            // write. The country and city names may be null.
            val countryIso = location.country?.isoCode ?: return
            val cityName = location.city?.name

            val newConnection = RecentConnection(country, countryIso, cityName)
            // Puts the new entry first and removes any older entry with the same ISO code and city
            // name; the country name is not compared. For example, stored [FR/Paris, DE/no city]
            // plus DE/no city gives [DE/no city, FR/Paris]. take then drops the oldest entries
            // beyond five.
            val updatedConnections = (listOf(newConnection) + connections.filter { 
                !(it.countryIsoCode == newConnection.countryIsoCode && it.cityName == newConnection.cityName)
            }).take(MAX_RECENT_CONNECTIONS)

            // The whole list is encoded as one JSON string and replaces the previous value.
            val connectionsJson = json.encodeToString(ListSerializer(RecentConnection.serializer()), updatedConnections)
            context.vpnSessionStorage.edit { prefs ->
                prefs[recentConnectionsKey] = connectionsJson
            }
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to add recent connection ${e.message}" }
        }
    }

    override suspend fun getRecentConnections(): List<Location> {
        return try {
            getRecentConnectionsList().mapNotNull { recentConnection ->
                try {
                    // Rebuilds a Location holding only the country name, ISO code and, when
                    // stored, the city name. All other fields are left as the constructors set
                    // them.
                    Location().apply {
                        country = Country().apply {
                            name = recentConnection.countryName
                            isoCode = recentConnection.countryIsoCode
                        }
                        recentConnection.cityName?.let { cityName ->
                            city = City().apply {
                                name = cityName
                            }
                        }
                    }
                } catch (e: Exception) {
                    logger.error { "[VPN] Error converting recent connection to Location: ${e.message}" }
                    // Returning null drops just this entry through mapNotNull, so the rest of the
                    // list still comes back.
                    null
                }
            }
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to retrieve recent connections ${e.message}" }
            emptyList()
        }
    }

    override suspend fun clearRecentConnections() {
        try {
            context.vpnSessionStorage.edit { prefs ->
                prefs.remove(recentConnectionsKey)
            }
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to clear recent connections ${e.message}" }
        }
    }

    private suspend fun getRecentConnectionsList(): List<RecentConnection> {
        return try {
            // A missing key and undecodable JSON both produce an empty list.
            context.vpnSessionStorage.data.map { prefs ->
                prefs[recentConnectionsKey]?.let { connectionsJson ->
                    runCatching {
                        json.decodeFromString(ListSerializer(RecentConnection.serializer()), connectionsJson)
                    }.getOrNull()
                } ?: emptyList()
            }.first()
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to retrieve recent connections list ${e.message}" }
            emptyList()
        }
    }

    override suspend fun addFavoriteLocation(location: Location) {
        try {
            val countryIso = location.country?.isoCode ?: return
            val cityName = location.city?.name
            // Identifiers are "ISO:City", or just "ISO" when there is no city; for example, FR
            // with Paris becomes "FR:Paris". removeFavoriteLocation and isFavorite build the same
            // string and must match this format.
            val identifier = if (cityName != null) {
                "$countryIso:$cityName"
            } else {
                countryIso
            }

            // Because favorites form a set, adding an existing identifier changes nothing, though
            // the set is still written back.
            val favorites = getFavoriteLocationsList().toMutableSet()
            favorites.add(identifier)
            saveFavoritesList(favorites)
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to add favorite location ${e.message}" }
        }
    }

    override suspend fun removeFavoriteLocation(location: Location) {
        try {
            val countryIso = location.country?.isoCode ?: return
            val cityName = location.city?.name
            val identifier = if (cityName != null) {
                "$countryIso:$cityName"
            } else {
                countryIso
            }

            val favorites = getFavoriteLocationsList().toMutableSet()
            // Removing an identifier that is not stored leaves the set unchanged but still
            // rewrites it.
            favorites.remove(identifier)
            saveFavoritesList(favorites)
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to remove favorite location ${e.message}" }
        }
    }

    override suspend fun getFavoriteIsoCodes(): Set<String> {
        return try {
            // Keeps the text before the first colon, so "FR:Paris" and "FR" both give "FR" and
            // merge into one entry of the result set.
            getFavoriteLocationsList().map { identifier ->
                identifier.substringBefore(":")
            }.toSet()
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to get favorite ISO codes ${e.message}" }
            emptySet()
        }
    }

    override suspend fun getFavoriteIdentifiers(): Set<String> {
        return try {
            getFavoriteLocationsList()
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to get favorite identifiers ${e.message}" }
            emptySet()
        }
    }

    override suspend fun isFavorite(location: Location): Boolean {
        return try {
            // This return leaves isFavorite with false directly, without running the lookup.
            val countryIso = location.country?.isoCode ?: return false
            val cityName = location.city?.name
            val identifier = if (cityName != null) {
                "$countryIso:$cityName"
            } else {
                countryIso
            }
            getFavoriteLocationsList().contains(identifier)
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to check if location is favorite ${e.message}" }
            false
        }
    }

    private suspend fun getFavoriteLocationsList(): Set<String> {
        return try {
            context.vpnSessionStorage.data.map { prefs ->
                prefs[favoriteLocationsKey]?.let { favoritesJson ->
                    runCatching { json.decodeFromString<List<String>>(favoritesJson) }.getOrNull()?.toSet()
                } ?: emptySet()
            }.first()
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to retrieve favorite locations list ${e.message}" }
            emptySet()
        }
    }

    private suspend fun saveFavoritesList(favorites: Set<String>) {
        try {
            // The set is turned into a list so it encodes as a JSON array, matching the
            // List<String> decode in getFavoriteLocationsList.
            val favoritesJson = json.encodeToString(favorites.toList())
            context.vpnSessionStorage.edit { prefs ->
                prefs[favoriteLocationsKey] = favoritesJson
            }
        } catch (e: Exception) {
            logger.error { "[VPN] Unable to save favorite locations list ${e.message}" }
        }
    }
}

/*
 * Declares suspending storage for the last VPN session, recently used locations and favorite
 * locations; the interface itself sets no ordering, size limit or persistence format.
 */
package com.obdator.wsam.core.vpn

import com.lorrovia.core.models.Location
import com.obdator.wsam.core.vpn.model.VpnSessionData

interface IVpnSessionStore {
    suspend fun saveLastSession(session: VpnSessionData)
    suspend fun getLastSession(): VpnSessionData?
    suspend fun clearLastSession()

    suspend fun addRecentConnection(location: Location)
    suspend fun getRecentConnections(): List<Location>
    suspend fun clearRecentConnections()

    suspend fun addFavoriteLocation(location: Location)
    suspend fun removeFavoriteLocation(location: Location)
    /**
     * Favorites come back as plain string sets, not Location objects.
     */
    suspend fun getFavoriteIdentifiers(): Set<String>
    suspend fun getFavoriteIsoCodes(): Set<String>
    suspend fun isFavorite(location: Location): Boolean
}

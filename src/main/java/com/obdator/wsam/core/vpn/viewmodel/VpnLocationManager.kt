/*
 * Keeps the VPN location screen's state as read-only StateFlows backed by private mutable flows:
 * favorite identifiers, a one-shot snackbar text, recent connections, the search text and the
 * selected tab. Store-backed operations launch a coroutine on the supplied scope, call the
 * injected session store, then republish what the store returns, logging exceptions instead of
 * throwing them. setViewModelScope must run before any load, toggle or save call, and setContext
 * must run before toggleFavorite.
 */
package com.obdator.wsam.core.vpn.viewmodel

import android.content.Context
import com.lorrovia.core.models.Location
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.R
import com.obdator.wsam.core.vpn.IVpnSessionStore
import com.obdator.wsam.core.vpn.view.VpnSearchTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Implementation of VPN location management (favorites, recent connections).
 *
 * This manager handles:
 * - Favorite locations with snackbar notifications
 * - Recent connection history
 */
class VpnLocationManager : IVpnLocationManager {

    /**
     * Read outside the coroutine in every launching method, so an unset scope throws
     * UninitializedPropertyAccessException straight to the caller.
     */
    private lateinit var scope: CoroutineScope
    /**
     * Read only inside toggleFavorite's try block, so an unset context is caught and logged, and
     * no snackbar appears.
     */
    private lateinit var context: Context

    private val sessionStore by Injection.Registry.inject(IVpnSessionStore::class)
    private val logger by Injection.Registry.inject(ILogger::class)

    // Favorites
    private val _favoriteIdentifiers = MutableStateFlow<Set<String>>(emptySet())
    override val favoriteIdentifiers: StateFlow<Set<String>> = _favoriteIdentifiers.asStateFlow()

    // Snackbar for user feedback
    private val _snackbarMessage = MutableStateFlow<String?>(null)
    override val snackbarMessage: StateFlow<String?> = _snackbarMessage.asStateFlow()

    // Recent connections
    private val _recentConnections = MutableStateFlow<List<Location>>(emptyList())
    override val recentConnections: StateFlow<List<Location>> = _recentConnections.asStateFlow()

    // Search and Tab State
    private val _searchQuery = MutableStateFlow("")
    override val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _selectedTab = MutableStateFlow(VpnSearchTab.All)
    override val selectedTab: StateFlow<VpnSearchTab> = _selectedTab.asStateFlow()

    /** Sets the view model scope for coroutine operations. */
    override fun setViewModelScope(scope: CoroutineScope) {
        this.scope = scope
    }

    /** Sets the context for localized messages. */
    override fun setContext(context: Context) {
        this.context = context
    }

    /**
     * StateFlow skips values equal to the current one, so showing the same message twice in a row
     * needs this reset to null in between.
     */
    override fun clearSnackbarMessage() {
        _snackbarMessage.value = null
    }

    override fun loadFavorites() {
        scope.launch {
            try {
                val favorites = sessionStore.getFavoriteIdentifiers()
                _favoriteIdentifiers.value = favorites
                logger.debug { "[VPN] Loaded ${favorites.size} favorite locations: $favorites" }
            } catch (e: Exception) {
                logger.error { "[VPN] Failed to load favorites: ${e.message}" }
            }
        }
    }

    override fun toggleFavorite(location: Location) {
        scope.launch {
            try {
                // Favorite status is asked of the store, not of the cached set, so a stale set
                // cannot make this add a location that is already a favorite.
                val isFavorite = sessionStore.isFavorite(location)
                // With a city it yields e.g. "Paris, FR", without one the country name, and with
                // neither an empty string.
                val locationName = if (location.city?.name != null) {
                    "${location.city?.name}, ${location.country?.isoCode}"
                } else {
                    location.country?.name ?: ""
                }

                if (isFavorite) {
                    // Remove from favorites
                    sessionStore.removeFavoriteLocation(location)
                    _snackbarMessage.value = context.getString(R.string.vpn_removed_from_favorites, locationName)
                    logger.debug { "[VPN] Removed from favorites: ${location.country?.name}${location.city?.name?.let { " - $it" } ?: ""}" }
                } else {
                    // Add to favorites
                    sessionStore.addFavoriteLocation(location)
                    _snackbarMessage.value = context.getString(R.string.vpn_added_to_favorites, locationName)
                    logger.debug { "[VPN] Added to favorites: ${location.country?.name}${location.city?.name?.let { " - $it" } ?: ""}" }
                }

                // Reload favorites
                loadFavorites()
            } catch (e: Exception) {
                logger.error { "[VPN] Failed to toggle favorite: ${e.message}" }
            }
        }
    }

    /**
     * Uses the in-memory set, so it is empty until a loadFavorites coroutine has completed.
     */
    override fun getFavoriteCountryIsoCodes(): Set<String> {
        // Each identifier keeps its text before the first ":" ("US:nyc" gives "US"); one without
        // ":" is kept whole, and toSet merges repeats.
        return _favoriteIdentifiers.value
            .map { it.substringBefore(":") } // Extract country code from the identifier
            .toSet()
    }

    override fun loadRecentConnections() {
        scope.launch {
            try {
                val connections = sessionStore.getRecentConnections()
                _recentConnections.value = connections
                logger.debug { "[VPN] Loaded ${connections.size} recent connections" }
            } catch (e: Exception) {
                logger.error { "[VPN] Failed to load recent connections: ${e.message}" }
            }
        }
    }

    override fun saveToRecentConnections(location: Location) {
        scope.launch {
            try {
                sessionStore.addRecentConnection(location)

                // Reload recent connections
                val connections = sessionStore.getRecentConnections()
                _recentConnections.value = connections

                logger.debug { "[VPN] Saved recent connection: ${location.country?.name}${location.city?.name?.let { " - $it" } ?: ""}" }
            } catch (e: Exception) {
                logger.error { "[VPN] Failed to save recent connection: ${e.message}" }
            }
        }
    }

    /**
     * Only stores the text and does no filtering, so consumers must combine it with the location
     * lists themselves.
     */
    override fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }

    override fun selectTab(tab: VpnSearchTab) {
        _selectedTab.value = tab
    }
}

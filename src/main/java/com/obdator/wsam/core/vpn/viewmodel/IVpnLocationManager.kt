package com.obdator.wsam.core.vpn.viewmodel

import android.content.Context
import com.lorrovia.core.models.Location
import com.obdator.wsam.core.vpn.view.VpnSearchTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Interface for managing VPN location data including search, tabs, favorites, and recent connections.
 */
internal interface IVpnLocationManager {
    /**
     * StateFlow emitting the current search query string.
     */
    val searchQuery: StateFlow<String>

    /**
     * StateFlow emitting the currently selected search tab.
     */
    val selectedTab: StateFlow<VpnSearchTab>

    /**
     * StateFlow emitting the set of favorite location identifiers.
     */
    val favoriteIdentifiers: StateFlow<Set<String>>

    /**
     * StateFlow emitting the list of recent VPN connections.
     */
    val recentConnections: StateFlow<List<Location>>

    /**
     * StateFlow emitting user-facing snackbar messages.
     */
    val snackbarMessage: StateFlow<String?>

    /**
     * Returns a set of ISO country codes that represent user's favorite countries.
     */
    fun getFavoriteCountryIsoCodes(): Set<String>

    /**
     * Sets the ViewModel scope for coroutine management.
     * Must be called before using coroutine-based operations.
     *
     * @param scope The CoroutineScope to use for coroutine operations
     */
    fun setViewModelScope(scope: CoroutineScope)

    /**
     * Sets the application context for context-dependent operations.
     *
     * @param context The application context
     */
    fun setContext(context: Context)

    /**
     * Loads persisted recent VPN connections into the StateFlow.
     */
    fun loadRecentConnections()

    /**
     * Loads persisted favorite locations into the StateFlow.
     * Call this to synchronize UI state with persisted data.
     */
    fun loadFavorites()

    /**
     * Updates the search query for filtering locations.
     *
     * @param query The new search query string
     */
    fun updateSearchQuery(query: String)

    /**
     * Selects a different search tab.
     *
     * @param tab The VpnSearchTab to select
     */
    fun selectTab(tab: VpnSearchTab)

    /**
     * Toggles the favorite status of a location.
     * Adds to favorites if not present, removes if already favorited.
     *
     * @param location The location to toggle favorite status
     */
    fun toggleFavorite(location: Location)

    /**
     * Saves a location to recent connections.
     *
     * @param location The location to save to recent connections
     */
    fun saveToRecentConnections(location: Location)

    /**
     * Clears the snackbar message.
     * Should be called after the message has been displayed to prevent re-showing.
     */
    fun clearSnackbarMessage()
}

/*
 * Loads VPN server data from the SDK as a chain of callbacks: protocols first, then optimized
 * countries, after which a ping of those countries and a city fetch start back to back, and a
 * finished ping (success or failure) triggers the recommended-location fetch. Results go into
 * private fields and MutableStateFlows that callers see only as read-only StateFlows. Every SDK or
 * missing-manager failure is logged and passed to the onError lambda. The optional onComplete is
 * given false when a step fails and true from the ping step. fetchConnectedLocationDetails stands
 * apart from the chain and can be called on its own.
 */
package com.obdator.wsam.core.vpn.sdk

import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.core.extensions.pingCountries
import com.lorrovia.core.models.City
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location
import com.lorrovia.core.models.Protocol
import com.lorrovia.sdk.android.AtomManager
import com.lorrovia.sdk.android.data.callbacks.Callback
import com.lorrovia.sdk.android.data.callbacks.CollectionCallback
import com.obdator.voodoo.platform.ILogger
import com.obdator.wsam.core.vpn.error.VpnError
import com.obdator.wsam.core.vpn.error.VpnErrorCode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Manages VPN recommendations, protocols, countries, cities, and location data.
 * Handles fetching and caching of VPN server information and location recommendations.
 */
internal class VpnRecommendationManager(
    private val logger: ILogger,
    private val atomManagerProvider: () -> AtomManager?,
    private val onError: (VpnError) -> Unit = {}
) {
    // Internal state
    private var protocols: List<Protocol> = emptyList()
    // Written only when a ping succeeds; the ping failure branch leaves it as it was, while the
    // public pingedCountries flow is emptied.
    private var cachedPingedCountries: List<Country> = emptyList()

    // Private state flows for complex objects
    private val _vpnCities = MutableStateFlow<List<City>>(emptyList())
    // Replaced as a whole on each successful city fetch, with null elements removed.
    val vpnCities: StateFlow<List<City>> = _vpnCities.asStateFlow()

    // Starts as a default Location() so collectors always have a value before the first fetch; it
    // is replaced only when the SDK returns a non-null recommendation.
    private val _recommendedLocation = MutableStateFlow(Location())
    val recommendedLocation: StateFlow<Location> = _recommendedLocation.asStateFlow()

    // Updated only by fetchConnectedLocationDetails on a non-null result; a null result keeps the
    // previous value.
    private val _vpnConnectedLocation = MutableStateFlow(Location())
    val vpnConnectedLocation: StateFlow<Location> = _vpnConnectedLocation.asStateFlow()

    // Empty until the first ping finishes, and set back to empty whenever a ping fails.
    private val _pingedCountries = MutableStateFlow<List<Country>>(emptyList())
    val pingedCountries: StateFlow<List<Country>> = _pingedCountries.asStateFlow()

    /**
     * Get list of available VPN protocols.
     */
    fun getAvailableProtocols(): List<Protocol> = protocols

    /**
     * Fetch protocols and countries from SDK.
     */
    fun fetchProtocolsAndCountries(
        atomManager: AtomManager? = atomManagerProvider(),
        onComplete: ((Boolean) -> Unit)? = null
    ) {
        // The default argument calls atomManagerProvider at call time, so null here means the
        // provider had no manager; the chain stops before any SDK call and the caller receives
        // false.
        if (atomManager == null) {
            logger.warn { "[VPN] Cannot fetch protocols - AtomManager not available" }
            onError(VpnError.simple(VpnErrorCode.ERR_ATOM_MANAGER_UNAVAILABLE))
            onComplete?.invoke(false)
            return
        }
        // The same manager instance is passed on to the countries step on success, so the provider
        // is not asked again there.
        atomManager.getProtocols(object : CollectionCallback<Protocol> {
            override fun onSuccess(protocolList: List<Protocol>) {
                // Null elements are dropped before storing, e.g. [A, null, B] becomes [A, B];
                // getAvailableProtocols returns an empty list until this first succeeds.
                protocols = protocolList.filterNotNull()
                logger.debug { "[VPN] Fetched ${protocols.size} protocols successfully" }
                // onComplete is handed on rather than invoked here, so the caller's result comes
                // from a later step.
                fetchCountriesAndPingRecommended(atomManager, onComplete)
            }

            override fun onError(exception: AtomException?) {
                logger.error { "[VPN] Failed to fetch protocols - SDK Error: ${exception?.code}" }
                // A VpnError does not fit the callback's own onError(AtomException?), so this call
                // reaches the manager's onError lambda; the exception may be null, which leaves
                // both code and message null.
                onError(VpnError.fromSdkError(exception?.code, exception?.errorMessage))
                onComplete?.invoke(false)
            }

            override fun onNetworkError(exception: AtomException?) {
                logger.error { "[VPN] Network error while fetching protocols - SDK Error: ${exception?.code}" }
                onError(VpnError.fromSdkError(exception?.code, exception?.errorMessage))
                onComplete?.invoke(false)
            }
        })
    }

    /**
     * Fetch countries and start ping operation for recommended location.
     */
    private fun fetchCountriesAndPingRecommended(
        atomManager: AtomManager? = atomManagerProvider(),
        onComplete: ((Boolean) -> Unit)? = null
    ) {
        if (atomManager == null) {
            logger.warn { "[VPN] Cannot fetch countries - AtomManager not available" }
            onError(VpnError.simple(VpnErrorCode.ERR_ATOM_MANAGER_UNAVAILABLE))
            onComplete?.invoke(false)
            return
        }
        // Reached only after protocols were fetched; each failure branch reports to onError and
        // gives the caller false.
        atomManager.getOptimizedCountries(object : CollectionCallback<Country> {

            override fun onError(exception: AtomException?) {
                logger.error { "[VPN] Failed to fetch countries - SDK Error: ${exception?.code}" }
                onError(VpnError.fromSdkError(exception?.code, exception?.errorMessage))
                onComplete?.invoke(false)
            }

            override fun onNetworkError(exception: AtomException?) {
                logger.error { "[VPN] Network error while fetching countries - SDK Error: ${exception?.code}" }
                onError(VpnError.fromSdkError(exception?.code, exception?.errorMessage))
                onComplete?.invoke(false)
            }

            override fun onSuccess(countries: List<Country>) {
                val filteredCountries = countries.filterNotNull()
                logger.debug { "[VPN] Fetched ${filteredCountries.size} countries, starting ping operation..." }
                // The ping and the city fetch are started one after the other without waiting on
                // each other; only the ping step receives onComplete.
                pingCountriesAndFetchRecommendation(filteredCountries, onComplete)
                // Called without onComplete, so a city failure reaches only onError and a city
                // success only updates vpnCities.
                fetchCities()
            }
        })
    }

    /**
     * Fetch the available cities from the VPN SDK.
     */
    private fun fetchCities(
        atomManager: AtomManager? = atomManagerProvider(),
        onComplete: ((Boolean) -> Unit)? = null
    ) {
        if (atomManager == null) {
            logger.warn { "[VPN] Cannot fetch countries - AtomManager not available" }
            onError(VpnError.simple(VpnErrorCode.ERR_ATOM_MANAGER_UNAVAILABLE))
            onComplete?.invoke(false)
            return
        }
        atomManager.getCities(object : CollectionCallback<City> {
            override fun onError(exception: AtomException?) {
                logger.error { "[VPN] Failed to fetch cities - SDK Error: ${exception?.code}" }
                onError(VpnError.fromSdkError(exception?.code, exception?.errorMessage))
                onComplete?.invoke(false)
            }

            override fun onNetworkError(exception: AtomException?) {
                logger.error { "[VPN] Network error while fetching cities - SDK Error: ${exception?.code}" }
                onError(VpnError.fromSdkError(exception?.code, exception?.errorMessage))
                onComplete?.invoke(false)
            }

            override fun onSuccess(cities: List<City>) {
                // nulls are removed before publishing, so collectors never see null cities.
                _vpnCities.value = cities.filterNotNull()
                logger.debug { "[VPN] Fetched ${_vpnCities.value.size} cities successfully" }
                onComplete?.invoke(true)
            }
        })
    }

    /**
     * Ping countries and fetch recommended location based on results.
     */
    private fun pingCountriesAndFetchRecommendation(
        countries: List<Country>,
        onComplete: ((Boolean) -> Unit)? = null
    ) {
        // pingCountries is called on a new mutable copy made by toMutableList, so the list passed
        // in is not touched. Both branches below give the caller true, so a failed ping still
        // completes the chain, and errors from the recommended-location fetch reach only onError.
        countries.toMutableList()
            .pingCountries(
                response = { pingedCountries ->
                    logPingedCountries(pingedCountries)
                    cachedPingedCountries = pingedCountries
                    _pingedCountries.value = pingedCountries
                    fetchRecommendedLocation()
                    onComplete?.invoke(true)
                },
                exception = { error ->
                    logger.warn { "[VPN] Failed to ping countries: ${error.message}" }
                    // Still try to fetch recommended location even if ping fails
                    fetchRecommendedLocation()
                    _pingedCountries.value = emptyList()
                    onComplete?.invoke(true)
                }
            )
    }

    /**
     * Log pinged countries with their latency for debugging.
     */
    private fun logPingedCountries(countries: List<Country>) {
        // One debug entry per country, with latency shown in milliseconds.
        countries.forEach { country ->
            logger.debug { "[VPN] Pinged Country: ${country.country}, Latency: ${country.latency}ms" }
        }
    }

    /**
     * Fetch the recommended location from the VPN SDK.
     */
    private fun fetchRecommendedLocation() {
        // Asks the provider again instead of reusing the manager from the chain, so a manager that
        // has since become unavailable is caught here.
        val manager = atomManagerProvider()
        if (manager == null) {
            logger.warn { "[VPN] Cannot fetch recommended location - AtomManager not available" }
            onError(VpnError.simple(VpnErrorCode.ERR_ATOM_MANAGER_UNAVAILABLE))
            // No onComplete exists in this method; the caller has already been told about the
            // chain through the ping step.
            return
        }
        manager.getRecommendedLocation(object : Callback<Location?> {
            override fun onSuccess(recommendedLocation: Location?) {
                // A null success keeps the previous recommended location and is reported as
                // ERR_LOCATION_NOT_FOUND.
                if (recommendedLocation != null) {
                    logger.debug { "[VPN] Recommended location: ${recommendedLocation.country?.name}, Country Code: ${recommendedLocation.country?.country}" }
                    _recommendedLocation.value = recommendedLocation
                } else {
                    logger.warn { "[VPN] Recommended location is null" }
                    onError(VpnError.withDetails(VpnErrorCode.ERR_LOCATION_NOT_FOUND, "Recommended location returned null"))
                }
            }

            // SDK and network errors are handled the same way here: logged, then mapped with
            // fromSdkError.
            override fun onError(exception: AtomException?) {
                logger.error { "[VPN] Failed to fetch recommended location - SDK Error: ${exception?.code}" }
                onError(VpnError.fromSdkError(exception?.code, exception?.errorMessage))
            }

            override fun onNetworkError(exception: AtomException?) {
                logger.error { "[VPN] Network error while fetching recommended location - SDK Error: ${exception?.code}" }
                onError(VpnError.fromSdkError(exception?.code, exception?.errorMessage))
            }
        })
    }

    /**
     * Fetch details about the currently connected VPN location.
     */
    fun fetchConnectedLocationDetails(
        atomManager: AtomManager? = atomManagerProvider(),
    ) {
        // Unlike the other fetches, a missing manager here is only logged and not passed to
        // onError.
        if (atomManager == null) {
            logger.warn { "[VPN] Cannot fetch connected location - AtomManager not available" }
            return
        }
        atomManager.getConnectedLocation(object : Callback<Location?> {
            override fun onSuccess(location: Location?) {
                // A null location is ignored without logging or error, so the last known connected
                // location stays published.
                if (location != null) {
                    _vpnConnectedLocation.value = location
                    logger.debug { "[VPN] Connected VPN location: ${location.country?.name} with IP: ${location.ip}" }
                }
            }

            override fun onError(exception: AtomException?) {
                logger.error { "[VPN] Failed to fetch connected location - SDK Error: ${exception?.code}" }
                onError(VpnError.fromSdkError(exception?.code, exception?.errorMessage))
            }

            override fun onNetworkError(exception: AtomException?) {
                logger.error { "[VPN] Network error while fetching connected location - SDK Error: ${exception?.code}" }
                onError(VpnError.fromSdkError(exception?.code, exception?.errorMessage))
            }
        })
    }
}

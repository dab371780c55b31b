/*
 * Stateless helpers for the VPN location list: they decide whether a row matches the current
 * connection, name and expand rows, order countries by latency and apply search queries. Search
 * checks country name and ISO code case-insensitively, and some functions also match the names of
 * cities whose country field equals that code.
 */
package com.obdator.wsam.core.vpn.view

import com.lorrovia.core.models.City
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location

object VpnLocationHelpers {

    fun isAlreadyConnected(location: Location, connectedLocation: Location?): Boolean {
        if (connectedLocation == null) return false
        // A country-level location counts as connected only when the connection is in the same
        // country and to a specific city; e.g. row DE with connection DE/Berlin gives true, but a
        // connection to DE with no city gives false.
        return if (location.city == null) {
            location.country?.isoCode == connectedLocation.country?.isoCode && connectedLocation.city != null
        } else {
            location.country?.isoCode == connectedLocation.country?.isoCode &&
                location.city?.name == connectedLocation.city?.name
        }
    }

    fun getCityDisplayName(location: Location): String {
        return location.city?.name ?: "Unknown City"
    }

    fun getCitiesFor(country: Country, vpnCities: List<City>): List<Location> {
        return vpnCities.filter { it.country == country.isoCode }.map { city ->
            Location().apply { this.country = country; this.city = city }
        }
    }

    fun sortByLatency(countries: List<Country>): List<Country> {
        // Unmeasured latencies (zero or negative) sort last because false orders before true; the
        // rest go by ascending latency, then lowercase name, so 40, 0, 15 becomes 15, 40, 0.
        return countries.sortedWith(
            compareBy<Country> { it.latency <= 0 }.thenBy { it.latency }.thenBy { it.name?.lowercase() }
        )
    }

    fun sortItemsByCountryLatency(items: List<VpnListItem>): List<VpnListItem> {
        return items.sortedWith(
            compareBy<VpnListItem> { it.countryData.latency <= 0 }
                .thenBy { it.countryData.latency }
                .thenBy { it.countryData.name?.lowercase() }
        )
    }

    fun filterBySearch(countries: List<Country>, searchQuery: String, vpnCities: List<City>): List<Country> {
        if (searchQuery.isBlank()) return countries
        return countries.filter { country ->
            country.name?.contains(searchQuery, ignoreCase = true) == true ||
                country.isoCode.contains(searchQuery, ignoreCase = true) ||
                vpnCities.any { city ->
                    city.country == country.isoCode &&
                        city.name?.contains(searchQuery, ignoreCase = true) == true
                }
        }
    }

    fun matchesCountrySearch(country: Country, searchQuery: String): Boolean {
        if (searchQuery.isBlank()) return true
        return country.name?.contains(searchQuery, ignoreCase = true) == true ||
            country.isoCode.contains(searchQuery, ignoreCase = true)
    }

    fun matchesCitySearch(country: Country, searchQuery: String, vpnCities: List<City>): Boolean {
        // A blank query returns false here, unlike matchesCountrySearch, so an empty search never
        // marks a country as matched through its cities.
        if (searchQuery.isBlank()) return false
        return vpnCities.any { city ->
            city.country == country.isoCode &&
                city.name?.contains(searchQuery, ignoreCase = true) == true
        }
    }
}

/*
 * Turns stored favorite identifiers and connection history into VpnListItem rows, resolving each
 * against the current country and city lists and dropping anything that no longer resolves or
 * fails the search query. Favorites are keyed as plain ISO codes or code:city strings and end up
 * sorted by country latency; recents keep the order of the history, with repeats of the same key
 * removed. The private add helpers append to the caller's list, so each builder fills one mutable
 * list per call.
 */
package com.obdator.wsam.core.vpn.view

import com.lorrovia.core.models.City
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Location

object VpnLocationListBuilder {

    fun buildFavoritesList(
        favoriteIdentifiers: Set<String>,
        countries: List<Country>,
        vpnCities: List<City>,
        searchQuery: String,
    ): List<VpnListItem> {
        val items = mutableListOf<VpnListItem>()
        for (identifier in favoriteIdentifiers) {
            // City favorites are stored as "isoCode:cityName", countries as plain "isoCode"
            if (":" in identifier) {
                addCityItem(identifier, countries, vpnCities, searchQuery, items)
            } else {
                addCountryItem(identifier, countries, searchQuery, items)
            }
        }
        // The sort is stable, so favorites with equal latency and name keep the set's iteration
        // order.
        return VpnLocationHelpers.sortItemsByCountryLatency(items)
    }

    fun buildRecentsList(
        recentConnections: List<Location>,
        countries: List<Country>,
        vpnCities: List<City>,
        searchQuery: String,
    ): List<VpnListItem> {
        val items = mutableListOf<VpnListItem>()
        val seen = mutableSetOf<String>()

        for (conn in recentConnections) {
            val country = conn.country ?: continue
            val isoCode = country.isoCode ?: continue
            val city = conn.city

            // The key mirrors the favorites format, e.g. US plus city Dallas gives US:Dallas while
            // a country-only entry gives US, so a city and its country become separate rows.
            val key = if (city?.name != null) "$isoCode:${city.name}"
                      else isoCode
            // Only the first history entry for each key is used; later repeats are skipped even if
            // that first one fails to resolve below.
            if (key in seen) continue
            seen.add(key)

            val countryData = countries.find { it.isoCode == isoCode } ?: continue

            if (city?.name != null) {
                addRecentCityItem(countryData, city.name!!, vpnCities, searchQuery, items)
            } else {
                addRecentCountryItem(countryData, searchQuery, items)
            }
        }
        return items
    }

    private fun addCityItem(
        identifier: String,
        countries: List<Country>,
        vpnCities: List<City>,
        searchQuery: String,
        items: MutableList<VpnListItem>,
    ) {
        // limit = 2 keeps any further colons in the city part, e.g. FR:Paris splits to FR and
        // Paris; the caller checked for a colon, so parts[1] exists.
        val parts = identifier.split(":", limit = 2)
        val isoCode = parts[0]; val cityName = parts[1]
        val country = countries.find { it.isoCode == isoCode } ?: return
        // The city must belong to the favorite's country and match its name exactly, case
        // included.
        val city = vpnCities.filter { it.country == isoCode }.find { it.name == cityName } ?: return
        val location = Location().apply { this.country = country; this.city = city }

        // A city row also shows when the query matches only its country's name or code.
        if (matchesSearch(cityName, country, searchQuery))
            items.add(VpnListItem.City(country, location, cityName))
    }

    private fun addCountryItem(
        identifier: String,
        countries: List<Country>,
        searchQuery: String,
        items: MutableList<VpnListItem>,
    ) {
        val country = countries.find { it.isoCode == identifier } ?: return
        if (matchesCountrySearch(country, searchQuery)) items.add(VpnListItem.Country(country))
    }

    private fun addRecentCityItem(
        countryData: Country,
        cityName: String,
        vpnCities: List<City>,
        searchQuery: String,
        items: MutableList<VpnListItem>,
    ) {
        val city = vpnCities.filter { it.country == countryData.isoCode }
            .find { it.name == cityName } ?: return
        val location = Location().apply { this.country = countryData; this.city = city }
        if (matchesSearch(cityName, countryData, searchQuery))
            items.add(VpnListItem.City(countryData, location, cityName))
    }

    private fun addRecentCountryItem(
        countryData: Country,
        searchQuery: String,
        items: MutableList<VpnListItem>,
    ) {
        if (matchesCountrySearch(countryData, searchQuery)) items.add(VpnListItem.Country(countryData))
    }

    private fun matchesSearch(cityName: String, country: Country, searchQuery: String): Boolean =
        searchQuery.isBlank() ||
            cityName.contains(searchQuery, ignoreCase = true) ||
            country.name?.contains(searchQuery, ignoreCase = true) == true ||
            country.isoCode.contains(searchQuery, ignoreCase = true)

    private fun matchesCountrySearch(country: Country, searchQuery: String): Boolean =
        searchQuery.isBlank() ||
            country.name?.contains(searchQuery, ignoreCase = true) == true ||
            country.isoCode.contains(searchQuery, ignoreCase = true)
}

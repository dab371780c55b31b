/*
 * Models list rows as country or city entries, each keyed by the country's ISO code.
 */
package com.obdator.wsam.core.vpn.view

import com.lorrovia.core.models.Location

sealed class VpnListItem {
    abstract val key: String
    abstract val countryData: com.lorrovia.core.models.Country

    data class Country(override val countryData: com.lorrovia.core.models.Country) : VpnListItem() {
        override val key: String get() = "country_${countryData.isoCode}"
    }

    data class City(override val countryData: com.lorrovia.core.models.Country, val location: Location, val cityName: String) : VpnListItem() {
        /**
         * The city name keeps cities of one country apart, and the prefix keeps them apart from
         * the country row.
         */
        override val key: String get() = "city_${countryData.isoCode}_${cityName}"
    }
}

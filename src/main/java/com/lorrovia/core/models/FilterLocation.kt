/*
 * Location filter by optional country, city and protocol.
 */
package com.lorrovia.core.models

data class FilterLocation(
    val country: Country? = null,
    val city: City? = null,
    val protocol : String? = null
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy.
     */
    var checkForCountryOnly : Boolean = false
}

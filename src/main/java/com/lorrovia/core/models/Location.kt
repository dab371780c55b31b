/*
 * Groups a city, country, server and IP address; ip starts as an empty string, not null.
 */
package com.lorrovia.core.models

class Location(
    var city: City? = null,
    var country: Country? = null,
    var server: Server? = null,
    var ip: String? = ""
)

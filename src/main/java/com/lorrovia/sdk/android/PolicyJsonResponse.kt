/*
 * Holds city and country lists plus an override flag; all default to empty or false.
 */
package com.lorrovia.sdk.android

data class PolicyJsonResponse(
    val city: List<City?> = arrayListOf(), val override: Boolean = false,
    val country: List<Country?> = arrayListOf()
)

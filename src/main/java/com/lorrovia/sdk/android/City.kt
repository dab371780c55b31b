/*
 * Holds a city entry in which every field except country and name defaults to zero or empty.
 */
package com.lorrovia.sdk.android

data class City(
    val country: String,
    val name: String,
    val timestamp: Long = 0L,
    val protocol: MutableList<String> = mutableListOf(),
    val tag: MutableList<String> = mutableListOf(),
    val baseSpeed: Double = 0.0
) {

}

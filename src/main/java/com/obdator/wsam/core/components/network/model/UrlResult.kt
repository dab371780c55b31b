/*
 * Pairs a URL with UrlQueries; unlike Results, neither field has a default.
 */
package com.obdator.wsam.core.components.network.model

data class UrlResult(
    val url : String,
    val queries:UrlQueries
)

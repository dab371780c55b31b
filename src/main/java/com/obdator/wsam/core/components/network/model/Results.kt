/*
 * Pairs a URL with queries that default to a fresh Queries.
 */
package com.obdator.wsam.core.components.network.model

data class Results(
    var url: String,
    var queries: Queries = Queries()
)

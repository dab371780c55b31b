package com.obdator.fullthrottle.bcti

import kotlinx.serialization.Serializable

/**
 * One result of a BCTI lookup: the url asked about and the answer to its getInfo query, its
 * reputation score (1..100, 0 when unknown) and its categories.
 */
@Serializable
data class INFO(
    val url: String = "",
    val queries: Queries = Queries()
) {
    @Serializable
    data class Queries(val getinfo: GetInfo? = null)

    @Serializable
    data class GetInfo(
        val reputation: Int = 0,
        val cats: List<CATEGORY> = emptyList()
    )
}

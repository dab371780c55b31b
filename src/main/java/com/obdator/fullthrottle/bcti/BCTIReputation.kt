/*
 * Holds a URL's determination and optional categories; the defaults are an empty URL, GOOD and
 * null.
 */
package com.obdator.fullthrottle.bcti

class BCTIReputation
(
    val url: String = "",
    val determination: DETERMINATION = DETERMINATION.GOOD,
    val categories: List<CATEGORY>? = null
)

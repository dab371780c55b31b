package com.obdator.fullthrottle.bcti

import kotlinx.serialization.Serializable

/**
 * A web category the reputation service puts a URL in; catid is the id the block page and the
 * category list (getcatlist) use.
 */
@Serializable
data class CATEGORY(
    val catid: Int
)

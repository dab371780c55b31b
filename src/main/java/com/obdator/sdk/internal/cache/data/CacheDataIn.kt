/*
 * Holds the three cached detection lists that CacheDetermine merges and rechecks.
 */
package com.obdator.sdk.internal.cache.data

import com.obdator.sdk.data.Detection

class CacheDataIn {
    var underIgnore = listOf<Detection>()
    var underQuarantine = listOf<Detection>()
    var clean = listOf<Detection>()
}

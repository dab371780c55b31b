/*
 * Holds detections whose determination flipped, split by the direction of the change.
 */
package com.obdator.sdk.internal.cache.data

import com.obdator.sdk.data.Detection

class CacheDataOut {
    var goodToBad = ArrayList<Detection>()
    var badToGood = ArrayList<Detection>()
}

/*
 * Loads cached detections from storage into the three CacheDataIn lists, then completes
 * synchronously. The unfiltered fetch fills clean, and the IGNORED and QUARANTINED fetches fill
 * the other two.
 */
package com.obdator.sdk.internal.cache.workflow

import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.internal.cache.data.CacheDataIn
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.storage.IDetectionStorage

internal class CacheScan : Feature<Any, CacheDataIn>(TAG, CacheDataIn::class) {

    private val storage by Resources.inject(IDetectionStorage::class.java)

    override fun onStart(dataIn: Any) {
        // Whatever the no-argument fetch returns is stored as clean; it is not filtered against
        // the other two lists here.
        dataOut.clean = storage.fetchDetections()
        dataOut.underIgnore = storage.fetchDetections(IMitigation.MITIGATION.IGNORED)
        dataOut.underQuarantine = storage.fetchDetections(IMitigation.MITIGATION.QUARANTINED)

        complete()
    }

    companion object {
        const val TAG = "Cache Scan"
    }
}

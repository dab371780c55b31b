/*
 * Persists detections whose determination changed and passes both lists on to dataOut. onStart
 * copies the two list references, then writes badToGood followed by goodToBad to storage in a
 * background coroutine. The feature completes only after every detection in that loop has been
 * written.
 */
package com.obdator.sdk.internal.cache.workflow

import com.obdator.sdk.data.Detection
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.cache.data.CacheDataOut
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.storage.IDetectionStorage
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CacheDetermineSync : Feature<CacheDataOut, CacheDataOut>(TAG, CacheDataOut::class) {
    private val storage by Resources.inject(IDetectionStorage::class.java)

    override fun onStart(dataIn: CacheDataOut) {
        dataOut.badToGood = dataIn.badToGood
        dataOut.goodToBad = dataIn.goodToBad

        // onStart returns before persistence runs; completion is signalled later from
        // persistDetections.
        Async.scope().launch {
            val listOfDetections = arrayListOf<Detection>()
            listOfDetections.addAll(dataIn.badToGood)
            listOfDetections.addAll(dataIn.goodToBad)

            persistDetections(listOfDetections)
        }

    }

    suspend fun persistDetections(detections: List<Detection>) {
        withContext(Async.scope().coroutineContext) {
            detections.forEach { detection ->
                storage.persistDetection(detection)
            }
        }

        // Reached even for an empty list, so a run with no changes still completes.
        complete()
    }

    companion object {
        const val TAG = "Cache Sync"
    }
}

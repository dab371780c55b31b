/*
 * Turns a list of detection locations into detections by hashing them in the background, passing
 * each progress step to an optional callback. onStart only launches the work and returns at once.
 * processAppsAndFiles feeds the hasher's progress into onProgress, stores the hashed list in
 * dataOut.detections, then calls complete().
 */
package com.obdator.sdk.internal.protection.workflow

import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.DetectionLocation
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.ProtectionProgress
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.protection.ProtectionHasher
import com.obdator.sdk.internal.protection.data.DetectionDataOut
import com.obdator.sdk.internal.protection.data.DetectionLocationDataOut

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProtectionProcess(
    val progress: ((Detection, Event.Progress) -> Unit)? = null
):Feature<DetectionLocationDataOut, DetectionDataOut>(
    TAG,
    DetectionDataOut::class)
{


    override fun onStart(dataIn: DetectionLocationDataOut)
    {
        Async.scope().launch { processAppsAndFiles(dataIn.detectionLocations) }
    }

    fun onProgress(current: Int,total:Int, detection: Detection?)
    {
        // Progress steps that carry no detection, or arrive when no callback is set, are dropped
        // silently.
        detection?.let {
            progress?.invoke(it, ProtectionProgress().apply {
                this.total = total
                this.current = current
            })
        }
    }

    suspend fun processAppsAndFiles(detections:List<DetectionLocation>)
    {
        val hasher = ProtectionHasher{current,total, detection ->
            onProgress(current,total, detection)
        }
        // hashing runs on the shared background scope's context
        dataOut.detections = withContext(Async.scope().coroutineContext) {
            hasher.start(detections)
        }
        // Runs only after dataOut.detections is assigned, so whatever follows completion sees the
        // hashed list.
        complete()
    }

    companion object{
        const val TAG = "Hash locations"
    }
}

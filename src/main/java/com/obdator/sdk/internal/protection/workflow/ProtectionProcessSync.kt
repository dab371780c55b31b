/*
 * Reconciles freshly hashed detections with their stored records, then passes the same list on as
 * its output. A stored record marked quarantined has its quarantine entry removed and its
 * mitigation cleared. One marked removed only has its mitigation cleared. Both cases merge the
 * stored locations into the detection and persist it. Every detection is persisted again at the
 * end of its loop step, whether or not a stored record existed. All work runs synchronously on the
 * calling thread, so complete() is reached only after every detection is handled.
 */
package com.obdator.sdk.internal.protection.workflow

import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.DetectionLocation
import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.data.IWebrootConfig
import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.mitigation.MitigationQuarantine
import com.obdator.sdk.internal.protection.data.DetectionDataOut
import com.obdator.sdk.internal.storage.DetectionStorageDAO
import com.obdator.sdk.internal.storage.IDetectionStorage

import kotlinx.coroutines.runBlocking

class ProtectionProcessSync:Feature<DetectionDataOut, DetectionDataOut>(
    TAG,
    DetectionDataOut::class)
{

    private val storageDetections by Resources.inject<IDetectionStorage>()
    private val configuration by Resources.inject<IWebrootConfig>()

    override fun onStart(dataIn: DetectionDataOut) {
        syncDetectionsWithStorage(dataIn.detections)
        dataOut.detections = dataIn.detections
        complete()
    }

    private fun syncDetectionsWithStorage(detections: List<Detection>)
    {
        detections.forEach {
            dao ->
            storageDetections.fetchDetectionStorage(dao.id)?.let {
                storage -> when(storage.mitigation)
                {
                    // For a quarantined item, the reset finishes before the persist below.
                    IMitigation.MITIGATION.QUARANTINED.value -> resetQuarantine(dao, storage)
                    IMitigation.MITIGATION.REMOVED.value -> resetLocations(dao, storage)
                    else -> { /* nothing todo */ }
                }
            }
            storageDetections.persistDetection(dao)
        }
    }

    private fun resetLocations(detection: Detection, storage: DetectionStorageDAO)
    {
        storage.mitigation = IMitigation.MITIGATION.NONE.value
        detection.mitigation = IMitigation.MITIGATION.NONE
        mergeDetectionLocations(detection)
    }

    private fun resetQuarantine(detection: Detection, storage: DetectionStorageDAO)
    {
        // The quarantine removal and location reset finish before onStart goes on to complete().
        runBlocking {
            val quarantine = MitigationQuarantine(configuration.context)
            quarantine.remove(detection.id, Event())
            resetLocations(detection, storage)
        }
    }

    private fun mergeDetectionLocations(detection : Detection)
    {
        val locations = mutableListOf<DetectionLocation>()
        // When no stored detection is found, the locations stay unchanged, but the detection is
        // still persisted below.
        storageDetections.fetchDetection(detection.id)?.let {
            storage ->
            locations.addAll(detection.locations)
            locations.addAll(storage.locations)
            detection.locations = locations
        }
        storageDetections.persistDetection(detection)
    }

    companion object{
        const val TAG = "Sync and Persist locations"
    }

}

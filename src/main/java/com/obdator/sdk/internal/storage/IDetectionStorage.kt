/*
 * Contract for detection records and their file locations, which DetectionStorage implements over
 * Persistence. Detections are stored as DetectionStorageDAO records with a separate location
 * store, and can be filtered by mitigation or determination value.
 */
package com.obdator.sdk.internal.storage

import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.DetectionLocation
import com.obdator.sdk.data.IDetermination
import com.obdator.sdk.data.IMitigation

interface IDetectionStorage {
    fun detectionExist(detectionUID: String): Boolean
    fun fetchDetection(detectionUID: String): Detection?
    fun fetchDetectionStorage(detectionUID: String): DetectionStorageDAO?
    fun fetchDetectionDAOs(mitigation: IMitigation.MITIGATION): List<DetectionStorageDAO>
    /**
     * In DetectionStorage this searches for mitigation NONE, so it does not return records in
     * other mitigation states.
     */
    fun fetchDetections(): List<Detection>
    fun fetchDetections(mitigation: IMitigation.MITIGATION): List<Detection>
    fun fetchDetections(determination: IDetermination.DETERMINATION): List<Detection>
    fun fetchDetectionLocations(detectionUID: String): List<DetectionLocation>
    fun persistDetection(detection: Detection): Boolean
    fun persistDetection(storage: DetectionStorageDAO): Boolean
    fun persistDetectionLocation(detectionUID: String, detectionLocation: DetectionLocation): Boolean
    /**
     * DetectionStorage marks the record REMOVED rather than deleting it, and returns false for
     * quarantined or unknown detections.
     */
    fun removeDetection(detectionUID: String): Boolean
    fun clearDetections(): Boolean
}

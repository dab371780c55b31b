/*
 * Keeps the file locations of detections as DetectionLocationDAO records through Persistence,
 * keyed by locationId and searchable by detectionUID. DetectionStorage calls add after each
 * detection save, and fetch to build DetectionLocation lists. Since add skips ids already stored
 * for that detection, repeated saves insert only new locations.
 */
package com.obdator.sdk.internal.storage

import android.content.Context
import com.obdator.sdk.data.DetectionLocation

class DetectionStorageLocation(
    val context: Context,
    persistenceClassInstance: Class<DetectionLocationDAO> = DetectionLocationDAO::class.java,
) : Persistence<DetectionLocationDAO>(
        context,
        persistenceClassInstance,
        DetectionLocationDAO.serializer(),
        DetectionLocationDAO::locationId,
        DetectionLocationDAO::detectionUID) {

    /**
     * Matches the given value against the detectionUID column, so the list holds every location
     * stored for that one detection.
     */
    fun fetch(detectionUID : String) : List<DetectionLocationDAO> {
        return search(detectionUID, "detectionUID")
    }

    /**
     * @return - if new locations are saved.
     */
    fun add(detectionUID: String, locations: List<DetectionLocation>): Boolean {
        // fetch the known locations
        val existingLocations = fetch(detectionUID).associateBy { it.locationId }
        // Becomes true once any insert succeeds. For stored ids {a} and locations [a, b], only b
        // is inserted. Empty input, all ids already known or all inserts failing give false.
        var newRecordsSaved = false
        locations.forEach { location ->
            if (!existingLocations.contains(location.id)) {
                if (insert(toDetectionLocationDAO(location, detectionUID)) == IPersistence.PersistenceStatus.SUCCESS) {
                    newRecordsSaved = true
                }
            }
        }
        return newRecordsSaved
    }

    /**
     * Stores source as its id; DetectionStorage maps it back through DetectionLocation.SOURCE when
     * reading.
     */
    private fun toDetectionLocationDAO(location: DetectionLocation, detectionUID: String) = DetectionLocationDAO(detectionUID, location.id, location.fileName, location.filePath, location.source.id)
}

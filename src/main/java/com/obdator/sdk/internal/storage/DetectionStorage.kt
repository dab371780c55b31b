package com.obdator.sdk.internal.storage

import android.content.Context
import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.DetectionLocation
import com.obdator.sdk.data.HashAlgorithm
import com.obdator.sdk.data.IDetermination
import com.obdator.sdk.data.IMitigation
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DetectionStorage(val context: Context,
                       persistenceClassInstance: Class<DetectionStorageDAO> = DetectionStorageDAO::class.java
) : Persistence<DetectionStorageDAO>(context, persistenceClassInstance, DetectionStorageDAO.serializer(),
            DetectionStorageDAO::detectionUID, DetectionStorageDAO::mitigation, DetectionStorageDAO::determination),
    IDetectionStorage {

    companion object {
        /**
         * Millisecond precision; Z writes the zone as an offset such as +0100.
         */
        const val DETECTION_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    }

    private val storageLocation: DetectionStorageLocation = DetectionStorageLocation(context)

    override fun detectionExist(detectionUID: String): Boolean {
        // The result of exists() is a non-null Boolean, so this is true exactly when
        // fetchDetection returns a record.
        return fetchDetection(detectionUID)?.let { exists(it) } != null
    }

    /**
     * Retrieves a Detection from the storage
     *
     * @param detectionUID - the identifier
     * @return the detection
     */
    override fun fetchDetection(detectionUID : String): Detection? {
        return retrieve(detectionUID).firstOrNull()?.toDetection(this)
    }

    /**
     * Retrieves a Detection Storage Object from the storage
     *
     * @param detectionUID - the identifier
     * @return the detection
     */
    override fun fetchDetectionStorage(detectionUID: String): DetectionStorageDAO? {
        return retrieve(detectionUID).firstOrNull()
    }

    /**
     * Retrieves Detection Storage Objects from the storage
     *
     * @param mitigation - the mitigation type to fetch
     * @return the detections
     */
    override fun fetchDetectionDAOs(mitigation: IMitigation.MITIGATION): List<DetectionStorageDAO> {
        return search(mitigation.value, "mitigation")
    }

    /**
     * Retrieves all Detections from the storage
     *
     * @return the detections
     */
    override fun fetchDetections(): List<Detection> {
        // This searches the mitigation column for NONE's value, so records that are quarantined or
        // removed are not returned.
        return fetchDetections(IMitigation.MITIGATION.NONE)
    }

    /**
     * Retrieves Detections from the storage based on the mitigation type
     *
     * @return the detections
     */
    override fun fetchDetections(mitigation: IMitigation.MITIGATION): List<Detection> {
        return toDetections(search(mitigation.value, "mitigation"), this)
    }

    /**
     * Retrieves Detections from the storage based on the determination type
     *
     * @return the detections
     */
    override fun fetchDetections(determination: IDetermination.DETERMINATION): List<Detection> {
        return toDetections(search(determination.value, "determination"), this)
    }

    /**
     * Retrieves the stored locations of a detection
     *
     * @param detectionUID - the detection identifier
     * @return the detection locations
     */
    override fun fetchDetectionLocations(detectionUID: String): List<DetectionLocation> {
        return toLocations(storageLocation.fetch(detectionUID))
    }

    /**
     * Persists the detection to storage
     *
     * @param detection - the detection to store
     * @return if the detection was successfully stored
     */
    override fun persistDetection(detection: Detection): Boolean {
        return persist(detection)
    }


    /**
     * Inserts the detection into the database if it is new,
     * otherwise updates the detection
     *
     * @return if the detection was successfully stored
     */
    private fun persist(detection: Detection): Boolean {
        // merge update
        val daoStorage = toStorageDAO(detection)
        // Updating an existing record keeps its created stamp, because toStorageDAO starts from
        // the stored DAO.
        val recordSaved = if (exists(detection)) {
            update(daoStorage) == IPersistence.PersistenceStatus.SUCCESS
        } else {
            insert(daoStorage) == IPersistence.PersistenceStatus.SUCCESS
        }

        // we can attempt to save only the new ones as we dont care if they exist.
        storageLocation.add(daoStorage.detectionUID, detection.locations)

        // The result covers only the detection record, not the location inserts.
        return recordSaved
    }


    /**
     * Persists the detection storage object to storage
     *
     * @param storage - the detection storage object to store
     * @return if the detection was successfully stored
     */
    override fun persistDetection(storage: DetectionStorageDAO): Boolean {
        // This only updates and has no insert path, unlike persist(Detection).
        return update(storage) == IPersistence.PersistenceStatus.SUCCESS
    }

    /**
     * Persists a location of an already stored detection
     *
     * @param detectionUID - the detection identifier
     * @param detectionLocation - the location to store
     * @return if the location was newly stored
     */
    override fun persistDetectionLocation(detectionUID: String, detectionLocation: DetectionLocation): Boolean {
        // Locations are attached only to a stored detection. It returns false when the detection
        // is unknown or the location id is already stored.
        return fetchDetection(detectionUID)?.let {
            storageLocation.add(detectionUID, listOf(detectionLocation))
        } ?: false
    }

    /**
     * Removes a detection from the storage. The detection object is not fully removed from storage
     * but is altered to a removed status. However if the detection is already quarantined the
     * detection status is not updated
     *
     * @param detectionUID - the detection identifier to remove
     * @return if the detection was successfully removed
     */
    override fun removeDetection(detectionUID: String): Boolean {
        fetchDetectionStorage(detectionUID)?.let {
            // A quarantined record keeps its status and this returns false. The record is marked,
            // not deleted.
            if (it.mitigation != IMitigation.MITIGATION.QUARANTINED.value) {
                it.mitigation = IMitigation.MITIGATION.REMOVED.value
                return update(it) == IPersistence.PersistenceStatus.SUCCESS
            }
        }
        // This is also reached when no record exists for the id.
        return false
    }

    /**
     * Clears all the detections and their associated file locations
     * from storage permanently.
     *
     * @return if detections are successfully cleared
     */
    override fun clearDetections(): Boolean {
        // Locations are deleted before detections. The statuses of both deleteAll calls are
        // ignored, so this always returns true.
        storageLocation.deleteAll()
        deleteAll()
        return true
    }

    private fun exists(detection: Detection) : Boolean {
        return retrieve(detection.id).firstOrNull() != null
    }

    private fun toDetections(daos : List<DetectionStorageDAO>, storage: IDetectionStorage): List<Detection> {
        return daos.map { it.toDetection(storage) }
    }

    private fun toStorageDAO(detection: Detection) : DetectionStorageDAO {

        // Reusing the stored DAO preserves created and any fields not copied below. created is set
        // only for a new record.
        val daoStorage = fetchDetectionStorage(detection.id) ?: DetectionStorageDAO(detection.id).also {
            it.created = simple(Date())
        }
        detection.apply {
            // modified is refreshed on every persist, even when nothing else changed.
            daoStorage.modified = simple(Date())
            daoStorage.determination = determination.value
            daoStorage.hashMd5 = hash(HashAlgorithm.MD5)
            daoStorage.hashSha1 = hash(HashAlgorithm.SHA1)
            daoStorage.hashSha2 = hash(HashAlgorithm.SHA256)
            daoStorage.detectionLabel = applicationLabel
            daoStorage.detectionAppPackageName = applicationPackageName
            daoStorage.detectionFileName = fileName
            daoStorage.mitigation = mitigation.value
            daoStorage.fileSize = fileSize
        }

        return daoStorage
    }

    private fun toLocations(daos: List<DetectionLocationDAO>): List<DetectionLocation> {
        return daos.map {
            toDetectionLocation(it)
        }
    }

    private fun toDetectionLocation(dao : DetectionLocationDAO) : DetectionLocation {
        return DetectionLocation(dao.filePath).apply {
            this.fileName = dao.fileName
            this.id = dao.locationId
            // This reverses location.source.id, the value written in DetectionStorageLocation.
            this.source = DetectionLocation.SOURCE[dao.source]
        }
    }

    private fun simple(date: Date): String {
        // Locale.US keeps digits and separators fixed whatever the device locale is. A new
        // formatter per call avoids sharing a SimpleDateFormat across threads.
        return SimpleDateFormat(DETECTION_DATE_TIME_FORMAT, Locale.US).format(date)
    }
}

package com.obdator.sdk.internal.protection.workflow

import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.DetectionLocation
import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.protection.data.DetectionLocationDataOut
import com.obdator.sdk.internal.storage.IDetectionStorage
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

/**
 * Synchronize the storage file system to a fresh detection location list
 * and verifies if files at the detection locations are valid APK files
 */
internal class ProtectionScanSync(private val cleanStorageLocations: Boolean = false) :
    Feature<DetectionLocationDataOut, DetectionLocationDataOut>(TAG, DetectionLocationDataOut::class) {

    private val storageDetections: IDetectionStorage by Resources.inject()

    override fun onStart(dataIn: DetectionLocationDataOut) {
        if (cleanStorageLocations) {
            cleanupDetectionsFromStorage(dataIn.detectionLocations)
        }

        dataOut.detectionLocations = verifyLocationAsAPK(dataIn.detectionLocations)
        dataOut.scanType = dataIn.scanType
        complete()
    }

    fun verifyLocationAsAPK(locations: List<DetectionLocation>): ArrayList<DetectionLocation> {
        val locationList = arrayListOf<DetectionLocation>()

        for (location in locations) {
            val file = File(location.filePath)
            if (isArchive(file)) {
                locationList.add(location)
            }
        }

        return locationList
    }

    /**
     * Checks if the provided file is an "archive" file.  The APK file format follows the standard java archive file
     * format.  Here we attempt to read the start of the file and check for the well-known header for zip.
     *
     * @param suspectedArchive File to check for compliance
     * @return true if the file starts with a zip header, else false
     */
    fun isArchive(suspectedArchive: File): Boolean {
        var raf: RandomAccessFile? = null
        return try {
            // RandomAccessFile is used only to read the first four bytes; a missing or unreadable
            // file throws and is reported as not an archive.
            raf = RandomAccessFile(suspectedArchive, ACCESS_MODE_READ)
            // readInt reads big-endian, so the bytes "PK" 03 04 arrive as 0x504B0304 and match the
            // constants directly. A file shorter than four bytes throws EOFException, an
            // IOException, and yields false.
            val header = raf.readInt()
            header == SIGNATURE_ZIP_FILE ||
                    header == SIGNATURE_ZIP_DD_MAGI ||
                    header == SIGNATURE_ZIP_DD
        } catch (ioe: IOException) {
            false
        } finally {
            // Closing happens in finally so the handle is released on both the success and
            // exception paths; raf stays null if opening failed.
            raf?.close()
        }
    }

    /**
     * Intersects the remaining detections on the phone with the
     * fresh list of detections from the file system.  Files not in the intersection from the file system need to have
     * their detection locations removed from the storage DB.
     */
    fun cleanupDetectionsFromStorage(detections: List<DetectionLocation>) {
        /**
         * Create a detection location map of unique ids.  The intersection of the
         * remaining detection files on the system and these map of detections will
         * indicate the intersection of the storage DB with the unique detection
         * locations to remove
         */
        val uniqueLocations = detections.groupBy { location -> location.id }

        // Both active and ignored detections are checked, so an ignored detection whose file has
        // gone is also cleaned up.
        listOfDetectionsToProcess().forEach { detection ->
            val remainingLocations = arrayListOf<DetectionLocation>()
            var requiresUpdate = false

            // Verify if we should perform removal processing
            detection.locations.forEach { location ->
                if (uniqueLocations.containsKey(location.id)) {
                    remainingLocations.add(location)
                } else {
                    requiresUpdate = true
                }
            }

            // Update the detection based on adjusting the detection location list
            detection.locations = remainingLocations
            when {
                // Storage is touched only when at least one location was dropped. For example, a
                // detection with locations A and B where only A is still present is persisted with
                // A alone. If neither is present, the whole detection is removed.
                !requiresUpdate -> return@forEach
                detection.locations.isEmpty() -> storageDetections.removeDetection(detection.id)
                else -> storageDetections.persistDetection(detection)
            }
        }
    }

    private fun listOfDetectionsToProcess(): List<Detection> {
        val active = storageDetections.fetchDetections()
        val ignore = storageDetections.fetchDetections(IMitigation.MITIGATION.IGNORED)

        return arrayListOf<Detection>().apply {
            addAll(active)
            addAll(ignore)
        }
    }

    companion object {
        const val TAG = "Sync Scan Items"
        const val ACCESS_MODE_READ = "r"
        const val SIGNATURE_ZIP_FILE = 0x504B0304
        const val SIGNATURE_ZIP_DD_MAGI = 0x504B0506
        const val SIGNATURE_ZIP_DD = 0x504B0708
    }
}

/*
 * Hashes scanned file locations and merges the results into detections, reporting progress for
 * each item. start resets the per-run state and loads the hashes of stored ignored, safe and
 * danger detections as a location cache. It then runs BackgroundProcessor, which calls
 * createDetectionIfDoesNotExist for each location. Each non-null result goes to
 * updateDetectionsWithNewDetection before onProgress is called. Cached locations, and every item
 * while connectivity is off, yield null and only advance progress. The returned list holds each
 * newly seen detection once; later results with the same id only merge their locations into it.
 */
package com.obdator.sdk.internal.protection

import com.obdator.sdk.Webroot
import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.DetectionLocation
import com.obdator.sdk.data.HashAlgorithm
import com.obdator.sdk.data.HashDigest
import com.obdator.sdk.data.IDetermination
import com.obdator.sdk.data.IMitigation
import com.obdator.sdk.internal.background.BackgroundProcessor
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.Connectivity
import com.obdator.sdk.internal.network.IDetectionRequest
import com.obdator.sdk.internal.platform.HashCalculator
import com.obdator.sdk.internal.storage.IDetectionStorage
import com.obdator.voodoo.platform.ILogger
import java.io.File

internal open class ProtectionHasher(
    private val onProgress: (progressValue: Int, progressMax: Int, detection: Detection?) -> Unit
) {
    companion object {
        /**
         * Held in the companion, so every instance shares one calculator.
         */
        val HASH_CALCULATOR = HashCalculator()
        const val TAG = "HashDigest"
    }

    private var progressMax: Int = 0
    private var progressValue = 0

    /**
     * Keyed by detection id, so a repeated result merges into the first one instead of being added
     * again.
     */
    private var newDetections = hashMapOf<String, Detection>()
    private var processDetections = arrayListOf<Detection>()

    /**
     * Maps a location id to the hashes of a stored detection; a hit skips hashing that location
     * entirely.
     */
    private var cachedLocations = hashMapOf<String, List<HashDigest>>()
    private val storageDetections: IDetectionStorage by Resources.inject(IDetectionStorage::class.java)
    /**
     * The initializer reads storageDetections, so it must stay below that delegated property,
     * which would otherwise still be uninitialized when this line runs.
     */
    private var listOfCurrentDetections = listOfDetectionsToProcess().toList()

    private val log: ILogger by Resources.inject(ILogger::class.java)
    private val detectionInfo: IDetectionRequest by Resources.inject(IDetectionRequest::class.java)
    private val connectivity = Connectivity(Webroot.getContext(), Connectivity.CONNECTIVITY.ALL)

    private var currentDetections = hashMapOf<String, Detection>()

    suspend fun start(items: List<DetectionLocation>): List<Detection> {
        resetForProcessing()
        // The processor supplies the running count, and it is paired with this total in every
        // onProgress call.
        progressMax = items.size

        BackgroundProcessor(
            items,
            { item -> createDetectionIfDoesNotExist(item) },
            { it: Detection?, total: Int ->
                if( it !== null ) updateDetectionsWithNewDetection(it)
                onProgress(total, progressMax, it)
            }
        ).start()

        // Read only after the processor's start has returned, so it holds every merge from this
        // run.
        return processDetections
    }

    private fun resetForProcessing() {
        newDetections = hashMapOf()
        processDetections = arrayListOf()
        cachedLocations = hashMapOf()
        currentDetections = hashMapOf()
        listOfCurrentDetections = listOfDetectionsToProcess()

        // For example, a stored detection with locations A and B yields two cache entries, A and
        // B, both mapped to its fileHashes.
        listOfCurrentDetections.forEach { detection ->
            detection.locations.forEach {
                cachedLocations[it.id] = detection.fileHashes
            }
        }

        progressValue = 0
    }

    private fun updateDetectionsWithNewDetection(updateDetection: Detection) {
        if (currentDetections.containsKey(updateDetection.id)) {
            val detection = currentDetections[updateDetection.id]!!
            if(checkDetectionForLocationAndAdd(detection, updateDetection))
                processDetections.add(detection)
            return
        }

        if (newDetections.containsKey(updateDetection.id)) {
            val detection = newDetections[updateDetection.id]!!
            checkDetectionForLocationAndAdd(detection, updateDetection)
            return
        }

        newDetections[updateDetection.id] = updateDetection
        processDetections.add(updateDetection)

    }

    /**
     * Returns null for cached locations, when offline, or when hashing or lookup throws.
     */
    fun createDetectionIfDoesNotExist(location: DetectionLocation): Detection? {
        if (!cachedLocations.containsKey(location.id)) {
            if (connectivity.connectivityStatus) {
                try {
                    val hashList = mutableListOf<HashDigest>()
                    val f = File(location.filePath)

                    // Three digests are computed, but only the SHA1 value is used below to look up
                    // a stored detection.
                    hashList.add(HASH_CALCULATOR.calculate(f, HashAlgorithm.SHA1))
                    hashList.add(HASH_CALCULATOR.calculate(f, HashAlgorithm.SHA256))
                    hashList.add(HASH_CALCULATOR.calculate(f, HashAlgorithm.MD5))

                    return storageDetections.run {
                        val hash = hashList.first { it.hashId == HashAlgorithm.SHA1 }
                        // A stored detection with the same SHA1 is reused; otherwise a new one is
                        // built from the file's size, name and the filled request info.
                        val detection = fetchDetection(hash.value) ?: Detection(hashList).apply {
                            fileSize = f.length()
                            fileName = f.name
                            detectionInfo.fillDetection(f, this)
                        }
                        // Prepends the location, so the newest location comes first.
                        detection.locations = (listOf(location) + detection.locations).toList()

                        detection
                    }

                } catch (e: Exception) {
                    // The exception is logged and the method falls through to null, so the item
                    // still counts toward progress.
                    log.debug(e) { e.message }
                }
            }
        }
        return null
    }

    /**
     * For example, if detection has [A] and the update has [B, A], then B is prepended, A is
     * skipped, and the result is true.
     */
    private fun checkDetectionForLocationAndAdd( detection: Detection, detectionLocation: Detection ): Boolean {
        var hasNewLocations = false
        // ensure no duplicate
        detectionLocation.locations.forEach { item ->
            if (!detection.locations.associateBy { it.id }.toMap().containsKey(item.id)) {
                hasNewLocations = true
                detection.locations = (listOf(item) + detection.locations).toList()
            }
        }
        return hasNewLocations
    }

    private fun listOfDetectionsToProcess(): List<Detection> {
        val ignored = storageDetections.fetchDetections(IMitigation.MITIGATION.IGNORED)
        val safe = storageDetections.fetchDetections(IDetermination.DETERMINATION.SAFE)
        val danger = storageDetections.fetchDetections(IDetermination.DETERMINATION.DANGER)

        val all = mutableListOf<Detection>()

        all.addAll( ignored )
        all.addAll( safe )
        all.addAll( danger )

        return all
    }
}

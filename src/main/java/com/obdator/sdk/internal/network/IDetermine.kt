/*
 * Turns a scan's detections into hash sets, asks the remote service for a verdict on each, and
 * writes the verdicts back onto the detections. generateListOfUniqueDetections builds the map from
 * hash set to detection, and requestDetectionsFromScan sends only its keys, with the scan source
 * as a header. The callback from onDeterminationResult passes the returned list to onComplete or
 * hands failures to Api.retryFail. processDeterminationsAndComplete then matches each verdict to
 * its detection by SHA1 and calls updateDetermination, the single member implementers must supply.
 */
package com.obdator.sdk.internal.network

import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.HashAlgorithm
import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.feature.IFeature
import com.obdator.sdk.internal.protection.data.DeterminationDataOut
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback
import com.obdator.sideshow.jag.httplib.WrHttpClientException
import com.obdator.sideshow.jag.models.AXISDetermination
import com.obdator.sideshow.jag.models.AXISHashSet
import com.obdator.voodoo.platform.ILogger

interface IDetermine {

    /**
     * The constant's name is sent verbatim as the user-action header value of the determination
     * request.
     */
    enum class SOURCE {
        CACHE,
        ACTIVE,
        MANUAL
    }

    /**
     * Only failures thrown while the request is set up are caught here; failures reported later
     * arrive through the callback's onFailure.
     */
    fun requestDetectionsFromScan(
        api: IApi,
        uniqueDetectionHashes: MutableMap<AXISHashSet, Detection>,
        feature: IFeature,
        onComplete: (results: List<AXISDetermination>?) -> Unit,
        scanAction: SOURCE
    ) {
        try {
            api.request(
                hashMapOf(
                    "WEBROOT-USER-ACTION" to scanAction.name
                )
            ).getDeterminationsAsync(
                uniqueDetectionHashes.keys.toList(),
                api.token(),
                onDeterminationResult(uniqueDetectionHashes, feature, onComplete)
            )
        } catch (e: WrHttpClientException) {
            // Maps the exception's code to the matching Event.Fail.ERROR; a code with no match
            // falls back to CODE_1010 below.
            val failError = Event.Fail.ERROR.values().find {
                it.code == e.code
            }
            if (failError != null) {
                feature.fail(
                    Event.Fail(
                        failError,
                        e.message!!
                    )
                )
            } else {
                feature.fail(
                    Event.Fail(
                        Event.Fail.ERROR.CODE_1010,
                        e.message!!
                    )
                )
            }
        }
    }

    /**
     * The callback ignores upload and download progress, and passes a successful result to
     * onComplete unchanged, even when it is null.
     */
    fun onDeterminationResult(
        uniqueDetectionHashes: MutableMap<AXISHashSet, Detection>,
        feature: IFeature,
        onComplete: (results: List<AXISDetermination>?) -> Unit
    ): WrHttpClientCallback<List<AXISDetermination>> = object : WrHttpClientCallback<List<AXISDetermination>> {
        override fun onDownloadProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
        }

        override fun onFailure(
            e: WrHttpClientException,
            statusCode: Int,
            responseHeaders: Map<String, List<String>>?
        ) {
            Api.retryFail(feature, e, statusCode)
        }

        override fun onSuccess(
            result: List<AXISDetermination>?,
            statusCode: Int,
            responseHeaders: Map<String, List<String>>
        ) {
            onComplete(result)
        }

        override fun onUploadProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
        }

    }

    /**
     * Builds a map of detections that are unique by id, keyed by the hashset of each detection.
     * Detections whose hashset can't be generated are logged and skipped.
     */
    fun generateListOfUniqueDetections(
        detections: List<Detection>,
        log: ILogger
    ): MutableMap<AXISHashSet, Detection> {
        // Detections are first reduced to one per id, and distinctBy keeps the first one seen. If
        // two remaining detections yield keys that compare equal, put keeps the later one.
        val uniqueHashes = HashMap<AXISHashSet,Detection>()

        detections
            .distinctBy { it.id }
            .forEach {
                try {
                    val details = generateHashsetFromDetermination(it)
                    uniqueHashes.put(details, it)
                } catch (e: Exception) {
                    // A detection whose hashes cannot be computed is logged and left out, so the
                    // map can be smaller than the input, or empty.
                    log.error(e) { e.message }
                }
            }

        return uniqueHashes
    }

    fun generateHashsetFromDetermination(detection: Detection): AXISHashSet {
        // with returns the value of its last expression, so the hash set returned here is whatever
        // the sha256 call returns.
        return with(AXISHashSet()) {
            md5(detection.hash(HashAlgorithm.MD5))
            sha1(detection.hash(HashAlgorithm.SHA1))
            sha256(detection.hash(HashAlgorithm.SHA256))
        }
    }

    fun processDeterminationsAndComplete(
        result: List<AXISDetermination>,
        uniqueDetectionHashes: Map<AXISHashSet, Detection>,
        log: ILogger,
        onComplete: (List<Detection>, ArrayList<DeterminationDataOut.DeterminationResult>) -> Unit
    ) {

        // detections keyed by sha1
        val detectionsBySha1 = uniqueDetectionHashes.map { it.key.sha1 to it.value }.toMap()

        // If two keys share a SHA1, toMap keeps the last one, so the earlier detection never
        // receives a verdict.
        val determinationResults = arrayListOf<DeterminationDataOut.DeterminationResult>()
        result.forEach {
            val detection = detectionsBySha1[it.sha1]
            if (detection != null) {
                determinationResults.add(updateDetermination(detection, it))
            } else {
                // A verdict whose SHA1 matches no detection is logged under "No Determination" and
                // skipped.
                log.recordEvent(
                    "No Determination",
                    Pair(it.sha1, "No determination for sha1: ${it.sha1}")
                )
            }
        }
        // onComplete receives every unique detection, including those that got no verdict,
        // together with only the results that matched.
        onComplete(uniqueDetectionHashes.values.toList(), determinationResults)
    }

    fun updateDetection(detection: Detection, result: AXISDetermination) {
        detection.determination = DeterminationDataOut.convert(result.determination)
        if (result.spycategory.isNullOrBlank()) {
            // Writes "unknown" into the response object itself, so a later
            // generateDeterminationResult on the same result also reports "unknown".
            result.spycategory = "unknown"
        }
        detection.threatCategory = DeterminationDataOut.convert(result.spycategory)
    }

    fun generateDeterminationResult(
        detection: Detection,
        result: AXISDetermination
    ): DeterminationDataOut.DeterminationResult =
        DeterminationDataOut.DeterminationResult().apply {
            axisDetermination = result.determination
            detectionId = detection.id
            spyCategory = result.spycategory
            spyId = result.spyid
        }

    /**
     * Called once for each verdict that matches a detection; the returned result is collected for
     * onComplete.
     */
    fun updateDetermination(
        detection: Detection,
        result: AXISDetermination
    ): DeterminationDataOut.DeterminationResult

}

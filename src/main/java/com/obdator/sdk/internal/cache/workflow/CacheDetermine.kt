/*
 * Rechecks cached detections against a fresh verdict. The three input lists are merged and passed
 * through generateListOfUniqueDetections. The result goes to requestDetectionsFromScan with the
 * CACHE source. updateDetermination puts each detection whose determination changed into goodToBad
 * or badToGood on dataOut. complete() is reached through the processing callback, or directly when
 * the request returns null.
 */
package com.obdator.sdk.internal.cache.workflow

import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.IDetermination.DETERMINATION.DANGER
import com.obdator.sdk.data.IDetermination.DETERMINATION.NA
import com.obdator.sdk.data.IDetermination.DETERMINATION.SAFE
import com.obdator.sdk.internal.cache.data.CacheDataIn
import com.obdator.sdk.internal.cache.data.CacheDataOut
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.IApi
import com.obdator.sdk.internal.network.IDetermine
import com.obdator.sdk.internal.protection.data.DeterminationDataOut
import com.obdator.sdk.internal.protection.data.DeterminationDataOut.DeterminationResult
import com.obdator.sideshow.jag.models.AXISDetermination

class CacheDetermine : Feature<CacheDataIn, CacheDataOut>(TAG, CacheDataOut::class), IDetermine {

    private val api by Resources.inject(IApi::class.java)

    /**
     * Merge order is ignored, then quarantined, then clean; an empty input still reaches
     * processDetections.
     */
    override fun onStart(dataIn: CacheDataIn) {
        val listOfDetections = arrayListOf<Detection>()
        listOfDetections.addAll(dataIn.underIgnore)
        listOfDetections.addAll(dataIn.underQuarantine)
        listOfDetections.addAll(dataIn.clean)

        processDetections(listOfDetections)
    }

    fun processDetections(detections: List<Detection>) {
        val mapOfUniqueDetections = generateListOfUniqueDetections(detections, log)

        // Passing this as the IDetermine argument lets the request reach this instance's
        // updateDetermination.
        requestDetectionsFromScan(api, mapOfUniqueDetections, this, { determinations ->
            determinations?.let {
                log.debug { "Returned Determinations for: ${it.size}" }
                // Both callback arguments are ignored; the callback only signals completion.
                processDeterminationsAndComplete(it, mapOfUniqueDetections, log) {_, _ -> complete()}
            } ?: run {
                complete()
            }
        }, IDetermine.SOURCE.CACHE)
    }

    /**
     * Compares the converted verdict with the detection's current one. For example, a SAFE
     * detection that comes back DANGER is added to goodToBad and updated. A matching verdict or NA
     * leaves it unrecorded and unchanged.
     */
    override fun updateDetermination(detection: Detection, result: AXISDetermination): DeterminationResult {
        val newDetermination = DeterminationDataOut.convert(result.determination)

        //if the previous determination is not the same as the new determination - we should take action
        if (newDetermination != detection.determination) {
            when (newDetermination) {
                DANGER -> {
                    dataOut.goodToBad.add(detection)
                    updateDetection(detection, result)
                }
                SAFE -> {
                    dataOut.badToGood.add(detection)
                    updateDetection(detection, result)
                }
                NA -> {}
            }
        }

        // A default result is returned on every path, whether or not anything changed.
        return DeterminationResult()
    }

    companion object {
        const val TAG = "Cache Determination"
    }
}

/*
 * Resolves detections into determinations by sending each distinct detection hash to the scan
 * service, then hands the answers to the next workflow step. onStart either passes an empty batch
 * straight through or sends the hash map through requestDetectionsFromScan and waits for its
 * callback. The step ends in that callback, where dataOut is filled and complete() is called.
 */
package com.obdator.sdk.internal.protection.workflow

import com.obdator.sdk.data.Detection
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.IApi
import com.obdator.sdk.internal.network.IDetermine
import com.obdator.sdk.internal.protection.data.DetectionDataOut
import com.obdator.sdk.internal.protection.data.DeterminationDataOut
import com.obdator.sideshow.jag.models.AXISDetermination
import com.obdator.sideshow.jag.models.AXISHashSet

/**
 * scanAction is passed unchanged to every scan request this step makes.
 */
internal class ProtectionDetermine(
    private val scanAction: IDetermine.SOURCE
) : Feature<DetectionDataOut, DeterminationDataOut>(
    TAG, DeterminationDataOut::class
),
    IDetermine {
    private val api: IApi by Resources.inject(IApi::class.java)

    override fun onStart(dataIn: DetectionDataOut) {
        // An empty batch makes no request: the empty list is copied to dataOut and the step
        // completes at once, without assigning requiresPersistence on this path.
        if (dataIn.detections.isEmpty()) {
            dataOut.detections = dataIn.detections
            complete()
            return
        }

        // Detections that share a hash collapse to one entry, so each hash is requested once; the
        // same map goes on to processing together with the answers.
        val uniqueDetectionHashes = generateListOfUniqueDetections(dataIn.detections, log)

        requestDetectionsFromScan(
            api,
            uniqueDetectionHashes,
            this,
            { determinations ->
                determinations?.let {
                    // Only the size of the answer list is logged, not its contents.
                    log.debug { "Returned Determinations for: ${it.size}" }
                    processDeterminationsAndComplete(
                        it,
                        uniqueDetectionHashes
                    )
                } ?: run {
                    // No determinations came back: finish with an empty detection list
                    dataOut.detections = mutableListOf()
                    complete()
                }
            },
            scanAction
        )
    }

    fun processDeterminationsAndComplete(
        result: List<AXISDetermination>,
        uniqueDetectionHashes: Map<AXISHashSet, Detection>
    ) {
        // Delegates to the overload that also takes the log; its callback's two values are both
        // written to dataOut before complete(), so the next step sees them together.
        processDeterminationsAndComplete(
            result,
            uniqueDetectionHashes,
            log
        ) { detections, requiresPersistence ->
            dataOut.requiresPersistence = requiresPersistence
            dataOut.detections = detections
            complete()
        }
    }

    override fun updateDetermination(
        detection: Detection,
        result: AXISDetermination
    ): DeterminationDataOut.DeterminationResult {
        // The detection is changed first, and the result is then built from that same detection
        // and determination.
        updateDetection(detection, result)
        return generateDeterminationResult(detection, result)
    }

    companion object {
        const val TAG = "Determine"
    }
}

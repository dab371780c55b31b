package com.obdator.sdk.internal.reqs.data

import com.obdator.sdk.data.Detection

/**
 * ReqCollection step: Data output definition.
 */
internal class ReqCollectionDataOut {

    /**
     * Number of detections processed.
     */
    var detectionsProcessed = 0

    /**
     * Number of detections which errored out.
     */
    var detectionsProcessingError = 0

    /**
     * Number of detections which were not processed.
     */
    var detectionsUnProcessed = 0

    /**
     * List of captured detections to process.
     */
    var detectionsToProcess = listOf<Detection>()

}

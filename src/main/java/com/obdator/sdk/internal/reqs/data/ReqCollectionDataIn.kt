package com.obdator.sdk.internal.reqs.data

import com.obdator.sdk.data.Detection
import com.obdator.sideshow.reqs.IReqs

/**
 * Data Collection Step - Data In Definition.
 */
internal class ReqCollectionDataIn {

    /** List of detections to process. */
    var detectionsToProcess = listOf<Detection>()

    /** L2 instance of the Reqs API. */
    var reqsAPI: IReqs? = null

}

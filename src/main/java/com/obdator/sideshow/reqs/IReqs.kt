/*
 * Suspending contract: given files mapped to their hashes and an auth token, it returns results
 * per file.
 */
package com.obdator.sideshow.reqs

import com.obdator.sideshow.hashes.Hash
import com.obdator.sideshow.reqs.axis.processors.IReqProcessor
import java.io.File

internal interface IReqs {
    suspend fun process(
        filesToProcess: Map<File, List<Hash>>,
        authToken: String
    ): HashMap<File, ArrayList<IReqProcessor.ReqsResult>>
}

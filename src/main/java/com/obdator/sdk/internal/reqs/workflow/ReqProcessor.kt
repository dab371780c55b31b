/*
 * Runs the final pipeline step, which sends the hashes of detected files to a reqs API and tallies
 * the per-hash results. onStart needs both a token and a reqs API. With both, it launches
 * processRequest in the background; otherwise it fails at once. processRequest builds a
 * file-to-hashes map, runs the API call under a worker timeout and counts each result as success,
 * unprocessable or failure. Counts reach dataOut through onComplete, while timeouts and exceptions
 * go to onFailed as fail events.
 */
package com.obdator.sdk.internal.reqs.workflow

import com.obdator.sdk.data.Detection
import com.obdator.sdk.data.HashAlgorithm
import com.obdator.sdk.data.HashDigest
import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.background.Async
import com.obdator.sdk.internal.background.ITimer
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.IApi
import com.obdator.sdk.internal.reqs.data.ReqCollectionDataIn
import com.obdator.sdk.internal.reqs.data.ReqCollectionDataOut
import com.obdator.sideshow.hashes.Hash
import com.obdator.sideshow.hashes.HashType
import com.obdator.sideshow.reqs.IReqs
import com.obdator.sideshow.reqs.axis.processors.IReqProcessor
import com.obdator.voodoo.platform.ILogger

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class ReqProcessor : Feature<ReqCollectionDataIn, ReqCollectionDataOut>("Req Processor",
            ReqCollectionDataOut::class) {
    
    private val api: IApi by Resources.inject(IApi::class)
    private val timer: ITimer by Resources.inject(ITimer::class)
    private val logger: ILogger by Resources.inject(ILogger::class)

    companion object {
        const val TAG = "Req Processor"
    }

    override fun onStart(dataIn: ReqCollectionDataIn) {
        // Copied before the token check, so dataOut carries the input detections even when this
        // step fails.
        dataOut.detectionsToProcess = dataIn.detectionsToProcess
        val token: String? = api.token()
        val reqsAPI = dataIn.reqsAPI
        if(token != null && reqsAPI != null) {
            // Runs on a background scope so onStart returns at once; the outcome arrives later
            // through onComplete or onFailed.
            Async.scope().launch {
                processRequest(
                        dataIn.detectionsToProcess,
                        reqsAPI,
                        token,
                        onCompleteCallback =  { success, unProcessed, fail -> onComplete(success, unProcessed, fail)},
                        onFailCallback =  { failedEvent -> onFailed(failedEvent)}
                )
            }
        }
        else {
            onFailed(Event.Fail(Event.Fail.ERROR.CODE_1014)) // no token or reqs API available
        }
    }

    fun onComplete(success: Int, unprocessed: Int, fail: Int) {
        dataOut.detectionsProcessed = success
        dataOut.detectionsUnProcessed = unprocessed
        dataOut.detectionsProcessingError = fail
        // An empty process map reports all zeros, so logging is skipped while complete() is still
        // called.
        if((success + unprocessed + fail) > 0) {
            log.recordEvent("Req Collection Complete", Pair("Elapsed time: ${timer.stop(ITimer.CONVERSION.SECOND)}s", "Processed: ${success} Unprocessed: ${unprocessed} Failed: ${fail}"))
        }
        complete()
    }

    fun onFailed(failure: Event.Fail) {
        log.recordEvent("Req Collection Failed", Pair("Elapsed time: ${timer.stop(ITimer.CONVERSION.SECOND)}s", "Failure: ${failure}"))
        fail(failure)
    }
    
    suspend fun processRequest(detections: List<Detection>, reqsAPI: IReqs, token: String, onCompleteCallback: (Int, Int, Int) -> Unit, onFailCallback: (Event.Fail) -> Unit) {
        val processMap = generateProcessMap(detections)
        var success = 0
        var unProcessed = 0
        var fail = 0
        
        // No detection had a primary file, so the API is not called and completion reports 0, 0,
        // 0.
        if(processMap.isEmpty()) {
            onCompleteCallback.invoke(success, unProcessed, fail)
            return
        }

        try {
            // withTimeoutOrNull yields null only on timeout; the block's last expression is the
            // Unit returned by the callback, so a finished run gives a non-null result.
            val result : Unit? = withTimeoutOrNull(Async.TIMEOUT.WORKER.timeout) {
                val results = reqsAPI.process(processMap, token)
                // Results are grouped, and each entry in every group counts once; for example,
                // entries SUCCESS, SUCCESS, UNPROCESSABLE give onCompleteCallback(2, 1, 0).
                results.forEach { iterator ->
                    iterator.value.forEach {
                        when(it.result) {
                            IReqProcessor.ReqsResult.RESULT.SUCCESS -> success++
                            IReqProcessor.ReqsResult.RESULT.UNPROCESSABLE -> unProcessed++
                            IReqProcessor.ReqsResult.RESULT.FAILURE -> fail++
                        }
                    }
                }

                onCompleteCallback.invoke(success, unProcessed, fail)
            }

            // timeout
            if(result == null) {
                onFailCallback.invoke(Event.Fail(
                    Event.Fail.ERROR.CODE_1013, // Task timeout
                    "${timer.stop(ITimer.CONVERSION.SECOND)}s")
                )
            }
        } catch (e: Exception) {
            // Any exception thrown inside the try ends as a CODE_1010 fail event carrying the
            // exception message.
            logger.debug { e.message }
            onFailCallback.invoke(Event.Fail(Event.Fail.ERROR.CODE_1010, e.message ?: "Reqs Exception")) // Reqs Exception - Code 1010
        }
    }
    
    /**
     * Generate Process Map using all detections to process.
     */
    fun generateProcessMap(allDetections: List<Detection>): HashMap<File, List<Hash>>  {
        // Keyed by file, so two detections sharing a primary file keep only the later detection's
        // hashes; detections without a primary file are skipped.
        val processMap: HashMap<File, List<Hash>> = HashMap()
        allDetections.forEach {
            val file = it.primaryFile()
            if(file != null) {
                processMap[file] = convertListOfInternalHashToSideshow(it.fileHashes)
            }
        }
        return processMap
    }
    
    fun convertListOfInternalHashToSideshow(hashes: List<HashDigest>): List<Hash> {
        val hashList = ArrayList<Hash>()
        hashes.forEach {
            hashList.add(convertInternalHashToSideShow(it))
        }
        return hashList
    }
    
    fun convertInternalHashToSideShow(hash: HashDigest): Hash {
        return Hash(hash.value,
            when(hash.hashId) {
                HashAlgorithm.MD5 -> HashType.MD5
                HashAlgorithm.SHA1 -> HashType.SHA1
                HashAlgorithm.SHA256 -> HashType.SHA256
            })
    }
}

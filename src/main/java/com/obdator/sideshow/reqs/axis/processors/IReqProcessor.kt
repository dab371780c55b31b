/*
 * Contract for handlers that turn an AXISReq and a local file into uploaded data, reporting
 * SUCCESS, FAILURE or UNPROCESSABLE with an optional message.
 */
package com.obdator.sideshow.reqs.axis.processors

import com.obdator.sideshow.jag.httplib.WrHttpClientException
import com.obdator.sideshow.jag.models.AXISReq
import java.io.File

interface IReqProcessor {

    @Throws(WrHttpClientException::class)
    fun process(
        req: AXISReq,
        file: File,
        authToken: String
    ): ReqsResult

    class ReqsResult(
        val result: RESULT,
        val failureMessage: String? = null
    ) {
        enum class RESULT {
            SUCCESS,
            FAILURE,
            UNPROCESSABLE
        }
    }
}

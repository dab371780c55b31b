/*
 * Gathers the inputs for request processing: when started, it reads the stored detections and
 * builds an AxisReqs from an API request and a SigningParser over the context. It puts both on the
 * feature's output object and then signals completion.
 */
package com.obdator.sdk.internal.reqs.workflow

import android.content.Context

import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.network.IApi
import com.obdator.sdk.internal.protection.identification.SigningParser
import com.obdator.sdk.internal.reqs.data.ReqCollectionDataIn
import com.obdator.sdk.internal.storage.IDetectionStorage
import com.obdator.sideshow.reqs.axis.AxisReqs

internal class ReqsToProcess(val context: Context) :
        Feature<Any, ReqCollectionDataIn>(TAG, ReqCollectionDataIn::class)  {

    private val protectionStorage: IDetectionStorage by Resources.inject(IDetectionStorage::class.java)
    private val api: IApi by Resources.inject(IApi::class.java)

    companion object {
        const val TAG = "Reqs to Process"
    }

    override fun onStart(dataIn: Any) {

        dataOut.detectionsToProcess = protectionStorage.fetchDetections()
        dataOut.reqsAPI = AxisReqs(api.request(null),  SigningParser(context))


        // Both output fields are assigned before this call, and the start input dataIn is never
        // read.
        complete()
    }
}

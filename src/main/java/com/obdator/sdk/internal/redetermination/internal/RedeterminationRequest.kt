/*
 * Asks the server to redetermine a file hash for a device after checking connectivity and the
 * inputs, and reports the outcome through two lambdas. The request goes through
 * IApi.postReviewRequestAsync with the API token. Its callback sends a null result and any
 * transport failure to onError, and it ignores progress reports. Exceptions thrown while the call
 * is being started are also sent to onError.
 */
package com.obdator.sdk.internal.redetermination.internal

import com.obdator.sdk.Webroot
import com.obdator.sdk.internal.network.Connectivity
import com.obdator.sdk.internal.network.IApi
import com.obdator.sdk.internal.redetermination.data.RedeterminationResponse
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback
import com.obdator.sideshow.jag.httplib.WrHttpClientException

internal class RedeterminationRequest(
    private val api: IApi,
    private val connectivity: Connectivity = Connectivity(Webroot.getContext(), Connectivity.CONNECTIVITY.ALL)
) {
    fun request(
        deviceId: String,
        sha256: String,
        onSuccess: (RedeterminationResponse) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Connectivity is checked before the arguments. With no network, even blank arguments
        // produce onError rather than an exception.
        if (!connectivity.connectivityStatus) {
            onError(WrHttpClientException("No network connectivity"))
            return
        }
        // Blank arguments throw IllegalArgumentException straight to the caller, because require
        // runs outside the try.
        require(deviceId.isNotBlank()) { "deviceId cannot be blank" }
        require(sha256.isNotBlank()) { "sha256 cannot be blank" }
        try {
            val body = hashMapOf<String, String>(
                "device_id" to deviceId,
                "sha256" to sha256
            )
            // The result is nullable because the API may deliver a null result; it is
            // mapped to an error below so onSuccess always receives a value.
            api.postReviewRequestAsync(body, api.token(), object : WrHttpClientCallback<RedeterminationResponse> {
                override fun onSuccess(
                    result: RedeterminationResponse?,
                    statusCode: Int,
                    responseHeaders: Map<String, List<String>>
                ) {
                    if (result == null) {
                        onError(NullPointerException("Response is null"))
                    } else {
                        onSuccess(result)
                    }
                }

                override fun onFailure(
                    e: WrHttpClientException,
                    statusCode: Int,
                    responseHeaders: Map<String, List<String>>?
                ) {
                    // The status code and headers are dropped here; only the exception reaches the
                    // caller.
                    onError(e)
                }

                override fun onDownloadProgress(
                    bytesRead: Long,
                    contentLength: Long,
                    done: Boolean
                ) {
                }

                override fun onUploadProgress(
                    bytesWritten: Long,
                    contentLength: Long,
                    done: Boolean
                ) {
                }
            })
        } catch (e: Exception) {
            // Catches failures thrown synchronously while the call is built or dispatched,
            // including any thrown by api.token().
            onError(e)
        }
    }
}

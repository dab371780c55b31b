/*
 * Obtains an authorization token for the constructor's API key and saves it in the shared
 * configuration storage. On start, buildAuthorization copies device identifiers from the stored
 * configuration into an AXISAuthRequest, which is sent asynchronously through the injected IApi
 * client. A non-null response becomes the AuthorizationResult, updateToken persists its token with
 * the key, and the feature completes. A null body fails the feature with a 400 initialization
 * error, while transport failures are passed to Api.retryFail.
 */
package com.obdator.sdk.internal.network

import android.os.Build
import com.obdator.sdk.event.Event
import com.obdator.sdk.event.InitializationFail
import com.obdator.sdk.internal.feature.Feature
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.storage.IConfigurationStorage
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback
import com.obdator.sideshow.jag.httplib.WrHttpClientException
import com.obdator.sideshow.jag.models.AXISAuthRequest
import com.obdator.sideshow.jag.models.AXISAuthResponse

internal class Authorize(
    val apiKey: String
) : Feature<Any,AuthorizationResult>(
    TAG, AuthorizationResult::class
) {

    private val storageConfiguration : IConfigurationStorage by Resources.inject()
    private val api: IApi by Resources.inject()



    override fun onStart(dataIn: Any) {
        val authorizationRequest = buildAuthorization(apiKey)
        // The request is built before the call so the callback can reuse its apikey when
        // persisting; no extra headers are passed to request().
        api.request(null).getAuthorizationAsync(authorizationRequest,"", object: WrHttpClientCallback<AXISAuthResponse> {
            override fun onUploadProgress(bytesWritten: Long, totalBytes: Long, done: Boolean) {

            }

            override fun onDownloadProgress(bytesRead: Long, totalBytes: Long, done: Boolean) {

            }

            override fun onFailure(
                exception: WrHttpClientException,
                errorCode: Int,
                responseHeaders: Map<String, List<String>>?
            ) {
                // Errors are not handled here; the feature, exception and error code are all
                // handed to Api.retryFail.
                Api.retryFail(this@Authorize, exception, errorCode)
            }

            override fun onSuccess(
                response: AXISAuthResponse?,
                statusCode: Int,
                headerMap: Map<String, List<String>>
            ) {
                response?.let {
                    val body  = it
                    // dataOut is assigned and the token saved before complete(), so both are in
                    // place when the feature reports completion.
                    dataOut =
                        AuthorizationResult(
                            body.token
                        )
                    

                    updateToken(it.token,authorizationRequest.apikey)
                    complete()
                } ?: run {
                    log.error { "${javaClass.simpleName} OnSuccess, no result available" }
                    fail(InitializationFail(Event.Fail.ERROR.CODE_400, Event.Fail.ERROR.CODE_400.description))
                }

            }

        })
    }

    /**
     * Read-modify-write: fields not changed here keep their fetched values when the whole
     * configuration is persisted.
     */
    fun updateToken(token: String, apiKey: String) {
        val configuration = storageConfiguration.fetch()

        configuration.apply {
            this.token = token
            this.apiKey = apiKey
            this.pathActiveProtection = pathActiveProtection
            this.deepLinkSchema = deepLinkSchema
            this.deepLinkHost = deepLinkHost
        }
        storageConfiguration.persist(configuration)
    }

    fun buildAuthorization(apiKey: String): AXISAuthRequest {
        val configuration = storageConfiguration.fetch()
        val authorization = AXISAuthRequest()
        // The same systemGUID fills both the device id and guid fields.
        authorization.deviceId(configuration.systemGUID)
        authorization.guid(configuration.systemGUID)


        authorization.mid1(configuration.skyMd1)
        authorization.mid2(configuration.skyMd2)
        authorization.mid3(configuration.skyMd3)

        authorization.keycode(defaultKeycode)
        authorization.apikey(apiKey)
        // The os field carries the numeric API level as text, e.g. "34" on a device at API level
        // 34.
        return authorization.os(Build.VERSION.SDK_INT.toString())
    }

    companion object {
        const val TAG = "Authorize"
        const val defaultKeycode = "YOUR_KEYCODE_HERE"
    }
}

/*
 * Builds HTTP requests for the SDK and interprets their failures. Every request starts from a
 * fixed set of version headers, computed once per instance, and callers add their own headers to
 * it. The companion maps a failed status code to a retry, a reauthorization or a failure of the
 * calling feature. Review requests are serialized to JSON and enqueued on a separate client, whose
 * result or setup error reaches the given callback.
 */
package com.obdator.sdk.internal.network

import android.os.Build
import com.obdator.sdk.event.Event
import com.obdator.sdk.internal.feature.IFeature
import com.obdator.sdk.internal.injection.IComponent
import com.obdator.sdk.internal.injection.Resources
import com.obdator.sdk.internal.redetermination.data.RedeterminationResponse
import com.obdator.sdk.internal.redetermination.internal.RedeterminationClient
import com.obdator.sdk.internal.storage.IConfigurationStorage
import com.obdator.sideshow.jag.IJAG
import com.obdator.sideshow.jag.JAG
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback
import com.obdator.sideshow.jag.httplib.WrHttpClientException
import com.obdator.voodoo.platform.ILogger
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

internal class Api(private val environment : JAG.Environment) : IApi, IComponent {
    private val logger : ILogger by Resources.inject(ILogger::class.java)
    /**
     * Computed once at construction, with getVersionNumber padding the SDK and OS versions to four
     * parts.
     */
    private val versionHeaders = mapOf(HEADER_SDK_VERSION to getVersionNumber(SDK_VERSION_VALUE), HEADER_OS_VERSION to getVersionNumber(Build.VERSION.RELEASE), HEADER_DEVICE_VERSION to getDeviceVersion())
    private val storageConfiguration : IConfigurationStorage by Resources.inject(IConfigurationStorage::class.java)

    internal companion object {
        // Status 500 to 509 retries and 401 reauthorizes. 458 and 459 fail with their fixed error,
        // and anything else fails with the generated status and is logged when the exception has a
        // message.
        fun retryFail(feature : IFeature, exception : WrHttpClientException, statusCode : Int) {
            val fail = generateFailStatus(exception, statusCode)

            when (statusCode)
            {
                //-- 500's are internal server errors that should be re-tried
                in (STATUS_CODE_INTERNAL_ERROR_START..STATUS_CODE_INTERNAL_ERROR_END)               -> feature.retry(fail)
                STATUS_CODE_RETRY                                                                   -> feature.reauthorize(fail)
                Event.Fail.ERROR.CODE_458.code                                                      -> feature.fail(Event.Fail(Event.Fail.ERROR.CODE_458))
                Event.Fail.ERROR.CODE_459.code                                                      -> feature.fail(Event.Fail(Event.Fail.ERROR.CODE_459))
                else                                                                                ->
                {
                    //-- Any other error is not retried; it is failed and recorded so it doesn't go unnoticed.
                    feature.fail(fail)
                    exception.localizedMessage?.let {
                        Resources.get(ILogger::class.java).recordError("retryFail", statusCode, it)
                    }
                }
            }
        }

        // Looks up an error entry whose code equals the status. If one exists, its description
        // becomes the exception message, or CODE_1010's description when the message is null.
        // Otherwise the result is plain CODE_1010.
        private fun generateFailStatus(exception : WrHttpClientException, statusCode : Int) : Event.Fail {
            var fail         = Event.Fail(Event.Fail.ERROR.CODE_1010)
            val errorChecked = Event.Fail.ERROR.entries.find { it.code == statusCode }

            if (errorChecked != null) {
                var description = Event.Fail.ERROR.CODE_1010.description

                exception.message?.let { description = it }

                fail = Event.Fail(errorChecked, description)
            }
            return fail
        }

        fun getVersionNumber(version : String) : String {
            val versionArray = version.split(".").size

            return when (versionArray)
            {
                1    -> "$version.0.0.0"
                2    -> "$version.0.0"
                3    -> "$version.0"
                else -> version
            }
        }

        // Upper-cases the first letter of the brand and appends the model after a space, so brand
        // "brand" with model "X1" gives "Brand X1".
        fun getDeviceVersion() : String = "${Build.BRAND.substring(0, 1).uppercase(Locale.ROOT)}${Build.BRAND.substring(1)} ${Build.MODEL}"

        internal const val HEADER_USER_ACTION   = "WEBROOT-USER-ACTION"
        internal const val HEADER_SDK_VERSION   = "WEBROOT-SDK-VER"
        internal const val HEADER_DEVICE_VERSION   = "WEBROOT-DVC-VER"
        internal const val HEADER_OS_VERSION    = "WEBROOT-OS-VER"
        internal const val SDK_VERSION_VALUE    = "118.3.959.9385"
        internal const val STATUS_CODE_RETRY    = 401

        //-- 500's are internal errors
        private const val STATUS_CODE_INTERNAL_ERROR_START = 500
        private const val STATUS_CODE_INTERNAL_ERROR_END   = 509
    }

    override fun request(additionalHeaders : HashMap<String, String>?) : IJAG {
        // Copies the shared headers so the caller's entries can override keys of the same name
        // without changing versionHeaders, and a new client is built on each call.
        val base = HashMap(versionHeaders)

        additionalHeaders?.let { base.putAll(it) }

        val jap = JAG.Builder()
            .setEnvironment(environment)
            .setHeaders(base)
            .build()

        return jap
    }

    override fun token() : String {
        return storageConfiguration.fetch().token
    }

    override fun postReviewRequestAsync(requestBody : HashMap<String, String>, token : String?, callback : WrHttpClientCallback<RedeterminationResponse>) {
        // These checks throw IllegalArgumentException before the try block, so a missing key
        // reaches the caller as an exception rather than through the callback.
        require(requestBody.containsKey("device_id")) { "device_id required" }
        require(requestBody.containsKey("sha256")) { "sha256 required" }
        val headers = HashMap(versionHeaders)
        token?.let {
            headers["Authorization"] = "Bearer $it"
        }
        headers["Content-Type"] = "application/json"
        // The string map becomes one flat JSON object, with each value as a JSON string.
        val json = JSONObject(requestBody as Map<*, *>).toString()
        val wrclient = RedeterminationClient()
        try {
            val requestBuilder = wrclient.requestBuilder("https://review.service.example/", json)
            for ((key, value) in headers) {
                requestBuilder.addHeader(key, value)
            }
            val searchCall = wrclient.newCall(wrclient, requestBuilder.build())
            wrclient.execCallEnqueue(searchCall, RedeterminationResponse ::fromJson, callback)
        } catch (e : Exception) {
            logger.error{"Failed to create request: ${e.message}"}
            callback.onFailure(WrHttpClientException(e.message ?: "Request creation failed"), 0, emptyMap())
        }
    }
}

/*
 * Reports the outcome of each call passing through this OkHttp interceptor through MPEventHelper
 * and, for eligible URLs, retries once against a secondary host. intercept proceeds, wraps the
 * result in an ApiStatus and passes it to trackMPEvent. trackMPEvent reads the request and
 * response bodies into a JSON params object via bodyToString, getResponseBody and
 * prepareHttpParams. A failed response or an exception can divert to retryRequestWithSecondaryUrl,
 * which swaps the host and reports its own outcome. Successful bodies are also checked for a code
 * that clears the stored access token.
 */
package com.lorrovia.sdk.android.network

import android.content.Context

import com.lorrovia.sdk.android.AtomManager
import com.lorrovia.sdk.android.ConnectionDetails
import com.lorrovia.sdk.android.Errors
import com.lorrovia.sdk.android.LocationResponse
import com.lorrovia.sdk.android.MPEventHelper
import com.lorrovia.sdk.android.common.Common
import com.lorrovia.sdk.android.common.Utils
import com.lorrovia.sdk.android.common.replaceLastHostOfIPAddress
import com.lorrovia.sdk.android.data.model.Envelope
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls
import com.google.gson.internal.LinkedTreeMap

import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

import javax.inject.Inject

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

import org.json.JSONObject

class ApiInterceptor @Inject constructor(
    val context: Context
) : Interceptor {

    private val LOG = "ApiInterceptor"

    /**
     * A non-success response or an exception is retried on the secondary host only when the URL
     * contains none of the excluded substrings and no custom base URL is set. An exception also
     * needs an internet connection and must not be a JSON exception; otherwise the primary
     * response is returned or the exception rethrown.
     */
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        try {

            val response = chain.proceed(request)

            if (response.isSuccessful) trackMPEvent(ApiStatus.SUCCESS(request, response))
            else {
                trackMPEvent(ApiStatus.FAIL(request, response))
                if (isNotS3Urls(request) && isNonCustomBaseURL()) {
                    // The unsuccessful response is closed so its connection is released before the
                    // chain proceeds again.
                    response.close()
                    return retryRequestWithSecondaryUrl(chain, request)
                }
            }

            return response

        } catch (exception: Exception) {

            trackMPEvent(ApiStatus.EXCEPTION(request, exception))
            if (Utils.getInternetInfo(context)
                    .isConnected && isNotS3Urls(request) && isNonCustomBaseURL() && !Utils.isJsonException(
                    exception
                )
            ) {
                return retryRequestWithSecondaryUrl(chain, request)
            }

            throw exception
        }
    }


    /**
     * Success is always reported, while failures and exceptions pass through shouldTrackMPEvent
     * first.
     */
    private fun trackMPEvent(status: ApiStatus) {

        when (status) {
            is ApiStatus.SUCCESS -> {
                val httpStatusCode = status.response.code
                val requestBody = bodyToString(status.request)
                val responseBody = getResponseBody(status.response)
                var httpParams =
                    prepareHttpParams(status.request, httpStatusCode, requestBody, responseBody)
                if (isIPLocationEndpoint(status.request)) {
                    httpParams = alterHttpParamsToTrackOnMP(responseBody, httpParams)
                }
                MPEventHelper.sendMPEvents(responseBody, httpParams)
                // Runs on every successful response, so a token-invalid code inside a 2xx body
                // still clears the token.
                checkAccessTokenValidation(responseBody)
            }

            is ApiStatus.FAIL -> {
                if (shouldTrackMPEvent(status.request)) {
                    val httpStatusCode = status.response.code
                    val requestBody = bodyToString(status.request)
                    // A failed response's body is not read; the text "null" is passed as its
                    // response body.
                    val httpParams =
                        prepareHttpParams(status.request, httpStatusCode, requestBody, "null")
                    MPEventHelper.publishApiFailureEvent(
                        ConnectionDetails.getConnectionDetails(),
                        httpParams,
                        httpStatusCode,
                        status.response.message
                    )
                }
            }

            is ApiStatus.EXCEPTION -> {
                if (shouldTrackMPEvent(status.request)) {
                    val requestBody = bodyToString(status.request)
                    // A JSON exception is reported as an error event with fixed code 5074 and the
                    // Errors message for it. Any other exception is reported as a failure event
                    // with code 5155 and its localized message.
                    if (Utils.isJsonException(status.exception)) {
                        val httpParams =
                            prepareHttpParams(status.request, 5074, requestBody, Errors.getErrorMessage(5074))
                        MPEventHelper.publishApiErrorEvent(
                            ConnectionDetails.getConnectionDetails(),
                            httpParams,
                            5074,
                            Errors.getErrorMessage(5074)
                        )
                    } else {
                        val httpParams =
                            prepareHttpParams(status.request, 5155, requestBody, Utils.getLocalizedMessage(status.exception))
                        MPEventHelper.publishApiFailureEvent(
                            ConnectionDetails.getConnectionDetails(),
                            httpParams,
                            5155,
                            Utils.getLocalizedMessage(status.exception)
                        )
                    }
                }
            }
        }
    }

    private fun prepareHttpParams(
        request: Request,
        statusCode: Int,
        requestBody: String,
        responseBody: String
    ): JSONObject {

        /**
         * If the request body is empty, the params are built without it.
         */

        if (requestBody.isEmpty()) {
            return MPEventHelper.buildHttpParams(request, statusCode, responseBody)
        } else {
            // A non-empty body, JSON or form-style, is first normalized to a JSON object string by
            // stringToJsonString.
            val requestBodyJson = stringToJsonString(requestBody)
            return MPEventHelper.buildHttpParams(request, statusCode, requestBodyJson, responseBody)
        }
    }

    /**
     * Rewrites the params only when the body parses as an Envelope whose header code is 32002 and
     * holds a non-blank client IP. The client IP is replaced by replaceLastHostOfIPAddress of it,
     * and a flag is added that is true when it matches, ignoring case, the IP in AtomManager's
     * stored IP-location response. A null stored IP gives false. In every other case, or on any
     * exception, the params are returned unchanged.
     */
    private fun alterHttpParamsToTrackOnMP(
        responseBody: String,
        httpParams: JSONObject
    ): JSONObject {

        try {
            var changedHttpParams = httpParams

            val decryptedResponseEnvelop = Common.getObjectFromGSON(responseBody, Envelope::class.java)

            if (decryptedResponseEnvelop != null) {

                val headerParams = decryptedResponseEnvelop.getHeader()
                if (headerParams != null) {

                    val bodyParams = Common.getJSON(decryptedResponseEnvelop.body, LinkedTreeMap::class.java)

                    val respIP = Common.getObjectFromGSON(bodyParams, LocationResponse::class.java)

                    if (headerParams.getCode() == 32002) {
                        // Report the client IP with its last host replaced
                        val privateIP = respIP.getIp()?.getClientIP()
                        if (!privateIP.isNullOrBlank()) {
                            val originalClientIP = replaceLastHostOfIPAddress(privateIP)

                            changedHttpParams =
                                MPEventHelper.alterClientIpInHttpParams(httpParams, originalClientIP)

                            val ip2location =
                                AtomManager.getInstance()?.getIp2LocationResponse()?.ip
                            val currentSourceIP = respIP.getIp()?.getClientIP()

                            val isSourceIP = ip2location.equals(currentSourceIP, true)
                            changedHttpParams = MPEventHelper.addIsSourceIpToHttpParams(changedHttpParams, isSourceIP)

                            return changedHttpParams

                        }
                    }
                }

            }

            return httpParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return httpParams
    }

    /**
     * Tests substrings of the full URL, so a path or query containing one of these words also
     * excludes the call from retry.
     */
    private fun isNotS3Urls(request: Request): Boolean {
        val baseUrl = request.url.toUrl().toString()
        return (!baseUrl.contains("localdata") &&
                !baseUrl.contains("remoteconfig") &&
                !baseUrl.contains("api_urls") &&
                !baseUrl.contains("policyjson"))
    }

    /**
     * Also true when AtomManager has no instance, since the null base URL counts as blank.
     */
    private fun isNonCustomBaseURL() =
        AtomManager.getInstance()?.atomConfiguration?.baseUrl.isNullOrBlank()

    /**
     * The whole body is buffered and only a clone of the buffer is read, so the body stays
     * unconsumed for whoever receives this response.
     */
    private fun getResponseBody(response: Response): String {
        val source = response.body?.source() // Source of the response body
        source?.request(Long.MAX_VALUE) // Buffer the entire body
        val responseBuffer = source?.buffer // Okio Buffer
        return responseBuffer?.clone()?.readString(StandardCharsets.UTF_8) ?: ""
    }

    /**
     * Keeps the method, body and headers and changes only the URL. The outcome is tracked under
     * the new request, and this call itself never retries again.
     */
    private fun retryRequestWithSecondaryUrl(chain: Interceptor.Chain, request: Request): Response {
        val newUrl = getSecondaryUrl(request.url.toString())
        val newRequest =
            request.newBuilder().url(newUrl).headers(request.headers)
                .build()
        try {
            val response = chain.proceed(newRequest)
            if (response.isSuccessful) trackMPEvent(ApiStatus.SUCCESS(newRequest, response))
            else trackMPEvent(ApiStatus.FAIL(newRequest, response))
            return response
        } catch (exception: Exception) {
            trackMPEvent(ApiStatus.EXCEPTION(newRequest, exception))
            throw exception
        }
    }

    private fun getSecondaryUrl(primaryUrl: String): String {

        val secondaryHost = Utils.secondaryHost(context)

        // With no secondary host, the retry ends in this IOException without sending a request.
        if (secondaryHost.isEmpty()) throw IOException("Secondary domain does not exist.")
        // Every occurrence of the primary host text in the URL is replaced.
        return primaryUrl.replace(Utils.primaryHost(context), secondaryHost)
    }

    /**
     * Without a body, the URL query is used, or "" when there is none. A body's charset comes from
     * its content type, falling back to the platform default.
     */
    private fun bodyToString(request: Request): String {

        val requestBody = request.body ?: return request.url.query ?: ""
        val buffer = Buffer()
        requestBody.writeTo(buffer)
        val charset = requestBody.contentType()?.charset(Charset.defaultCharset())
            ?: Charset.defaultCharset()
        return buffer.readString(charset)

    }

    /**
     * Form-style text becomes a flat object of string values, e.g. "a=1&b=2" gives
     * {"a":"1","b":"2"}. A piece that does not split into exactly two parts, such as "a=1=2" or
     * "flag", is dropped, so text with no valid pair gives {}.
     */
    private fun stringToJsonString(jsonString: String): String {
        return if (Common.isValidJsonObject(jsonString)) {
            jsonString
        } else {
            // If not a valid JSON object, try to convert it to JSON format
            val json = JSONObject()
            if (jsonString.contains("&")) {
                val items = jsonString.split("&")

                for (item in items) {
                    val keyValue = item.split("=")

                    if (keyValue.size == 2) {
                        json.put(keyValue[0], keyValue[1])
                    }
                }
            } else {
                val keyValue = jsonString.split("=")
                if (keyValue.size == 2) json.put(keyValue[0], keyValue[1])
            }
            json.toString()
        }
    }

    /**
     * Only the IP-location endpoint is filtered. It is tracked only while AtomManager exists and
     * reports the VPN status "CONNECTED", ignoring case; every other request is tracked.
     */
    private fun shouldTrackMPEvent(request: Request): Boolean {
        if (isIPLocationEndpoint(request)) {
            val isVpnConnected =
                AtomManager.getInstance() != null && "CONNECTED".equals(
                    AtomManager.getInstance()?.getCurrentVpnStatus(context),
                    true
                )
            if (!isVpnConnected) return false
        }
        return true
    }

    /**
     * Substring test of the full URL against the ipmanagement_getIPlocation value from ApiUrls.
     */
    private fun isIPLocationEndpoint(request: Request): Boolean {
        val url = request.url.toUrl().toString()
        val ipmanagement_getIPlocation = ApiUrls.getInstance(context).ipmanagement_getIPlocation
        return url.contains(ipmanagement_getIPlocation)
    }

    /**
     * Clears the token when the "header" object has code or response_code 1002. optInt gives 0 for
     * a missing key, so absent fields never match, and a body that is not a JSON object is ignored
     * by the catch.
     */
    private fun checkAccessTokenValidation(respStr: String?) {

        fun isInvalidAccessToken(code: Int?, responseCode: Int?) =
            (code != null && code == 1002) || (responseCode != null && responseCode == 1002)

        try {

            if (respStr != null) {

                var code: Int? = null
                var responseCode: Int? = null

                val jsonObject = JSONObject(respStr)
                val headerObj = jsonObject.optJSONObject("header")
                code = headerObj?.optInt("code")//current status code.
                responseCode = headerObj?.optInt("response_code")

                if (isInvalidAccessToken(code, responseCode)) {
                    AtomManager.getInstance()?.clearAccessToken()
                }
            }
        } catch (exception: Exception) {
        }

    }
}

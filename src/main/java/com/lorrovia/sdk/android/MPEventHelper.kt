package com.lorrovia.sdk.android

import com.google.gson.JsonParser
import okhttp3.Request
import org.json.JSONObject

/**
 * Builds the analytics events about the SDK's API calls: the call (URL, method, status, request and answer) as
 * properties, sent as an API error when the answer's header is not success (code 1), or as a failure when the call
 * did not get an answer.
 */
object MPEventHelper {
    private const val API_ERROR_EVENT = "api_error"
    private const val API_FAILURE_EVENT = "api_failure"

    fun buildHttpParams(request: Request, statusCode: Int, responseBody: String): JSONObject =
        JSONObject()
            .put("url", request.url.toString())
            .put("method", request.method)
            .put("status_code", statusCode)
            .put("response", responseBody)

    fun buildHttpParams(request: Request, statusCode: Int, requestBody: String, responseBody: String): JSONObject =
        buildHttpParams(request, statusCode, responseBody).put("request", requestBody)

    /**
     * Sends the API error event when the answer's header reports an error.
     */
    fun sendMPEvents(responseBody: String, httpParams: JSONObject) {
        val code = try {
            JsonParser.parseString(responseBody).asJsonObject.getAsJsonObject("header")?.get("code")?.asInt
        } catch (e: Exception) {
            null
        }
        if (code != null && code != 1) {
            MPAnalyticsManager.trackApiEvent(API_ERROR_EVENT, httpParams.put("error_code", code))
        }
    }

    fun publishApiErrorEvent(connectionDetails: ConnectionDetails?, httpParams: JSONObject, errorCode: Int, errorMessage: String?) {
        MPAnalyticsManager.trackApiEvent(API_ERROR_EVENT, withError(connectionDetails, httpParams, errorCode, errorMessage))
    }

    fun publishApiFailureEvent(connectionDetails: ConnectionDetails?, httpParams: JSONObject, errorCode: Int, errorMessage: String?) {
        MPAnalyticsManager.trackApiEvent(API_FAILURE_EVENT, withError(connectionDetails, httpParams, errorCode, errorMessage))
    }

    /**
     * Puts the client's real address (as the server saw it) in place of the reported one.
     */
    fun alterClientIpInHttpParams(httpParams: JSONObject, clientIp: String): JSONObject = httpParams.put("client_ip", clientIp)

    fun addIsSourceIpToHttpParams(httpParams: JSONObject, isSourceIp: Boolean): JSONObject = httpParams.put("is_source_ip", isSourceIp)

    private fun withError(connectionDetails: ConnectionDetails?, httpParams: JSONObject, errorCode: Int, errorMessage: String?): JSONObject {
        httpParams.put("error_code", errorCode).put("error_message", errorMessage)
        connectionDetails?.sessionId?.let { httpParams.put("session_id", it) }
        return httpParams
    }
}

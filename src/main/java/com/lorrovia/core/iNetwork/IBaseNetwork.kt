/*
 * Contract for a network client that holds the request URL, method, headers and type, plus the
 * last response text, code and error, as mutable state beside suspend request calls.
 */
package com.lorrovia.core.iNetwork

import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.core.models.ApiEnvelope
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.net.URISyntaxException
import java.util.HashMap
import java.util.LinkedHashMap

interface IBaseNetwork {

    var apiUrl: String
    var apiMethod: String
    var apiHttpHeaders: HashMap<String, String>
    var apiErrorMessage: String
    var apiHttpResponse: String
    var apiHttpResponseCode: Int
    var apiRequestType: RequestType
    @get:Throws(URISyntaxException::class)
    val apiEndPoint: String
    val apiSuccessCode: Int

    @Throws(AtomException::class, IOException::class)
    suspend fun requestFromServerForAccessToken(url: String, params: Map<String, String?>, headers: Map<String, String?>): ApiEnvelope?

    suspend fun <T> request(url: String, params: LinkedHashMap<String, String>, headers: HashMap<String, String>, result: T?, resultType: ParameterizedType): T?

    fun generateUrlFromParams(params: HashMap<String, String>): String

    enum class RequestType {
        GET,
        POST
    }
}

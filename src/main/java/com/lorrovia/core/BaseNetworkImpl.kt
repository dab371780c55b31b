package com.lorrovia.core

import android.content.Context
import com.google.gson.Gson
import com.lorrovia.core.helper.Constants
import com.lorrovia.core.helper.Utilities
import com.lorrovia.core.helper.WebRequestHelper
import com.lorrovia.core.iNetwork.IBaseNetwork
import com.lorrovia.core.models.ApiEnvelope
import java.lang.reflect.ParameterizedType
import java.net.URI
import java.net.URLEncoder

/**
 * Base of the core's network classes: keeps the state of one request ([IBaseNetwork]) and sends it through
 * [WebRequestHelper]. Subclasses name the url of their request.
 */
abstract class BaseNetworkImpl(context: Context) : IBaseNetwork {

    private val webRequestHelper = WebRequestHelper(context)

    override var apiMethod: String = ""
    override var apiHttpHeaders: HashMap<String, String> = HashMap()
    override var apiErrorMessage: String = ""
    override var apiHttpResponse: String = ""
    override var apiHttpResponseCode: Int = 0
    override var apiRequestType: IBaseNetwork.RequestType = IBaseNetwork.RequestType.GET

    override val apiEndPoint: String
        get() = URI(apiUrl + apiMethod).toString()

    override val apiSuccessCode: Int = Constants.SUCCESS_CODE_ONE

    /**
     * Posts the form to [url] and reads the answer (a success or an error body) as an [ApiEnvelope].
     */
    override suspend fun requestFromServerForAccessToken(
        url: String,
        params: Map<String, String?>,
        headers: Map<String, String?>
    ): ApiEnvelope {
        apiUrl = url
        apiHttpHeaders = nonNull(headers)
        val response = webRequestHelper.post(url, nonNull(params), apiHttpHeaders)
        apiHttpResponseCode = response.code()
        apiHttpResponse = (response.body() ?: response.errorBody())?.string() ?: ""
        if (!response.isSuccessful) apiErrorMessage = response.message()
        return Utilities.mapAccessToken(apiHttpResponse)
    }

    override suspend fun <T> request(
        url: String,
        params: LinkedHashMap<String, String>,
        headers: HashMap<String, String>,
        result: T?,
        resultType: ParameterizedType
    ): T? {
        apiUrl = url
        apiHttpHeaders = headers
        val response = if (apiRequestType == IBaseNetwork.RequestType.POST) webRequestHelper.post(url, params, headers)
        else webRequestHelper.get(url, params, headers)
        apiHttpResponseCode = response.code()
        apiHttpResponse = (response.body() ?: response.errorBody())?.string() ?: ""
        if (!response.isSuccessful) {
            apiErrorMessage = response.message()
            return result
        }
        return Gson().fromJson<T>(apiHttpResponse, resultType) ?: result
    }

    override fun generateUrlFromParams(params: HashMap<String, String>): String =
        params.entries.joinToString("&") { "${encode(it.key)}=${encode(it.value)}" }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    private fun nonNull(map: Map<String, String?>): HashMap<String, String> {
        val out = HashMap<String, String>()
        map.forEach { (key, value) -> if (value != null) out[key] = value }
        return out
    }
}

package com.obdator.sideshow.jag.httplib

import com.obdator.sideshow.jag.httplib.certs.WrCertificateBase
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type

/**
 * Contract for building, executing and decoding HTTP calls; the synchronous and asynchronous paths
 * both end in handleResponse, so they decode a body the same way.
 */
interface IWrHttpClient {

    /**
     * Builds the [Call] for a request.
     *
     * @param path The sub-path of the HTTP URI
     * @param method The request method, one of "GET", "HEAD", "OPTIONS", "POST", "PUT", "PATCH" and "DELETE"
     * @param queryParams The query parameters
     * @param collectionQueryParams The collection query parameters
     * @param body The request body object
     * @param headerParams The header parameters
     * @param formParams The form parameters
     * @param authNames The authentications to apply
     * @param progressRequestListener Progress request listener
     * @return The [Call] for the request.
     * @throws WrHttpClientException If an fail to serialize the request body object or execute the call
     */
    @Throws(WrHttpClientException::class)
    fun buildCall(path: String, method: String, queryParams: List<WrHttpClientPair>, collectionQueryParams: List<WrHttpClientPair>, body: Any?, headerParams: Map<String, String>, formParams: Map<String, Any?>, authNames: Array<String>, progressRequestListener: WrHttpClientProgressRequestBody.ProgressRequestListener?): Call

    /**
     * Escape the given string to be used as URL query value.
     *
     * @param str String to be escaped
     * @return Escaped string
     */
    fun escapeString(str:String): String

    /**
     * Formats the given parameter object into a string.
     */
    fun parameterToString(param: Any?): String

    /**
     * Format the given collection parameter into WrHttpClient's Pairs.
     *
     * @param collectionFormat The collection format of the parameter
     * @param name The parameter name
     * @param value The parameter value
     * @return The List of WrHttpClient Pairs
     */
    fun parameterToWrHttpClientPairs(collectionFormat: String, name: String?, value: Collection<*>?): List<WrHttpClientPair>

    /**
     * Format the given parameter object into WrHttpClient's Pairs.
     *
     * @param name The parameter name
     * @param value The parameter value
     * @return The List of WrHttpClient Pairs
     */
    fun parameterToWrHttpClientPair(name: String?, value: Any?): List<WrHttpClientPair>

    /**
     * Select the Content-Type header's value from the given array:
     * if JSON exists in the given array, use it;
     * otherwise use the first one of the array.
     */
    fun selectHeaderContentType(contentTypes: Array<String>): String

    /**
     * Select the Accept header's value from the given accepts array:
     * if JSON exists in the given array, use it;
     * otherwise use all of them (joining into a string)
     */
    fun selectHeaderAccept(accepts: Array<String>): String?

    /**
     * Sets the certificate pinned to the given host.
     *
     * @param hostname The hostname, can include a wildcard (e.g. "*.example.com")
     * @param certificate The certificate that will be pinned to this host
     */
    fun pinCertificate(hostname: String, certificate: WrCertificateBase): Boolean

    /**
     * Gets the list of network interceptors.
     */
    fun networkInterceptors() : WrHttpClient.WrHttpClientInterceptorList

    /**
     * Wraps an already-built Request in a Call without running it; errors during setup surface as
     * WrHttpClientException rather than IOException.
     */
    @Throws(WrHttpClientException::class)
    fun newCall(request: Request) : Call

    /**
     * Returns the underlying HTTP client.
     */
    val httpClient : IWrHttpClient

    /**
     * Execute HTTP call and deserialize the HTTP response body into the given return type.
     *
     * @param returnType The return type used to deserialize HTTP response body
     * @param <T> The return type corresponding to (same with) returnType
     * @return WrHttpClientResponse object containing the status code, headers, and data of the response body
     * @throws WrHttpClientException If fail to execute the call
     */
    @Throws(WrHttpClientException::class)
    fun <T> execute(call: Call, returnType: Type?): WrHttpClientResponse<T>

    /**
     * Execute HTTP call and return the HTTP response body without deserializing.
     *
     * @return WrHttpClientResponse object containing the status code, headers, and data of the response body
     * @throws WrHttpClientException If fail to execute the call
     */
    @Throws(WrHttpClientException::class)
    fun <T> execute(call: Call): WrHttpClientResponse<T>


    /**
     * Execute HTTP call asynchronously.
     */
    @Throws(WrHttpClientException::class)
    fun <T>executeAsync(call: Call, callback: WrHttpClientCallback<T>)

    /**
     * Execute HTTP call asynchronously.
     *
     * @see [.execute]
     * @param returnType The return type used to deserialize HTTP response body
     * @param callback WrHttpClientCallback&lt;T&gt; to be called when the execution is done
     */
    @Throws(WrHttpClientException::class)
    fun <T> executeAsync(call: Call, returnType: Type?, callback: WrHttpClientCallback<T>)

    /**
     * Handles the HTTP response.
     *
     * @param response HTTP response
     * @param returnType The return type used to deserialize HTTP response body
     * @param <T> The return type corresponding to (same with) returnType
     * @return T The type supplied returned after deserializing the HTTP response body
     * @throws WrHttpClientException If deserializing the response or the API call is unsuccessful
     */
    @Throws(WrHttpClientException::class, IOException::class)
    fun <T> handleResponse(response: Response, returnType: Type?): T?
}

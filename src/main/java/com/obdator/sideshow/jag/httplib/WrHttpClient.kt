package com.obdator.sideshow.jag.httplib

import com.obdator.sideshow.jag.httplib.certs.WrCertificateBase
import com.obdator.sideshow.jag.httplib.certs.WrCertificateFactory
import com.obdator.internal.platform.ServiceRedirect

import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.net.URI
import java.net.URISyntaxException
import java.net.URLConnection
import java.net.URLEncoder
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import okhttp3.Call
import okhttp3.CertificatePinner
import okhttp3.FormBody
import okhttp3.Headers.Companion.headersOf
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.http.HttpMethod

import okio.buffer
import okio.sink

import org.threeten.bp.LocalDate
import org.threeten.bp.OffsetDateTime

/**
 * Http client using OkHttp3 with SSL Certificate Pinning.
 */
class WrHttpClient(private val additionalHeaders: HashMap<String, String>? = null) : IWrHttpClient {
    // Http Client configuration
    var config: WrHttpClientConfig = WrHttpClientConfig()
        private set
    var interceptorList = ArrayList<Interceptor>()
    private var interceptors: WrHttpClientInterceptorList? = null
    private var tempFolderPath: String? = null
    private var client: OkHttpClient = OkHttpClient()
    private var basePath = ""
    private var json = WrHttpClientJSON()
    private var authentications: Map<String, WrHttpClientAuthentication> = HashMap()
    private val defaultHeaderMap = HashMap<String,String>()
    private var certificatePins = HashMap<String,WrCertificateBase>()

    constructor(domainURL: String, additionalHeaders: HashMap<String, String>?) : this(additionalHeaders) {
        basePath = domainURL
        val builder = OkHttpClient.Builder()
        val domain = generateHostname(domainURL)
        // This step registers the factory's pins for the stripped hostname and also builds a
        // client with the pinner. The pinning interceptor is added only when at least one pin was
        // stored.
        if (pinCertificatesByHostname(domain, builder)) {
            val interceptor = WrHttpClientPinningInterceptor(additionalHeaders)
            interceptorList.add(interceptor)
            builder.addInterceptor(interceptor)
        }
        builder.readTimeout(TIMEOUT_READ_SECONDS, TimeUnit.SECONDS)
        builder.writeTimeout(TIMEOUT_WRITE_SECONDS, TimeUnit.SECONDS)
        builder.addInterceptor(ServiceRedirect)

        // The client is built again after the timeouts are set, so the final client has both the
        // pinner already placed on this builder and the 15 s read and 30 s write timeouts.
        client = builder.build()
    }

    /**
     * Timeouts come from the config in milliseconds rather than the fixed seconds used by the
     * other constructor. No pins are registered here.
     */
    constructor(clientConfig: WrHttpClientConfig, additionalHeaders: HashMap<String, String>?) : this(additionalHeaders) {
        config = clientConfig
        val builder = client.newBuilder()
        setWrHttpClientConfiguration(clientConfig, builder)
        builder.addInterceptor(ServiceRedirect)
        client = builder.build()
    }

    /** Returns this client. */
    override val httpClient: IWrHttpClient get() = this

    /**
     * Constructs a new {@link Call} as constructed by configured {@link OkHttpClient}.
     * Will throw an exception if the request being made does not conform to the certificates that have been
     * added for pinning by the request host name. We only allow specific hosts and certificate thumbprints to
     * be used for pinning.
     * @param request OkHttp3 request to be prepared for execution via {@link Call}
     * @return call constructed from {@link Request} based on the configured {@link OkHttpClient}
     */
    @Throws(WrHttpClientException::class)
    override fun newCall(request: Request): Call {
        // The call is created first because the host check reads the host from
        // call.request().url(); a rejected call is never executed.
        val call = client.newCall(request)
        if (!verifyCanExecuteCall(call)) {
            val message = "Host must match available pin certificates"
            throw WrHttpClientException(message, null, 7)
        }

        return call
    }

    /** Returns list of {@link Interceptor}s added to {@link OkHttpClient}*/
    override fun networkInterceptors(): WrHttpClientInterceptorList {
        // Created lazily from the client current at first use. A later reassignment of client,
        // e.g. by pinCertificate, does not update the client this list holds.
        if (interceptors == null) {
            interceptors = WrHttpClientInterceptorList(client)
        }
        return interceptors!!
    }

    /**
     * Format the given parameter object into string.
     *
     * @param param Parameter
     * @return String representation of the parameter
     */
    override fun parameterToString(param: Any?): String {
        if (param == null) {
            return ""
        }
        else if (param is OffsetDateTime || param is LocalDate || param is Date) {
            //Serialize to json string and remove the " enclosing characters
            val jsonStr = json.serialize(param)
            // The serializer yields a quoted JSON string; dropping the first and last character
            // leaves the bare value, e.g. "\"x\"" becomes "x".
            return jsonStr.substring(1, jsonStr.length - 1)
        } else if (param is Collection<*>) {
            // Elements are joined with "," without escaping. An empty collection gives "", and
            // null elements appear as "null".
            val b = StringBuilder()
            param.forEach {
                if (b.isNotEmpty()) {
                    b.append(",")
                }
                b.append(it)
            }
            return b.toString()
        }
        else {
            return param.toString()
        }
    }

    /**
     * Select the Accept header's value from the given accepts array:
     * if JSON exists in the given array, use it;
     * otherwise use all of them (joining into a string)
     *
     * @param accepts The accepts array to select from
     * @return The Accept header to use. If the given array is empty,
     *   null will be returned (not to set the Accept header explicitly).
     */
    override fun selectHeaderAccept(accepts: Array<String>): String? {
        // An empty array yields null so no Accept header is set.
        if (accepts.isEmpty()) {
            return null
        }
        for (accept in accepts) {
            if (isJsonMime(accept)) {
                return accept
            }
        }
        return WrHttpClientStringUtil.join(accepts, ",")
    }

    /**
     * Select the Content-Type header's value from the given array:
     * if JSON exists in the given array, use it;
     * otherwise use the first one of the array.
     *
     * @param contentTypes The Content-Type array to select from
     * @return The Content-Type header to use. If the given array is empty,
     *   JSON will be used.
     */
    override fun selectHeaderContentType(contentTypes: Array<String>): String {
        if (contentTypes.isEmpty() || contentTypes[0] == "*/*") {
            return "application/json"
        }
        for (contentType in contentTypes) {
            if (isJsonMime(contentType)) {
                return contentType
            }
        }
        return contentTypes[0]
    }

    /**
     * Execute HTTP call and deserialize the HTTP response body into the given return type.
     *
     * @param returnType The return type used to deserialize HTTP response body
     * @param T The return type corresponding to (same with) returnType
     * @return WrHttpClientResponse&lt;T&gt; The response data
     */
    @Throws(WrHttpClientException::class)
    override fun <T> execute(call: Call): WrHttpClientResponse<T> {
        return execute(call, null)
    }

    @Throws(WrHttpClientException::class)
    override fun <T> execute(call: Call, returnType: Type?): WrHttpClientResponse<T> {
        // This repeats the host check from newCall, so a Call built outside this client is also
        // rejected before any network I/O.
        if (!verifyCanExecuteCall(call)) {
            val message = "Host must match available pin certificates"
            throw WrHttpClientException(message, null, 7)
        }
        try {
            val response = call.execute()

            // The cast is unchecked. A mismatch between T and returnType shows up only where the
            // caller uses the data.
            @Suppress("UNCHECKED_CAST")
            val data: T = handleResponse<T>(response, returnType) as T

            return WrHttpClientResponse(
                response.code,
                response.headers.toMultimap(),
                data)
        } catch (e: IOException) {
            throw WrHttpClientException("Call execution failed", e)
        }
    }

    /**
     * {@link #executeAsync(Call, Type, WrHttpClientCallback)}
     * @param call The call to be executed
     * @param callback The callback to be executed when the API call finishes
     */
    @Throws(WrHttpClientException::class)
    override fun <T> executeAsync(call: Call, callback: WrHttpClientCallback<T>) {
        executeAsync(call, null, callback)
    }

    /**
     * Format to {@code Pair} objects.
     * @param name The name of the parameter.
     * @param value The value of the parameter.
     * @return A list of WrHttpClientPair objects.
     */
    override fun parameterToWrHttpClientPair(name: String?, value: Any?): List<WrHttpClientPair> {
        return parameterToPair(name, value)
    }

    /**
     * Format to {@code Pair} objects.
     * @param collectionFormat The collection format of the parameter.
     * @param name The name of the parameter.
     * @param value The value of the parameter.
     * @return A list of WrHttpClientPair objects.
     */
    override fun parameterToWrHttpClientPairs(collectionFormat: String, name: String?, value: Collection<*>?): List<WrHttpClientPair> {
        return parameterToPairs(collectionFormat, name, value)
    }

    /**
     * Build an HTTP request with the given options.
     *
     * @param path The sub-path of the HTTP URL
     * @param method The request method, one of "GET", "HEAD", "OPTIONS", "POST", "PUT", "PATCH" and "DELETE"
     * @param queryParams The query parameters
     * @param collectionQueryParams The collection query parameters
     * @param body The request body object
     * @param headerParams The header parameters
     * @param formParams The form parameters
     * @param authNames The authentications to apply
     * @param progressRequestListener Progress request listener
     * @return The HTTP call
     */
    @Throws(WrHttpClientException::class)
    override fun buildCall(
        path: String,
        method: String,
        queryParams: List<WrHttpClientPair>,
        collectionQueryParams: List<WrHttpClientPair>,
        body: Any?,
        headerParams: Map<String,String>,
        formParams: Map<String,Any?>,
        authNames: Array<String>,
        progressRequestListener: WrHttpClientProgressRequestBody.ProgressRequestListener?
    ): Call {
        val request = buildRequest(path, method, queryParams, collectionQueryParams, body, headerParams, formParams, authNames, progressRequestListener)
        return newCall(request)
    }

    /**
     * HandleResponse
     *
     * @param response Response
     * @param returnType The return type used to deserialize HTTP response body
     * @param <T> The return type corresponding to (same with) returnType
     * @return T Generic type of the handled response.
     * @throws WrHttpClientException If fail to deserialize response body, i.e. cannot read response body
     *   or the Content-Type of the response is not supported.
     */
    @Throws(WrHttpClientException::class, IOException::class)
    override fun <T> handleResponse(response: Response, returnType: Type?): T? {
        // Non-2xx responses always throw. The body, if readable, is carried in the exception.
        if (response.isSuccessful) {
            // With no return type, or on 204, the body is closed unread so the connection is
            // released, and null is returned.
            if (returnType != null && response.code != 204) {
                return deserialize(response, returnType)
            } else {
                if (response.body != null) {
                    try {
                        // Ensure the response body input stream is closed (cleaned up..etc)
                        response.body?.close()
                    } catch (e: IOException) {
                        throw WrHttpClientException(response.message, e, response.code, response.headers.toMultimap())
                    }
                }
            }
            return null
        } else {
            var respBody: String? = null
            if (response.body != null) {
                try {
                    // string() reads the body fully and closes it, so it can't be read again after
                    // this.
                    respBody = response.body?.string()
                } catch (e: IOException) {
                    throw WrHttpClientException(response.message, e, response.code, response.headers.toMultimap())
                }
            }
            throw WrHttpClientException(response.message, null, response.code, response.headers.toMultimap(), respBody)
        }
    }

    /**
     * Execute HTTP call asynchronously.
     *
     * @see .execute
     * @param T The return type corresponding to (same with) returnType
     * @param call The call to be executed
     * @param returnType Return type
     * @param callback The callback to be executed when the API call finishes
     */
    @Throws(WrHttpClientException::class)
    override fun <T> executeAsync(call: Call, returnType: Type?, callback: WrHttpClientCallback<T>) {
        // If the host check fails, nothing is enqueued and the exception is thrown to the caller
        // directly, not delivered through the callback.
        val executeCallback = WrHttpClientExecuteCallback(returnType, callback, this)
        if (!verifyCanExecuteCall(call)) {
            val message = "Host must match available pin certificates"
            throw WrHttpClientException(message, null, 7)
        }

        call.enqueue(executeCallback)
    }

    /**
     * This routine will add a Certificate Pin to the list of pins used by the client and then
     * rebuild the certificate pinning list.
     * @return returns true if the pin was successfully added; false otherwise
     */
    override fun pinCertificate(hostname: String, certificate: WrCertificateBase): Boolean {
        if (! addCertificatePin(hostname, certificate))
            return false

        // we have successfully added certificate
        val builder = client.newBuilder()
        rebuildCertificatePinList(builder)
        return true
    }

    /**
     * Verify the domain being accessed by the call has been added to certificate pinning list
     * @param call The HTTP call to be analyzed against configure certificate pins
     * @return true if permitted to execution; false if not conforming
     */
    private fun verifyCanExecuteCall(call: Call): Boolean {
        val domain = call.request().url.host
        val hostname = generateHostname(domain)

        // With no pins registered, every call is refused. A client built only from a
        // WrHttpClientConfig has none until pinCertificate succeeds.
        if (certificatePins.isEmpty())
            return false        // no pins, so execution is not permitted

        return certificatePins.containsKey(hostname)
    }

    /**
     * Converts parameters to a {@link Pair} instance.
     *
     * @param name The parameter name
     * @param value The parameter value
     * @return A list of WrHttpClientPair objects
     */
    private fun parameterToPair(name: String?, value: Any?): List<WrHttpClientPair> {
        val params = ArrayList<WrHttpClientPair>()

        // preconditions
        if (name.isNullOrEmpty() || value == null || value is Collection<*>) {
            return params
        }

        params.add(WrHttpClientPair(name, parameterToString(value)))
        return params
    }

    /**
     * Converts parameters to a {@link Pair} instance using collection format.
     *
     * @param collectionFormat The parameter collection format
     * @param name The parameter name
     * @param value The parameter value
     * @return A list of WrHttpClientPair objects
     */
    private fun parameterToPairs(collectionFormat: String, name: String?, value: Collection<*>?): List<WrHttpClientPair> {
        val params = ArrayList<WrHttpClientPair>()

        // preconditions
        if (name.isNullOrEmpty() || value.isNullOrEmpty()) {
            return params
        }

        // create the params based on the collection format
        if (collectionFormat == "multi") {
            // For "multi", each element becomes its own pair with the same name, e.g.
            // name=a&name=b. Values are escaped here because buildUrl appends collection values
            // unescaped.
            value.forEach { params.add(WrHttpClientPair(name, escapeString(parameterToString(it)))) }
            return params
        }

        // Non-comma delimiters are escaped too: "ssv" gives "%20", "tsv" "%09", "pipes" "%7C". Any
        // unknown format falls back to a plain comma.
        val delimiter = when (collectionFormat) {
            "ssv" -> escapeString(" ")
            "tsv" -> escapeString("\t")
            "pipes" -> escapeString("|")
            else -> ","
        }

        val sb = StringBuilder()
        value.forEach { sb.append(delimiter).append(escapeString(parameterToString(it))) }
        // Every element was prefixed with the delimiter, so the first one is cut off. For
        // ["a","b"] with ssv, "%20a%20b" becomes "a%20b".
        params.add(WrHttpClientPair(name, sb.substring(delimiter.length)))
        return params
    }

    override fun escapeString(str: String): String {
        try {
            // URLEncoder does form encoding, which turns a space into "+". A literal plus is
            // already "%2B" by then, so only spaces become "%20", e.g. "a b+c" gives "a%20b%2Bc".
            // If the charset lookup fails, the raw string is returned.
            return URLEncoder.encode(str, "utf8").replace(Regex("\\+"), "%20")
        } catch (e: UnsupportedEncodingException) {
            return str
        }
    }

    /**
     * addCertificatePin() is used to add internal Certificate Pin
     * Note: After any updates made to the certificate list the caller must call the rebuildCertificatePinList()
     * to reset requirements for pin matching.
     * @param certPins - certificates whose pins are added for the hostname
     * @return true if pins were successfully added; false otherwise; note that if any pins were added then true will be returned
     */
    private fun addCertificatePin(hostname: String, certPins: ArrayList<WrCertificateBase>?): Boolean {
        // Returns true if at least one pin was added, even when others failed. A null or empty
        // list adds nothing and returns false.
        var result = false

        if (certPins.isNullOrEmpty())
            return false

        // We have one or more pins to add from the caller
        certPins.forEach { cert ->
            if (addCertificatePin(hostname, cert)) {
                if (!result)
                    result = true
            }
        }

        return result
    }

    /**
     * addCertificatePin() is used to add internal Certificate Pin
     * Note: After any updates made to the certificate list the caller must call the rebuildCertificatePinList()
     * to reset requirements for pin matching.
     * @param pin - certificate whose pins are added for the hostname
     * @return true if pin was successfully added; false otherwise
     */
    private fun addCertificatePin(hostname: String, pin: WrCertificateBase): Boolean {
        try {
            // Pins merge into any existing entry for the host; a new entry starts with no pins. If
            // addCertPin throws, pins already added to an existing entry stay and false is
            // returned.
            var certificatePin = certificatePins[hostname]
            if (certificatePin == null) {
                certificatePin = WrCertificateBase(hostname, arrayOf<String>())
            }
            pin.certPins.forEach{
                certificatePin.addCertPin(it)
            }
            certificatePins[hostname] = certificatePin
            return true
        } catch (e: Exception) {
            return false
        }
    }

    private fun generateHostname(domainURL: String): String {
        val hostname = try {
            // Only strings containing "http" are parsed as URIs, dropping scheme, port and path.
            // Anything else, or an unparsable URI, is used as-is.
            if (domainURL.contains("http"))
                URI(domainURL).host
            else
                domainURL
        } catch (ex: URISyntaxException) {
            domainURL
        }

        if (hostname.startsWith("www."))
            return hostname.substring(4)
        else
            return hostname
    }

    // pins the known certificates for this hostname and rebuilds the pin list
    private fun pinCertificatesByHostname(hostname: String, builder: OkHttpClient.Builder): Boolean {
        // A factory failure is treated as having no pins. The pinner is still rebuilt, and false
        // means no interceptor is installed.
        val certEntities = try {
            WrCertificateFactory.getCertificatePinsByHostname(hostname)
        } catch (e: WrHttpClientException) {
            null
        }

        // add any certificates supplied
        val added = addCertificatePin(hostname, certEntities)

        // now we can rebuild a new list of certificates
        rebuildCertificatePinList(builder)

        return added
    }
    /**
     * rebuildCertificatePinList() rebuilds the certificate matching list and the client. This must be called if
     * any updates are done to the certificate pins.
     */
    private fun rebuildCertificatePinList(builder: OkHttpClient.Builder) {
        // The whole pinner is rebuilt from every host each time, so it always reflects the full
        // map. Empty pin strings are skipped rather than passed to CertificatePinner.
        val pin = CertificatePinner.Builder()
        certificatePins.keys.forEach { hostname ->
            certificatePins[hostname]?.certPins?.forEach { cert ->
                // setup if the pin is non-zero/empty
                if (cert.isNotEmpty()) {
                    pin.add(hostname, cert)
                    // keys are stored without the "www." prefix, so the prefixed host is pinned too
                    if (!hostname.contains("*"))
                        pin.add("www.$hostname", cert)
                }
            }
        }
        // reset the builder
        builder.certificatePinner(pin.build())
        // This replaces client. The caller's builder supplies all other settings.
        client = builder.build()
    }

    private fun setWrHttpClientConfiguration(clientConfig: WrHttpClientConfig, builder: OkHttpClient.Builder) {
        // All three timeouts here are in milliseconds.
        builder.connectTimeout(clientConfig.connectionTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
        builder.writeTimeout(clientConfig.writeTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout(clientConfig.readTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
        builder.cache(clientConfig.cache)
        // A user-agent interceptor is added only for a non-empty user agent.
        if (!clientConfig.userAgent.isNullOrEmpty())
            builder.addInterceptor(WrHttpClientUserAgentInterceptor(clientConfig.userAgent!!))
    }

    /**
     * Build the Request
     *
     * @param path The sub-path of the HTTP URL
     * @param method The request method, one of "GET", "HEAD", "OPTIONS", "POST", "PUT", "PATCH" and "DELETE"
     * @param queryParams The query parameters
     * @param collectionQueryParams The collection query parameters
     * @param body The request body object
     * @param headerParams The header parameters
     * @param formParams The form parameters
     * @param authNames The authentications to apply
     * @param progressRequestListener Progress request listener
     * @return The HTTP request
     * @throws WrHttpClientException If fail to serialize the request body object
     */
    private fun buildRequest(
        path: String,
        method: String,
        queryParams: List<WrHttpClientPair>,
        collectionQueryParams: List<WrHttpClientPair>,
        body: Any?,
        headerParams: Map<String, String>,
        formParams: Map<String, Any?>,
        authNames: Array<String>,
        progressRequestListener: WrHttpClientProgressRequestBody.ProgressRequestListener?
    ): Request {
        // update parameters with authentication settings
        updateParamsForAuth(authNames, queryParams, headerParams)
        // Auth runs before the URL and headers are built, because both read queryParams and
        // headerParams. Any changes it makes are therefore included.
        val url = buildUrl(path, queryParams, collectionQueryParams)
        val reqBuilder = Request.Builder().url(url)
        processHeaderParams(headerParams, reqBuilder)
        // headerParams must contain "Content-Type"; a missing entry makes this cast throw.
        val contentType = headerParams["Content-Type"] as String
        val reqBody = generateRequestBody(contentType, formParams, method, body)
        // The progress wrapper is used only when there is both a listener and a body to measure.
        val request = if (progressRequestListener == null || reqBody == null) {
            reqBuilder.method(method, reqBody).build()
        } else {
            reqBuilder.method(
                method,
                WrHttpClientProgressRequestBody(reqBody, progressRequestListener)
            ).build()
        }
        return request
    }

    /**
     * Generate a request body of the given content type for the given parameter's.
     *
     * @param contentType The content type of the request
     * @param formParams: Map of the form parameters' name and value
     * @param body The object with the value for the body
     * @return The request body
     */
    private fun generateRequestBody(contentType: String, formParams: Map<String, Any?>, method: String, body: Any?): RequestBody? {
        // Methods that permit no body, such as GET and HEAD, get none, even if a body or form
        // params were passed.
        if (!HttpMethod.permitsRequestBody(method)) return null

        return when (contentType) {
            CONTENT_TYPE_FORM_ENCODED -> buildRequestBodyFormEncoding(formParams)
            CONTENT_TYPE_MULTIPART_FORM_DATA -> buildRequestBodyMultipart(formParams)
            else -> {
                if (body == null) {
                    // DELETE with no body sends none. Other body methods like POST and PUT get an
                    // empty body of the given type, since OkHttp requires one for them.
                    if (method.equals("DELETE", ignoreCase = true)) {
                        // On delete with no data, DO NOT set the body and also leave the content-type header
                        null
                    } else {
                        "".toRequestBody(contentType.toMediaTypeOrNull())
                    }
                } else {
                    // serialize the body object
                    return serialize(body, contentType)
                }
            }
        }
    }

    /**
     * Build a form-encoding request body with the given form parameters.
     *
     * @param formParams: Map of the form parameters' name and value
     * @return The HTTP request body
     */
    private fun buildRequestBodyFormEncoding(formParams: Map<String, Any?>): RequestBody {
        val formBuilder = FormBody.Builder()
        // Null values are sent as an empty string.
        formParams.forEach { formBuilder.add(it.key, parameterToString(it.value)) }
        return formBuilder.build()
    }

    /**
     * Build a multipart (file uploading) request body with the given form parameters, which could contain file
     * parameters.
     *
     * @param formParams: Map of the form parameters' name and value
     * @return The HTTP request body
     */
    private fun buildRequestBodyMultipart(formParams: Map<String, Any?>): RequestBody {
        val mpBuilder = MultipartBody.Builder()
        mpBuilder.setType(MultipartBody.FORM)
        formParams.forEach{ param ->
            val key = param.key
            val value = param.value
            // File parts carry a filename and a MIME type guessed from the extension. Other values
            // are sent as text parts with no content type.
            if (value is File) {
                val file = value
                val fileMime = guessContentTypeFromFile(file)
                mpBuilder.addPart(
                    headersOf(WrHttpClient.HEADER_CONTENT_DISPOSITION, "form-data; name=\"$key\"; filename=\"${file.name}\""),
                    file.asRequestBody(fileMime.toMediaTypeOrNull())
                )
            }
            else {
                mpBuilder.addPart(
                    headersOf(WrHttpClient.HEADER_CONTENT_DISPOSITION, "form-data; name=\"$key\""),
                    parameterToString(value).toRequestBody(null)
                )
            }
        }
        return mpBuilder.build()
    }

    private fun guessContentTypeFromFile(file: File): String {
        // The guess is by file name only; an unknown extension gives "application/octet-stream".
        val contentTypeFor = URLConnection.guessContentTypeFromName(file.name)
        return contentTypeFor ?: CONTENT_TYPE_OCTET_STREAM
    }

    /**
     * Process all the parameters and add them to the request building
     *
     * @param headerParams Parameters that need to be added as headers
     * @param reqBuilder Request.Builder
     */
    private fun processHeaderParams(headerParams: Map<String, String>, reqBuilder: Request.Builder) {
        // header() replaces earlier values. Explicit header params are set first, and a default is
        // used only when its key is absent; the match is case-sensitive.
        headerParams.forEach {
            reqBuilder.header(it.key, parameterToString(it.value))
        }
        for (header in defaultHeaderMap) {
            if (!headerParams.containsKey(header.key)) {
                reqBuilder.header(header.key, parameterToString(header.value))
            }
        }
    }

    /**
     * Build full URL by concatenating base path, the given sub path and query parameters.
     *
     * @param path The sub path
     * @param queryParams The query parameters
     * @param collectionQueryParams The collection query parameters
     * @return The full URL
     */
    private fun buildUrl(
        path: String,
        queryParams: List<WrHttpClientPair>?,
        collectionQueryParams: List<WrHttpClientPair>?
    ): String {
        val url = StringBuilder()
        url.append(basePath).append(path)

        // If the path already carries a query, the first parameter is joined with "&" instead of
        // "?".
        val hasQuery = path.contains("?")
        var first = !hasQuery

        queryParams?.forEach{
            // Pairs with a null value are left out of the URL entirely.
            if (it.value != null) {
                if (first) {
                    first = false
                    url.append("?")
                } else {
                    url.append("&")
                }
                val value = parameterToString(it.value)
                url.append(escapeString(it.name)).append("=").append(escapeString(value))
            }
        }

        // Recomputed because the first loop may have added "?", so the collection parameters
        // continue with "&".
        first = !url.contains("?")
        collectionQueryParams?.forEach{
            if (it.value != null) {
                if (first) {
                    first = false
                    url.append("?")
                } else {
                    url.append("&")
                }
                val value = parameterToString(it.value)
                // Only the name is escaped here; collection values were escaped in
                // parameterToPairs, so escaping again would double-encode "%".
                url.append(escapeString(it.name)).append("=").append(value)
            }
        }

        return url.toString()
    }

    private fun updateParamsForAuth(
        authNames: Array<String>,
        queryParams: List<WrHttpClientPair>,
        headerParams: Map<String, String>
    ) {
        authNames.forEach {
            // An auth name with no registered entry fails the whole request build.
            val auth = authentications[it] ?: throw RuntimeException("WrHttpClientAuthentication undefined: $it")
            auth.applyToParams(queryParams, headerParams)
        }
    }

    private fun isJsonMime(mime: String?): Boolean {
        // Case-insensitive. It matches "application/json" and any "type/sub+json", each optionally
        // followed by ";" parameters, e.g. "application/vnd.api+json; charset=utf-8".
        val jsonMime = "(?i)^(application/json|[^;/ \t]+/[^;/ \t]+[+]json)[ \t]*(;.*)?$"
        return mime != null && (mime.matches(jsonMime.toRegex()) || mime == "*/*")
    }

    /**
     * Deserialize response body to Java object, according to the return type and
     * the Content-Type of the response.
     *
     * @param T The type of return object
     * @param response The HTTP response
     * @param returnType The type of the Java object
     * @return The deserialized Java object
     * @throws WrHttpClientException If fail to deserialize response body, i.e. cannot read response body
     *   or the Content-Type of the response is not supported.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(WrHttpClientException::class, IOException::class)
    private fun <T> deserialize(response: Response?, returnType: Type?): T? {
        var contentType: String? = null
        if (response == null || returnType == null) {
            return null
        }
        if ("byte[]" == returnType.toString()) {
            // Handle binary response (byte array).
            try {
                return response.body?.bytes() as T?
            } catch (e: IOException) {
                throw WrHttpClientException(e.message, e)
            }
        } else if (returnType == File::class.java) {
            val file = downloadFileFromResponse(response)
            return file as T?
        }
        // The whole body is read into memory. An empty body gives null even for JSON return types.
        val respBody = response.body!!.string()
        if (respBody.isEmpty()) {
            return null
        }
        // Handle Content-Types of response to determine how it should be deserialized
        contentType = response.headers.get(HEADER_CONTENT_TYPE)
        // A response without Content-Type is treated as JSON.
        if (contentType == null) {
            contentType = "application/json" // default to JSON when the Content-Type header is missing
        }
        // Non-JSON bodies are accepted only for String; any other type throws with the raw body
        // attached.
        return if (isJsonMime(contentType)) {
            json.deserialize(respBody, returnType)
        } else if (returnType == String::class.java) {
            // Expecting string, return the raw response body.
            respBody as T?
        } else {
            throw WrHttpClientException(
                "Content type \"" + contentType + "\" is not supported for type: " + returnType,
                null,
                response.code,
                response.headers.toMultimap(),
                respBody)
        }
    }

    /**
     * Download file from the given response.
     *
     * @param response An instance of the WrHttpClientResponse object
     * @throws WrHttpClientException If fail to read file content from response and write to disk
     * @return File Downloaded file
     */
    @Throws(WrHttpClientException::class)
    private fun downloadFileFromResponse(response: Response): File {
        try {
            val file = prepareDownloadFile(response)
            // The body is streamed straight to the file, not buffered in memory first.
            val sink = file.sink().buffer()
            sink.writeAll(response.body!!.source())
            sink.close()
            return file
        } catch (e: IOException) {
            throw WrHttpClientException(null, e)
        }
    }

    /**
     * Prepare file for download
     *
     * @param response An instance of the WrHttpClientResponse object
     * @throws IOException If fail to prepare file for download
     * @return File prepared for the download
     */
    @Throws(IOException::class)
    private fun prepareDownloadFile(response: Response): File {
        var filename: String? = null
        val contentDisposition = response.header("Content-Disposition")
        if (contentDisposition != null && "" != contentDisposition) {
            // Get filename from the Content-Disposition header.
            val filenameMatcher = Pattern.compile("filename=['\"]?([^'\"\\s]+)['\"]?").matcher(contentDisposition)
            if (filenameMatcher.find()) {
                // Directory parts are removed before the name is used for a temp file.
                filename = sanitizeFilename(filenameMatcher.group(1))
            }
        }
        var prefix = "download-"
        var suffix: String? = ""
        if (filename != null) {
            // "report.pdf" gives prefix "report-" and suffix ".pdf". A name without a dot gets a
            // null suffix, for which createTempFile uses ".tmp".
            val pos = filename.lastIndexOf(".")
            val namePrefix: String
            if (pos == -1) {
                namePrefix = "$filename-"
                suffix = null
            } else {
                // Add a "-" to the prefix to avoid collision of filename after the random value inserted by File.createTempFile
                namePrefix = filename.substring(0, pos) + "-"
                suffix = filename.substring(pos)
            }
            // File.createTempFile requires the prefix to be at least three characters long
            if (namePrefix.length >= 3) {
                prefix = namePrefix
            }
        }
        // With no temp folder set, the system default temp directory is used.
        return if (tempFolderPath == null) File.createTempFile(prefix, suffix) else File.createTempFile(prefix, suffix, File(tempFolderPath))
    }

    /**
     * Sanitize filename by removing path. e.g. ../../sun.gif becomes sun.gif
     *
     * @param filename The filename to be sanitized
     * @return The sanitized filename
     */
    private fun sanitizeFilename(filename: String): String {
        // Greedy, so everything through the last "/" or "\" goes, e.g. "..\\..\\a.gif" becomes
        // "a.gif".
        return filename.replace(".*[/\\\\]".toRegex(), "")
    }

    /**
     * Serialize the given Java object into request body according to the object's
     * class and the request Content-Type.
     *
     * @param obj The Java object
     * @param contentType The request Content-Type
     * @return The serialized request body
     * @throws WrHttpClientException If fail to serialize the given object
     */
    @Throws(WrHttpClientException::class)
    private fun serialize(obj: Any, contentType: String): RequestBody {
        // Byte arrays and files are sent as-is under the given type. Any other object needs a JSON
        // content type, or an exception with code 0 is thrown.
        return when (obj) {
            is ByteArray -> {
                // Binary (byte array) body parameter support.
                obj.toRequestBody(contentType.toMediaTypeOrNull())
            }
            is File -> {
                obj.asRequestBody(contentType.toMediaTypeOrNull())
            }
            else -> {
                if (isJsonMime(contentType)) {
                    val content = json.serialize(obj)
                    content.toRequestBody(contentType.toMediaTypeOrNull())
                } else {
                    throw WrHttpClientException(
                        "Content type \"" + contentType + "\" is not supported",
                        null,
                        0,
                        null,
                        null
                    )
                }
            }
        }
    }

    companion object {
        const val CONTENT_TYPE_OCTET_STREAM = "application/octet-stream"
        const val HEADER_CONTENT_DISPOSITION = "Content-Disposition"
        const val HEADER_CONTENT_TYPE = "Content-Type"
        const val CONTENT_TYPE_FORM_ENCODED = "application/x-www-form-urlencoded"
        const val CONTENT_TYPE_MULTIPART_FORM_DATA = "multipart/form-data"
        const val CONTENT_TYPE_JSON = "application/json"

        // Read timeouts used when processing API calls
        const val TIMEOUT_READ_SECONDS: Long = 15
        // Write timeouts used when processing API calls
        const val TIMEOUT_WRITE_SECONDS: Long = 30
    }

    /**
     * Helper class for WrHttpClient to always maintain the OkHttp client when modifying OpenApi Https Clients
     * so as to allow inserting or removing Interceptors.
     */
    class WrHttpClientInterceptorList(var client:OkHttpClient) : ArrayList<Interceptor>() {
        /**
         * Each add builds a new client with the interceptor appended, and it always returns true.
         * The surrounding WrHttpClient's client is not changed.
         */
        override fun add(element: Interceptor): Boolean {
            super.add(element)
            client = client.newBuilder().addInterceptor(element).build()
            return true
        }

        /**
         * Removal only changes the list; the client built by earlier adds keeps its interceptors.
         */
        override fun remove(element: Interceptor): Boolean {
            return super.remove(element)
        }

        override fun removeAt(index: Int): Interceptor {
            return super.removeAt(index)
        }

        override fun indexOf(element: Interceptor): Int {
            return super.indexOf(element)
        }

        override fun lastIndexOf(element: Interceptor): Int {
            return super.lastIndexOf(element)
        }

        override fun contains(element: Interceptor): Boolean {
            return super.contains(element)
        }
    }
}

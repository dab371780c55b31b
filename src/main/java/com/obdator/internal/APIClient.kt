/*
 * Sends prepared HTTP requests for reputation, token exchange, token refresh, subscription and
 * upgrade calls, and turns each reply into a typed Success or a failure code. Each request method
 * runs its builder through one lazily created Ktor client on OkHttp, then passes the response to
 * handleResponse. handleResponse decodes a 200 or redirect body into the expected type; for any
 * other status it wraps the raw body with a code from failForEnum. Any exception thrown while
 * sending or decoding is caught and returned as the 400 error code instead of escaping to the
 * caller. The companion holds the JSON settings used for decoding and the mapping from a 400
 * status reason to OAuth error values.
 */
package com.obdator.internal

import com.obdator.authy.oauth.OAuthErrors
import com.obdator.authy.subscription.SubscriptionResponse
import com.obdator.authy.token.RefreshResponse
import com.obdator.authy.token.TokenResponse
import com.obdator.authy.upgrade.UpgradeResponse
import com.obdator.fullthrottle.bcti.BCTIResponse
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Either
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.standard.Fail.CODE
import com.obdator.voodoo.standard.Failure
import com.obdator.voodoo.standard.Success
import com.obdator.voodoo.structure.Injection

import com.obdator.internal.platform.ServiceRedirect
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.call.body
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json

import kotlinx.serialization.json.Json

/** An implementation of the API client */
internal class APIClient :
    IAPIClient {

    /** The logger for the current product */
    private val logger:
        ILogger by Injection.Registry.inject(
            ILogger::class
        )

    /** Request the reputation for the given request */
    override suspend fun requestReputation(request: HttpRequestBuilder):
            Either<BCTIResponse, Fail.IFailCode> {
        // handleResponse runs inside the try, so a body that cannot be decoded into BCTIResponse
        // is caught here as well and also becomes the 400 failure.
        return try {
            // The shared HttpClient is reused for every call.
            val rawResponse: HttpResponse = HttpStatement(request, customSerializedClient()).execute()
            handleResponse<BCTIResponse>(rawResponse)
        } catch (ex: RedirectResponseException) {
            // Both catch branches build the same 400 failure; they differ only in the text written
            // to the debug log.
            logger.debug { "requestGeneric: REDIRECT EXCEPTION: $ex" }
            Failure(
                HTTPFail(
                CODE.ERROR_400.code,
                CODE.ERROR_400.description
            )
            )
        } catch (tx: Throwable) {
            // Catching Throwable also traps cancellation and errors from the engine, so callers
            // only ever get a Success or a Failure back.
            logger.debug { "requestGeneric: RECEIVE INTERNAL EXCEPTION: $tx" }
            Failure(
                HTTPFail(
                    CODE.ERROR_400.code,
                    CODE.ERROR_400.description
                )
            )
        }
    }

    /**
     * Follows the same execute, map and catch steps as requestReputation, but decodes the body as
     * TokenResponse.
     */
    override suspend fun requestTokenExchange(request: HttpRequestBuilder):
            Either<TokenResponse, Fail.IFailCode> {
        return try {
            val rawResponse: HttpResponse = HttpStatement(request, customSerializedClient()).execute()
            handleResponse<TokenResponse>(rawResponse)
        } catch (ex: RedirectResponseException) {
            logger.debug { "requestGeneric: REDIRECT EXCEPTION: $ex" }
            Failure(
                HTTPFail(
                    CODE.ERROR_400.code,
                    CODE.ERROR_400.description
                )
            )
        } catch (tx: Throwable) {
            logger.debug { "requestGeneric: RECEIVE INTERNAL EXCEPTION: $tx" }
            Failure(
                HTTPFail(
                    CODE.ERROR_400.code,
                    CODE.ERROR_400.description
                )
            )
        }
    }

    /**
     * Follows the same steps as requestReputation, decoding the body as RefreshResponse.
     */
    override suspend fun requestTokenRefresh(request: HttpRequestBuilder):
            Either<RefreshResponse, Fail.IFailCode> {
        return try {
            val rawResponse: HttpResponse = HttpStatement(request, customSerializedClient()).execute()
            handleResponse<RefreshResponse>(rawResponse)
        } catch (ex: RedirectResponseException) {
            logger.debug { "requestGeneric: REDIRECT EXCEPTION: $ex" }
            Failure(
                HTTPFail(
                    CODE.ERROR_400.code,
                    CODE.ERROR_400.description
                )
            )
        } catch (tx: Throwable) {
            logger.debug { "requestGeneric: RECEIVE INTERNAL EXCEPTION: $tx" }
            Failure(
                HTTPFail(
                    CODE.ERROR_400.code,
                    CODE.ERROR_400.description
                )
            )
        }
    }

    /**
     * Follows the same steps as requestReputation, decoding the body as SubscriptionResponse.
     */
    override suspend fun requestSubscription(request: HttpRequestBuilder):
            Either<SubscriptionResponse, Fail.IFailCode> {
        return try {
            val rawResponse: HttpResponse = HttpStatement(request, customSerializedClient()).execute()
            handleResponse<SubscriptionResponse>(rawResponse)
        } catch (ex: RedirectResponseException) {
            logger.debug { "requestGeneric: REDIRECT EXCEPTION: $ex" }
            Failure(
                HTTPFail(
                    CODE.ERROR_400.code,
                    CODE.ERROR_400.description
                )
            )
        } catch (tx: Throwable) {
            logger.debug { "requestGeneric: RECEIVE INTERNAL EXCEPTION: $tx" }
            Failure(
                HTTPFail(
                    CODE.ERROR_400.code,
                    CODE.ERROR_400.description
                )
            )
        }
    }

    /**
     * Follows the same steps as requestReputation, decoding the body as UpgradeResponse.
     */
    override suspend fun requestUpgrade(request: HttpRequestBuilder):
            Either<UpgradeResponse, Fail.IFailCode> {
        return try {
            val rawResponse: HttpResponse = HttpStatement(request, customSerializedClient()).execute()
            handleResponse<UpgradeResponse>(rawResponse)
        } catch (ex: RedirectResponseException) {
            logger.debug { "requestGeneric: REDIRECT EXCEPTION: $ex" }
            Failure(
                HTTPFail(
                    CODE.ERROR_400.code,
                    CODE.ERROR_400.description
                )
            )
        } catch (tx: Throwable) {
            logger.debug { "requestGeneric: RECEIVE INTERNAL EXCEPTION: $tx" }
            Failure(
                HTTPFail(
                    CODE.ERROR_400.code,
                    CODE.ERROR_400.description
                )
            )
        }
    }

    /** Executes the request and maps the response, any exception becomes a 400 failure
     */
    private suspend inline fun <reified Data> requestGeneric(url: HttpRequestBuilder): Either<Data, Fail.IFailCode> {
        // The reified Data lets handleResponse pick the body type at the call site, so one body
        // serves any response class.
        return try {
            val rawResponse: HttpResponse = HttpStatement(url, customSerializedClient()).execute()
            handleResponse<Data>(rawResponse)
        } catch (ex: RedirectResponseException) {
            logger.debug { "requestGeneric: REDIRECT EXCEPTION: $ex" }
            Failure(HTTPFail(CODE.ERROR_400.code, CODE.ERROR_400.description))
        } catch (tx: Throwable) {
            logger.debug { "requestGeneric: RECEIVE INTERNAL EXCEPTION: $tx" }
            Failure(HTTPFail(CODE.ERROR_400.code, CODE.ERROR_400.description))
        }
    }

    // region Common

    /**
     * Returns the shared custom Ktor HttpClient
     */
    private fun customSerializedClient() = sharedClient

    /**
     * Created on first access and then kept for the life of this APIClient, so its plugins and
     * interceptor are set up once.
     */
    private val sharedClient: HttpClient by lazy {
        HttpClient(OkHttp) {
            // ServiceRedirect is added as an OkHttp interceptor, so it sees every request this
            // client sends before it reaches the network.
            engine { addInterceptor(ServiceRedirect) }
            install(ContentNegotiation) {
                json(JSON_SERIALIZER)
            }
            install(Logging) {
                logger = HTTPLogger()
                // LogLevel.INFO logs the request line and status through HTTPLogger, without
                // headers or bodies.
                level = LogLevel.INFO
            }
            // Redirect responses are not followed, so a 3xx status comes back to handleResponse as
            // it is.
            followRedirects = false
            // With this off, non-2xx statuses do not throw; handleResponse alone decides whether a
            // reply counts as success.
            expectSuccess = false
        }
    }

    /** True for 301, 302, 307 and 308 */
    fun HttpStatusCode.isRedirect(): Boolean {
        // Compares numeric values only, so 303 See Other and 300 are not counted as redirects.
        return (value == HttpStatusCode.MovedPermanently.value) || (value == HttpStatusCode.Found.value) || (value == HttpStatusCode.TemporaryRedirect.value) || (value == HttpStatusCode.PermanentRedirect.value)
    }

    private suspend inline fun <reified T> handleResponse(response: HttpResponse): Either<T, Fail.IFailCode> {
        // Only 200 and the four redirect codes take the success branch; for example 201 or 204 are
        // handled as failures.
        return if (response.status == HttpStatusCode.OK || response.status.isRedirect()) {
            // The body is decoded with JSON_SERIALIZER through ContentNegotiation; a decode error
            // throws to the caller's catch.
            val received: T = response.body()
            Success(received)
        } else {
            // Reading the body as String keeps the server's error text even when it is not valid
            // JSON for T.
            val raw: String = response.body()
            logger.debug { "handleResponse - Unacceptable server response: $raw"}
            // The failure's code comes from the status mapping, while its message is the raw body
            // rather than the status description.
            Failure(HTTPFail(response.status.toFailCode().code, raw))
        }
    }

    // endregion

    // region Companion

    companion object {

        /**
         * These strings are matched against the status description of a 400 reply in failForEnum.
         */
        const val ERROR_RESPONSE_SERVER_ERROR              = "server_error"
        const val ERROR_RESPONSE_TEMP_UNAVAILABLE          = "temporarily_unavailable"
        const val ERROR_RESPONSE_INVALID_SCOPE             = "invalid_scope"
        const val ERROR_RESPONSE_ACCESS_DENIED             = "access_denied"
        const val ERROR_RESPONSE_UNSUPPORTED_RESPONSE_TYPE = "unsupported_response_type"
        const val ERROR_RESPONSE_INVALID_REQUEST           = "invalid_request"
        const val ERROR_RESPONSE_UNAUTHORIZED_CLIENT       = "unauthorized_client"

        /**
         * Status value whose description is checked against the OAuth error strings; other values
         * skip that check.
         */
        const val ERROR_CODE_DEFAULT = 400

        /**
         * JSON property name that carries the subtype of polymorphic classes.
         */
        private const val DEFAULT_DISCRIMINATOR = "type"

        private val DEFAULT_INDENT = " ".repeat(4)

        /**
         * Shared by the client's ContentNegotiation, so every decoded response uses these rules.
         */
        val JSON_SERIALIZER = Json {
            encodeDefaults = true
            // Null properties are left out when encoding, and missing nullable fields decode as
            // null.
            explicitNulls = false
            // Extra fields sent by the server are skipped instead of failing the decode.
            ignoreUnknownKeys = true
            isLenient = true
            allowSpecialFloatingPointValues = false
            allowStructuredMapKeys = true
            // Output is compact, so DEFAULT_INDENT has no effect while this stays false.
            prettyPrint = false
            prettyPrintIndent = DEFAULT_INDENT
            useArrayPolymorphism = false
            classDiscriminator = DEFAULT_DISCRIMINATOR
        }

        /**
         * Extension form of failForEnum, used by handleResponse on the response status.
         */
        fun HttpStatusCode.toFailCode(): Fail.IFailCode = failForEnum(this)

        /**
         * Only a 400 is refined by its description; any other status, such as 503 "Service
         * Unavailable", becomes HTTPFail(503, "Service Unavailable").
         */
        fun failForEnum(error: HttpStatusCode): Fail.IFailCode = when (error.value) {
            // The description is the reason text carried with the status; for example a 400 with
            // reason "invalid_scope" maps to OAuthErrors.INVALID_SCOPE, while a 400 "Bad Request"
            // falls to HTTPFail(400, "Bad Request").
            ERROR_CODE_DEFAULT -> when (error.description) {
                ERROR_RESPONSE_SERVER_ERROR -> OAuthErrors.SERVER_ERROR
                ERROR_RESPONSE_TEMP_UNAVAILABLE -> OAuthErrors.TEMPORARILY_UNAVAILABLE
                ERROR_RESPONSE_INVALID_SCOPE -> OAuthErrors.INVALID_SCOPE
                ERROR_RESPONSE_ACCESS_DENIED -> OAuthErrors.ACCESS_DENIED
                ERROR_RESPONSE_UNSUPPORTED_RESPONSE_TYPE -> OAuthErrors.UNSUPPORTED_RESPONSE_TYPE
                ERROR_RESPONSE_UNAUTHORIZED_CLIENT -> OAuthErrors.UNAUTHORIZED_CLIENT
                ERROR_RESPONSE_INVALID_REQUEST -> OAuthErrors.INVALID_REQUEST
                else -> HTTPFail(error.value, error.description)
            }
            else -> HTTPFail(error.value, error.description)
        }
    }

    // endregion
}

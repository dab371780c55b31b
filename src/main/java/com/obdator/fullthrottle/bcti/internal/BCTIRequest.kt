/*
 * Builds an HTTPS POST request for a URL reputation lookup. A caller sets fields inside the
 * Builder's lambda, and build() checks that the required fields are present. It then returns a
 * RequestReputation whose urls list holds the single url. generate() turns any BCTIRequest into a
 * Ktor HttpRequestBuilder with a JSON body made from that request's fields.
 */
package com.obdator.fullthrottle.bcti.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.path
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
sealed class BCTIRequest : IBCTIRequest {

    override fun generate(): HttpRequestBuilder {
        return HttpRequestBuilder().apply {
            url {
                protocol = URLProtocol.HTTPS
                host = BTCI_HOST
                path(BTCI_API_VERSION, BTCI_LOOKUP_URL_PATH)
            }

            method = HttpMethod.Post
            // The body is sent as a JSON string, and category and reputation are always the string
            // "1" whatever the subclass holds.
            setBody(
                Json.encodeToString(
                    BCTIRequestBody(
                        oemId = oemId,
                        deviceId = deviceId,
                        uid = uid,
                        category = "1",
                        reputation = "1",
                        queries = queries,
                        urls = urls,
                    )
                )
            )
        }
    }

    companion object {
        internal const val BTCI_HOST = "api.bcti.brightcloud.com"
        internal const val BTCI_API_VERSION = "1.0"
        private const val BTCI_LOOKUP_URL_PATH = "url"

        private const val BTCI_UID = "WebrootMobileCloudInterfaces"
        private const val BTCI_REQUEST_GET_INFO = "getInfo"
    }

    @Serializable
    data class RequestReputation(
        override val oemId: String,
        override val deviceId: String,
        override val uid: String,
        override val queries: List<String>,
        override val urls: List<String>,
    ) : BCTIRequest()

    class Builder(
        valuesBlock: Builder.() -> Unit = {}
    ) {
        // These must be assigned in valuesBlock, or before build() is called, or validate() fails.
        lateinit var oemId: String
        lateinit var deviceId: String
        lateinit var url: String

        // These have no initializer, so the init block must assign them.
        var uid: String
        var queries: List<String>

        var a1cat: Int
        var reputation: Int

        init {
            valuesBlock()

            // These values are applied after the caller's block and replace anything it set.
            uid = BTCI_UID
            queries = listOf(BTCI_REQUEST_GET_INFO)
            a1cat = 1
            reputation = 1
        }

        fun build(): BCTIRequest {
            // Checking first turns a missing field into a named IllegalStateException instead of
            // an uninitialized-property error on the reads below.
            validate()
            return RequestReputation(
                oemId = oemId,
                deviceId = deviceId,
                uid = uid,
                queries = queries,
                urls = listOf(url)
            )
        }

        private fun validate(): Builder {
            check(this::oemId.isInitialized) { "OEM ID is required" }
            check(this::deviceId.isInitialized) { "Device Identifier is required" }
            check(this::url.isInitialized) { "URL is required" }
            return this
        }
    }
}

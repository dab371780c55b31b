/*
 * Builds a refresh request and turns it into an HTTPS POST with a JSON body. Builder takes client
 * and device IDs from the injected IServiceConfig and fixes the grant type, so callers set only
 * refreshToken, which build checks first. generate then reads host and path from the same injected
 * config and serializes the four fields through RefreshTokenRequestBody.
 */
package com.obdator.authy.token

import com.obdator.authy.oauth.IServiceConfig
import com.obdator.voodoo.structure.Injection

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class RefreshRequest(

  override val clientId: String,

  override val deviceId: String,

  override val grantType: String,

  override val refreshToken: String

) : IRefreshRequest {

  /**
   * Declared in the body through a delegate, so it plays no part in equals, copy or serialization;
   * only the four constructor fields do.
   */
  private val config: IServiceConfig by Injection.Registry.inject(IServiceConfig::class)

  class Builder(valuesBlock: Builder.() -> Unit = {}) {

    companion object {
      const val DEFAULT_GRANT_TYPE = "refresh_token"
    }

    lateinit var refreshToken: String

    private val config: IServiceConfig by Injection.Registry.inject(IServiceConfig::class)

    init {
      // Runs the caller's block at construction, so a call such as Builder { refreshToken = token
      // } sets the value before build.
      this.valuesBlock()
    }

    fun build(): RefreshRequest =
      apply {
        validate()
      }.run {
        RefreshRequest(
          clientId = config.clientId(),
          deviceId = config.deviceId,
          grantType = DEFAULT_GRANT_TYPE,
          refreshToken = refreshToken
        )
      }

    private fun validate(): Builder =
      apply {
        // isInitialized tests the lateinit without reading it; check turns a missing token into
        // IllegalStateException.
        check(this::refreshToken.isInitialized) { "RefreshRequest.Builder: refreshToken is required" }
      }
  }

  override fun generate(): HttpRequestBuilder {

    val oauthHost = config.oAuthHost()
    val refreshPath = config.pathRefresh()

    return HttpRequestBuilder().apply {
      url {
        protocol = URLProtocol.HTTPS
        host = oauthHost
        path(refreshPath)
      }
      method = HttpMethod.Post
      contentType(ContentType.Application.Json)
      // Encoded to text up front with the explicit serializer, matching the JSON content type set
      // above.
      setBody(Json.encodeToString(
        value = RefreshTokenRequestBody(clientId, deviceId, grantType, refreshToken),
        serializer = RefreshTokenRequestBody.serializer()
      ))
    }
  }
}

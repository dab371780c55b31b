/*
 * Builds the authenticated GET request that asks the accounts host to upgrade, from a client id,
 * device id, redirect URI and token response. The host, path and base builder come from the
 * injected service configuration. The request parameters and headers are then layered on, and
 * generate hands the builder back unsent.
 */
package com.obdator.authy.upgrade

import com.obdator.authy.oauth.IServiceConfig
import com.obdator.authy.token.ITokenResponse
import com.obdator.voodoo.structure.Injection
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.host
import io.ktor.client.request.parameter
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.path
import java.util.Locale

class UpgradeRequest(
  override val clientId: String,
  override val deviceId: String,
  override val redirectUri: String,
  override val token: ITokenResponse
) : IUpgradeRequest {

  /**
   * Comes from the injection registry through a delegate, so generate depends on an IServiceConfig
   * being registered.
   */
  private val config by Injection.Registry.inject(IServiceConfig::class)

  override fun generate(): HttpRequestBuilder {

    // Url Path
    val finalPath = this.config.pathUpgrade()

    // HttpRequest
    val requestBuilder = this.config.defaultRequestBuilder()

    // Http Method
    requestBuilder.method = HttpMethod.Get

    // Url Host
    requestBuilder.host = this.config.accountsHost()

    // Url Path
    requestBuilder.url.path(finalPath)

    // Url Request Params
    requestBuilder.parameter(REQUEST_PARAM_CLIENT_ID, this.clientId)
    requestBuilder.parameter(REQUEST_PARAM_DEVICE_ID, this.deviceId)
    // The values are added as query parameters, so Ktor URL-encodes the redirect URI when it
    // builds the URL.
    requestBuilder.parameter(
      REQUEST_PARAM_REDIRECT_URI,
      this.redirectUri
    )

    // Header Authorization
    requestBuilder.headers[HttpHeaders.Authorization] = this.bearerToken()

    // Header Accept-Language
    requestBuilder.headers[HttpHeaders.AcceptLanguage] = Locale.getDefault().toLanguageTag()

    // The Accept-Language value comes from the JVM default locale, for example en-US.
    return requestBuilder
  }

  /**
   * Adds the Bearer prefix to the access token, so a token abc gives Bearer abc.
   */
  override fun bearerToken(): String = "Bearer ${this.token.access_token}"

  companion object {
    const val REQUEST_PARAM_CLIENT_ID = "client_id"
    const val REQUEST_PARAM_DEVICE_ID = "device_id"
    const val REQUEST_PARAM_REDIRECT_URI = "redirect_uri"
  }
}

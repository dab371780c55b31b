package com.obdator.wsam.core.vpn.viewmodel

import com.obdator.authy.IAuthy
import com.obdator.authy.oauth.IServiceConfig
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.components.network.client.VPNConfigurationAPIClient
import com.obdator.wsam.core.components.network.model.VPNConfigurationRequest
import com.obdator.wsam.core.platform.TokenFormat
import com.obdator.wsam.core.vpn.IVpnConfigurationStore
import com.obdator.wsam.core.vpn.error.VpnError
import com.obdator.wsam.core.vpn.error.VpnErrorCode
import com.obdator.wsam.core.vpn.model.VpnConfigResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Manages VPN credentials fetching and persistence.
 *
 * Responsibilities:
 * - Fetch VPN credentials from the API using authenticated requests
 * - Decode and store credentials using the configuration store
 * - Ensure credentials are available, fetching them when needed
 */
internal class VpnCredentialsManager : IVpnCredentialsManager {
    private val configStore: IVpnConfigurationStore by Injection.Registry.inject()
    private val logger: ILogger by Injection.Registry.inject()
    /**
     * Defaults to an IO scope so the manager still works if setViewModelScope is never called; a
     * replaced scope applies only to launches made after the call.
     */
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Null until setErrorCallback is called; errors raised before then are only logged.
     */
    private var onError: ((VpnError) -> Unit)? = null

    /**
     * Set the coroutine scope for async operations.
     *
     * @param scope The ViewModelScope or custom CoroutineScope
     */
    override fun setViewModelScope(scope: CoroutineScope) {
        this.scope = scope
    }

    /**
     * Set callback for error notifications.
     */
    override fun setErrorCallback(onError: (VpnError) -> Unit) {
        this.onError = onError
    }

    /**
     * Verify VPN credentials are available, fetching them if necessary.
     *
     * This method:
     * 1. Checks if VPN config exists in the store
     * 2. If not found, or if forceRefresh is true, fetches credentials from the API
     * 3. Fetches credentials using authenticated request
     * 4. Decodes and stores the credentials
     *
     * @param keycode Keycode sent with the credential fetch.
     * @param forceRefresh If true, clears any existing local cache and always
     *                     fetches credentials from the cloud.
     * @param onComplete Callback with success/failure result
     */
    override fun ensureCredentialsAvailable(
        keycode: String,
        forceRefresh: Boolean,
        onComplete: ((success: Boolean) -> Unit)?
    ) {
        scope.launch {
            try {
                // Check if VPN config already exists in store
                val existingConfig = configStore.getVpnConfig()
                val hasExistingConfig = existingConfig != null

                // Clear cached config if force refresh is requested and we have existing config
                if (forceRefresh && hasExistingConfig) {
                    logger.debug { "[VPN_CREDS] Force refresh requested - clearing cached VPN credentials" }
                    // The cached config is deleted before the new fetch, so if the fetch or save
                    // fails there is no longer any stored credential to fall back on.
                    configStore.deleteVpnConfig()
                }

                // If not forcing refresh and config exists, we're done
                if (!forceRefresh && hasExistingConfig) {
                    logger.debug { "[VPN_CREDS] VPN credentials already available" }
                    onComplete?.invoke(true)
                    return@launch
                }

                // Get device ID
                val deviceId = Injection.Registry.get<IServiceConfig>().deviceId

                val vpnConfigRequest = VPNConfigurationRequest(
                    deviceId,
                    keycode
                )

                // Need to get access token
                requestCredentials(vpnConfigRequest, onComplete)
            } catch (e: Exception) {
                logger.error(e) { "[VPN_CREDS] Failed to ensure VPN credentials: ${e.message}" }
                handleCredentialFetchError(e)
                onComplete?.invoke(false)
            }
        }
    }

    /**
     * Request credentials with authenticated API call.
     *
     * @param request VPN configuration request
     * @param onComplete Callback with success/failure result
     */
    private fun requestCredentials(
        request: VPNConfigurationRequest,
        onComplete: ((success: Boolean) -> Unit)? = null
    ) {
        scope.launch {
            try {
                // Refresh token before fetching credentials
                val authy = Injection.Registry.get<IAuthy>()

                authy.refreshToken(
                    complete = { tokenResponse ->
                        // Use a coroutine scope that won't be cancelled when this scope is cancelled
                        val asyncScope = CoroutineScope(Dispatchers.IO)
                        asyncScope.launch {
                            // Every failure path inside fetchAndPersistCredentials already reports
                            // through onError, so this catch only covers exceptions thrown outside
                            // its own try.
                            val success = try {
                                fetchAndPersistCredentials(tokenResponse.access_token, request)
                            } catch (e: Exception) {
                                logger.error(e) { "[VPN_CREDS] Failed to fetch VPN credentials: ${e.message}" }
                                handleCredentialFetchError(e)
                                false
                            }
                            onComplete?.invoke(success)
                        }
                    },
                    fail = { failure ->
                        logger.error { "[VPN_CREDS] Token refresh failed: ${failure.message}" }
                        handleCredentialFetchError(Exception("Token refresh failed: ${failure.message}"))
                        onComplete?.invoke(false)
                    }
                )
            } catch (e: Exception) {
                logger.error(e) { "[VPN_CREDS] Failed to request VPN credentials: ${e.message}" }
                handleCredentialFetchError(e)
                onComplete?.invoke(false)
            }
        }
    }

    /**
     * Fetch and persist VPN credentials from the API.
     *
     * This is a suspend function that performs the actual API call and storage.
     * It does not launch new coroutines.
     *
     * @param accessToken The OAuth access token
     * @param request VPN configuration request
     * @return true if successful, false otherwise
     */
    private suspend fun fetchAndPersistCredentials(
        accessToken: String,
        request: VPNConfigurationRequest
    ): Boolean {
        return try {
            val vpnConfigService = VPNConfigurationAPIClient.vpnConfigurationService
            val authToken = TokenFormat.formatToken(accessToken)

            // Call the API
            val apiResponse = vpnConfigService.getVPNConfiguration(authToken, request)

            // Process the response
            if (!apiResponse.isSuccessful) {
                // Reading errorBody consumes it, so it is read once and the same text is passed to
                // both the log and handleApiError.
                val errorMsg = apiResponse.errorBody()?.string() ?: "Unknown error"
                logger.error { "[VPN_CREDS] VPN credentials fetch failed: HTTP ${apiResponse.code()} - $errorMsg" }
                // The HTTP status is mapped to a specific code here, unlike the other failures,
                // which all go through handleCredentialFetchError.
                handleApiError(apiResponse.code(), errorMsg)
                false
            } else {
                val vpnConfig = apiResponse.body()
                if (vpnConfig != null) {
                    val decoded =
                        try {
                            vpnConfig.decodeCredentials()
                        } catch (e: Exception) {
                            logger.error(e) { "[VPN_CREDS] Failed to decode VPN credentials: ${e.message}" }
                            handleCredentialFetchError(e)
                            // Returning here skips the outer catch, so the error is reported
                            // exactly once.
                            return false // early return when decoding fails
                        }

                    // A null decode result is treated like a decode exception and reported as an
                    // invalid credential.
                    if (decoded == null) {
                        logger.error { "[VPN_CREDS] Decoded credentials are null" }
                        handleCredentialFetchError(Exception("Failed to decode VPN credentials"))
                        return false
                    }

                    logger.debug { "[VPN_CREDS] VPN configuration received successfully" }

                    // Store credentials using the configuration store
                    try {
                        // Only the username, password and expiry from the decoded data are stored.
                        val response = VpnConfigResponse(
                            userName = decoded.vpnUsername,
                            passcode = decoded.vpnPassword,
                            expiryDate = decoded.expiryDate
                        )
                        configStore.saveVpnConfig(response)
                    } catch (e: Exception) {
                        logger.error(e) { "[VPN_CREDS] Failed to save VPN credentials: ${e.message}" }
                        handleCredentialFetchError(e)
                        return false
                    }

                    logger.debug { "[VPN_CREDS] VPN credentials saved successfully" }
                    true
                } else {
                    logger.error { "[VPN_CREDS] VPN credentials response body is null" }
                    handleCredentialFetchError(Exception("Empty response from VPN credentials API"))
                    false
                }
            }
        } catch (e: Exception) {
            logger.error(e) { "[VPN_CREDS] Error fetching VPN credentials: ${e.message}" }
            handleCredentialFetchError(e)
            false
        }
    }

    /**
     * Handle errors that occur during credential fetch.
     */
    private fun handleCredentialFetchError(exception: Throwable) {
        // Every non-HTTP failure, including network and storage errors, is reported with this same
        // code; only handleApiError tells causes apart.
        val errorCode = VpnErrorCode.ERR_INVALID_CREDENTIAL
        val error = VpnError.fromException(errorCode, exception)
        onError?.invoke(error)
    }

    /**
     * Handle API errors.
     */
    private fun handleApiError(httpCode: Int, errorMessage: String) {
        val errorCode =
            when (httpCode) {
                // For example, 401 or 403 gives ERR_INVALID_CREDENTIAL, 404 gives
                // ERR_KEYCODE_NOT_VALID, and 500 or 418 both give ERR_UNKNOWN.
                401, 403 -> VpnErrorCode.ERR_INVALID_CREDENTIAL
                404 -> VpnErrorCode.ERR_KEYCODE_NOT_VALID
                in 500..599 -> VpnErrorCode.ERR_UNKNOWN
                else -> VpnErrorCode.ERR_UNKNOWN
            }

        // The message keeps the raw status, for example "HTTP 404: <body>", so the detail stays
        // available after mapping.
        val error = VpnError.withDetails(errorCode, "HTTP $httpCode: $errorMessage")
        onError?.invoke(error)
    }
}

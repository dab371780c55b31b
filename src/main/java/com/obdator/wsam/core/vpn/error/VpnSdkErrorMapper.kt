package com.obdator.wsam.core.vpn.error

/**
 * Classifier for SDK error codes
 * Contains utility methods for checking error types and retry strategies
 */
object VpnSdkErrorMapper {

    /**
     * Set of SDK error codes that indicate credential issues
     */
    private val CREDENTIAL_ERROR_CODES = setOf(
        5001, 5002, 5003, 5006, 5008, 5034, 5038,
        5059, 5060, 5065, 5030, 5061, 5075, 5077,
        5078, 5085, 5094, 5096, 5137
    )

    /**
     * Set of SDK error codes that indicate network issues
     */
    private val NETWORK_ERROR_CODES = setOf(
        5015, 5039, 5041, 5097, 5141
    )

    /**
     * Set of SDK error codes that can retry with different protocol
     */
    private val RETRYABLE_ERROR_CODES = setOf(
        5029, 5035, 5036, 5037, 5040, 5042, 5064, 5066, 5067
    )

    /**
     * Set of SDK error codes that can retry after refreshing credentials
     */
    private val CREDENTIAL_REFRESH_RETRY_CODES = setOf(
        5038, 5059, 5060
    )

    /**
     * Check if SDK error is credential-related
     */
    fun isCredentialError(sdkErrorCode: Int?): Boolean =
        sdkErrorCode in CREDENTIAL_ERROR_CODES

    /**
     * Check if SDK error is network-related
     */
    fun isNetworkError(sdkErrorCode: Int?): Boolean =
        sdkErrorCode in NETWORK_ERROR_CODES

    /**
     * Check if SDK error should retry with different protocol
     */
    fun isRetryableWithDifferentProtocol(sdkErrorCode: Int?): Boolean =
        sdkErrorCode in RETRYABLE_ERROR_CODES

    /**
     * Check if SDK error should retry with credential refresh
     */
    fun shouldRetryWithCredentialRefresh(sdkErrorCode: Int?): Boolean =
        sdkErrorCode in CREDENTIAL_REFRESH_RETRY_CODES
}

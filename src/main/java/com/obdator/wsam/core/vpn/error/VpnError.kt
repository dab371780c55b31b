package com.obdator.wsam.core.vpn.error

import com.lorrovia.core.exceptions.AtomException

/**
 * VPN Error entity containing all error information
 *
 * @property errorCode The VPN Toolkit error code (from VpnErrorCode enum)
 * @property sdkErrorCode The original SDK error code (for detailed mapping)
 * @property technicalDetails Technical details for developers
 * @property exception The original exception if available
 */
data class VpnError(
    val errorCode: VpnErrorCode,
    val sdkErrorCode: Int? = null,
    val technicalDetails: String? = null,
    val exception: Throwable? = null
) {
    /**
     * Get string error code
     * If SDK error code exists, return it as string
     * Otherwise return VPN Toolkit error code
     */
    val code: String
        get() = sdkErrorCode?.toString() ?: errorCode.code

    /**
     * Check if this is a credential-related error
     */
    val isCredentialError: Boolean
        get() = sdkErrorCode?.let {
            // A non-null SDK code decides the answer on its own; the toolkit code is consulted
            // only when sdkErrorCode is null.
            VpnSdkErrorMapper.isCredentialError(it)
        } ?: errorCode.isCredentialError

    /**
     * Check if this is a network-related error
     */
    val isNetworkError: Boolean
        get() = sdkErrorCode?.let {
            // Same precedence as isCredentialError: an SDK code not in the network set gives false
            // even if errorCode is ERR_NO_INTERNET.
            VpnSdkErrorMapper.isNetworkError(it)
        } ?: errorCode.isNetworkError

    /**
     * Get formatted technical message
     */
    val technicalMessage: String
        get() = buildString {
            // Always show VPN error code
            append("[${errorCode.name}] ${errorCode.code}")
            // Add technical details if present
            technicalDetails?.let {
                // Details and exception message can repeat, since fromException copies the
                // exception message into technicalDetails.
                append(" | Details: $it")
            }
            // Add exception message if present
            exception?.let {
                append(" | Exception: ${it.message}")
            }
        }

    companion object {
        /**
         * Create VpnError from SDK error code
         */
        fun fromSdkError(sdkErrorCode: Int?, sdkErrorMessage: String? = null): VpnError {
            // Credential is checked before network; the mapper's two sets share no code, so order
            // does not change the result today.
            val errorCode = when {
                VpnSdkErrorMapper.isCredentialError(sdkErrorCode) -> VpnErrorCode.ERR_INVALID_CREDENTIAL
                VpnSdkErrorMapper.isNetworkError(sdkErrorCode) -> VpnErrorCode.ERR_NO_INTERNET
                else -> VpnErrorCode.ERR_UNKNOWN
            }

            // A null code or message is written literally, e.g. "SDK Error null: null".
            return VpnError(
                errorCode = errorCode,
                sdkErrorCode = sdkErrorCode,
                technicalDetails = "SDK Error $sdkErrorCode: $sdkErrorMessage"
            )
        }

        /**
         * Create VpnError from exception
         */
        fun fromException(errorCode: VpnErrorCode, exception: Throwable): VpnError {
            return VpnError(
                errorCode = errorCode,
                technicalDetails = exception.message,
                exception = exception
            )
        }

        /**
         * Create VpnError from error code with technical details
         */
        fun withDetails(errorCode: VpnErrorCode, technicalDetails: String): VpnError {
            return VpnError(
                errorCode = errorCode,
                technicalDetails = technicalDetails
            )
        }

        /**
         * Create VpnError from error code only
         */
        fun simple(errorCode: VpnErrorCode): VpnError {
            return VpnError(errorCode = errorCode)
        }

        /**
         * Create VpnError from any throwable, using the SDK error code for AtomException
         * and the fallback error code otherwise
         */
        fun fromGenericException(throwable: Throwable, fallbackErrorCode: VpnErrorCode): VpnError {
            // AtomException keeps its SDK code, so the fallback code is ignored and classification
            // comes from the mapper sets.
            if (throwable is AtomException) {
                return fromSdkError(throwable.code, throwable.errorMessage)
            }
            return fromException(fallbackErrorCode, throwable)
        }
    }
}

package com.obdator.wsam.core.vpn.error

/**
 * VPN Toolkit Error Codes
 */
enum class VpnErrorCode(val code: String) {
    // 1xxx - Network Errors
    ERR_NO_INTERNET("1009"),

    // 2xxx - Connection Failures
    ERR_FAILED_CONNECTION("2001"),
    /**
     * Codes are strings; VpnError.code returns the SDK code instead whenever one is set, so the
     * two numbering schemes share one field.
     */
    ERR_DISCONNECT_FAILED("2002"),

    // 3xxx - Credential/Configuration Errors
    ERR_INVALID_CREDENTIAL("3001"),
    ERR_KEYCODE_NOT_VALID("3002"),
    ERR_BASE24_ENCODING_FAILED("3003"),
    ERR_CREDENTIAL_BASE_PARSING_ERROR("3004"),
    ERR_CREDENTIAL_PARSING_ERROR("3005"),

    // 4xxx - Location/Server Errors
    ERR_COUNTRY_NOT_EXIST("4001"),
    ERR_LOCATION_NOT_FOUND("4002"),

    // 8xxx - Protocol Errors
    ERR_COUNTRY_PROTOCOL_NOT_FOUND("8001"),
    ERR_CITY_PROTOCOL_NOT_FOUND("8002"),

    // 0 - System Errors
    ERR_ATOM_MANAGER_UNAVAILABLE("0"),

    // 999 - Unmapped/Unknown
    ERR_UNKNOWN("999");

    /**
     * Check if error is credential-related
     */
    val isCredentialError: Boolean
        get() = this in listOf(
            ERR_INVALID_CREDENTIAL,
            ERR_KEYCODE_NOT_VALID,
            ERR_BASE24_ENCODING_FAILED,
            ERR_CREDENTIAL_BASE_PARSING_ERROR,
            ERR_CREDENTIAL_PARSING_ERROR
        )

    /**
     * Check if error is network-related
     */
    val isNetworkError: Boolean
        get() = this == ERR_NO_INTERNET

}

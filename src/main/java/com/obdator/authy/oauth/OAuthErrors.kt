/*
 * Defines the failure codes for the OAuth authorization flow as an enum implementing
 * Fail.IFailCode, so each entry supplies a description and a numeric code. Only the first entry
 * has a literal code, 2000, and every later entry computes its code as the previous entry's code
 * plus one, giving an unbroken run from 2000 to 2030. Each argument refers only to an entry
 * declared above it, which is already constructed when the argument is evaluated. If an entry is
 * inserted mid-chain, the entry after it still points at its old predecessor and would share the
 * new code unless repointed.
 */
package com.obdator.authy.oauth

import com.obdator.voodoo.standard.Fail

/**
 * List of possible exceptions that can occur during OAuth Authorization process
 *
 * Codes start at 2000
 */
enum class OAuthErrors(
    override val description: String,
    override val code: Int,
) : Fail.IFailCode {
    // IO ERRORS
    INVALID_DISCOVERY_DOCUMENT("Invalid discovery document", 2000),

    // MANAGER ERRORS
    USER_CANCELED_AUTH_FLOW(description = "User cancelled flow", code = INVALID_DISCOVERY_DOCUMENT.code + 1),
    /**
     * 2001 for a user cancel and 2002 for a programmatic cancel; these two entries are told apart
     * by code and description.
     */
    PROGRAM_CANCELED_AUTH_FLOW(description = "Flow cancelled programmatically", code = USER_CANCELED_AUTH_FLOW.code + 1),

    // PARSING ERRORS
    JSON_DESERIALIZATION_ERROR(description = "JSON deserialization error", code = PROGRAM_CANCELED_AUTH_FLOW.code + 1),
    /**
     * Code 2004; its description text is the same as JSON_DESERIALIZATION_ERROR's at 2003, so
     * callers must compare codes, not descriptions, to tell them apart.
     */
    TOKEN_RESPONSE_CONSTRUCTION_ERROR(description = "JSON deserialization error", code = JSON_DESERIALIZATION_ERROR.code + 1),
    /**
     * ID token parsing is 2005 and validation is 2006.
     */
    ID_TOKEN_PARSING_ERROR(description = "Unable to decodeFromString ID Token", code = TOKEN_RESPONSE_CONSTRUCTION_ERROR.code + 1),
    ID_TOKEN_VALIDATION_ERROR(description = "Invalid ID Token", code = ID_TOKEN_PARSING_ERROR.code + 1),

    // ERROR RESPONSES
    INVALID_REQUEST(description = "Invalid Request", code = ID_TOKEN_VALIDATION_ERROR.code + 1),
    /**
     * Codes in this block follow declaration order from INVALID_REQUEST at 2007 to
     * TEMPORARILY_UNAVAILABLE at 2018, for example ACCESS_DENIED is 2007 + 2 = 2009.
     */
    UNAUTHORIZED_CLIENT(description = "Unauthorized Client", code = INVALID_REQUEST.code + 1),
    ACCESS_DENIED(description = "Access Denied", code = UNAUTHORIZED_CLIENT.code + 1),
    INVALID_SCOPE(description = "Invalid Scope", code = ACCESS_DENIED.code + 1),
    CLIENT_ERROR(description = "Client Error", code = INVALID_SCOPE.code + 1),
    SERVER_ERROR(description = "Server Error", code = CLIENT_ERROR.code + 1),
    INVALID_CLIENT(description = "Invalid Client", code = SERVER_ERROR.code + 1),
    INVALID_GRANT(description = "Invalid Grant", code = INVALID_CLIENT.code + 1),
    INVALID_REDIRECT_URI(description = "Invalid Redirect URI", code = INVALID_GRANT.code + 1),
    INVALID_CLIENT_METADATA(description = "Invalid Client Metadata", code = INVALID_REDIRECT_URI.code + 1),
    UNSUPPORTED_RESPONSE_TYPE(description = "Unsupported Response Type", code = INVALID_CLIENT_METADATA.code + 1),
    TEMPORARILY_UNAVAILABLE(description = "Temporarily Unavailable", code = UNSUPPORTED_RESPONSE_TYPE.code + 1),

    // PARAMETER VALIDATION ERRORS
    INVALID_PARAM_CODE(description = "Parameter 'code' is required", code = TEMPORARILY_UNAVAILABLE.code+1),
    /**
     * The parameter checks take 2019 for code, 2020 for client_id and 2021 for device_id.
     */
    INVALID_PARAM_CLIENT_ID(description = "Parameter 'client_id' is required", code = INVALID_PARAM_CODE.code+1),
    INVALID_PARAM_DEVICE_ID(description = "Parameter 'device_id' is required", code = INVALID_PARAM_CLIENT_ID.code+1),

    // VALIDATION
    INVALID_VALIDATION_CLIENT_ID(description = "Client Identifiers do not match", code = INVALID_PARAM_DEVICE_ID.code+1),
    /**
     * The validation block runs from 2022 to 2026, ending at the refresh-token entry that the next
     * code counts from.
     */
    INVALID_VALIDATION_DEVICE_ID(description = "Device Identifiers do not match", code = INVALID_VALIDATION_CLIENT_ID.code+1),
    INVALID_REDIRECT_URL(description = "Redirect URL is malformed and is invalid", code = INVALID_VALIDATION_DEVICE_ID.code+1),
    INVALID_VALIDATION_VERIFICATION_CODE_EXIST(description = "Verification Code does not exist", code = INVALID_REDIRECT_URL.code+1),
    INVALID_VALIDATION_VERIFICATION_REFRESH_TOKEN_EXIST(description = "Refresh Token does not exist", code = INVALID_VALIDATION_VERIFICATION_CODE_EXIST.code+1),

    /**
     * 2027, counted from the refresh-token entry at 2026.
     */
    INVALID_CODE_VERIFIER(description = "Invalid code verifier", code = INVALID_VALIDATION_VERIFICATION_REFRESH_TOKEN_EXIST.code + 1),
    /**
     * 2028, one past INVALID_CODE_VERIFIER, placed just before INVALID_CONFIGURATION at 2029.
     */
    AUTHORIZATION_EXISTS(description = "Authorization code challenge already exists and must be reset to continue the flow ", code = INVALID_CODE_VERIFIER.code + 1),

    /**
     * Raised when the flow is used before configuration; its code is 2029.
     */
    INVALID_CONFIGURATION(description = "Authy has not been configured correctly and configuration must be called as initialization",
        code = AUTHORIZATION_EXISTS.code + 1
    ),
    /**
     * The last code in the chain, 2030. New entries added after it continue from
     * INVALID_CONFIGURATION's chain only if they reference this entry.
     */
    ERROR_CANNOT_UPGRADE_TRIAL(
        description = "User is under a trial account and cannot be upgraded, must re-authorize",
        code = INVALID_CONFIGURATION.code+1),
}

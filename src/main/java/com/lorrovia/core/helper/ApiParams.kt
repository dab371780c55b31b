/*
 * Enum of request parameter keys; value holds each key's wire name.
 */
package com.lorrovia.core.helper

internal enum class ApiParams(val value: String) {
    TIMESTAMP("timestamp"),
    GRANT_TYPE("grantType"),
    GRANT_TYPE_REFRESH("refreshToken"),
    SECRET("secretKey"),
    BODY("body")
}

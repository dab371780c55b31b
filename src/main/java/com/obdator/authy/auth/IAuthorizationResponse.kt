/*
 * Read-only view of an authorization result, implemented by AuthorizationResponse.
 */
package com.obdator.authy.auth

interface IAuthorizationResponse {
    val clientId: String
    val deviceId: String
    val authorizationURL: String
    val request: IAuthorizationRequest
}

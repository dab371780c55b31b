/*
 * Holds an authorization token, which defaults to an empty string.
 */
package com.obdator.sdk.internal.network

internal class AuthorizationResult(val token : String = "")

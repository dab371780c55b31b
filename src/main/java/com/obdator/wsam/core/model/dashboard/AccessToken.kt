/*
 * Wraps one access token string in a read-only value with value equality.
 */
package com.obdator.wsam.core.model.dashboard

data class AccessToken(val access_token: String)

/*
 * Suspending fetch of an AccessToken given URL, secret key and optional refresh token.
 */
package com.lorrovia.core.iNetwork

import com.lorrovia.core.models.AccessToken

interface IAuthenticationNetwork {
    suspend fun getAccessToken(url: String, secretKey: String, refreshToken: String?): AccessToken
}

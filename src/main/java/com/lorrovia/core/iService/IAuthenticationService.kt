/*
 * Suspending calls that obtain an AccessToken by URL and secret key, or clear it.
 */
package com.lorrovia.core.iService

import com.lorrovia.core.models.AccessToken

interface IAuthenticationService {
     suspend fun getAccessToken(url: String, secretKey: String): AccessToken
     suspend fun clearAccessToken()
}

/*
 * Gets access tokens on the IO dispatcher through an authentication service that is created on
 * first initialization, building the token URL from an active base URL. The active URL is chosen
 * once and kept, so a fallback URL picked after a failure is reused by later calls.
 * initializeCoreManager must run, and apiUrlModel and atomConfig must be assigned, before
 * getAccessToken, or the lateinit reads throw.
 */
package com.lorrovia.core

import android.content.Context
import com.lorrovia.core.authentication.AuthenticationServiceImpl
import com.lorrovia.core.errors.Errors
import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.core.iService.IAuthenticationService
import com.lorrovia.core.models.AccessToken
import com.lorrovia.core.models.AtomConfiguration
import com.lorrovia.core.models.IApiUrlModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

open class Manager : KoinComponent {

    private lateinit var authenticationService: IAuthenticationService
    lateinit var apiUrlModel: IApiUrlModel
    lateinit var atomConfig: AtomConfiguration
    /**
     * Set on the first token request and changed only by updateActiveUrl.
     */
    lateinit var activeUrl: String

    /**
     * Function for initializing the [AuthenticationServiceImpl] in case it's not initialized
     * @param context The Context to pass for initialization of service implementation
     */
    fun initializeCoreManager(context: Context) {
        // Repeated calls keep the first instance.
        if (!::authenticationService.isInitialized)
            authenticationService = AuthenticationServiceImpl.getInstance(context)
    }

    /**
     * Function for getting [AccessToken], retrying on the fallback URLs when the request fails.
     * @throws AtomException should be handled in case of an error
     */
    suspend fun getAccessToken(): AccessToken =
        CoroutineScope(Dispatchers.IO).async {
            proceedToGetAccessToken()
        }.await()

    private suspend fun proceedToGetAccessToken(): AccessToken {
        if (::activeUrl.isInitialized.not()) {
            // A base URL in the configuration takes priority over the model's default.
            if (atomConfig.baseUrl == null) activeUrl = apiUrlModel.baseUrl
            else atomConfig.baseUrl?.let { activeUrl = it }
        }
        try {
            return authenticationService.getAccessToken(
                "$activeUrl${apiUrlModel.authAccessToken}",
                atomConfig.secretKey
            )
        } catch (atomError: AtomException) {
            // With a configured base URL there is no fallback, so any error is rethrown.
            if (atomConfig.baseUrl != null)
                throw atomError
            else if (atomError.code == Errors.CommonErrorCodes.request_Failed_5002)
                // Only the request-failed code triggers a retry; other codes propagate.
                updateActiveUrl()
            else
                throw atomError
            try {
                return authenticationService.getAccessToken(
                    "$activeUrl${apiUrlModel.authAccessToken}",
                    atomConfig.secretKey
                )
            } catch (atomInnerError: AtomException) {
                if (atomInnerError.code == Errors.CommonErrorCodes.request_Failed_5002)
                    updateActiveUrl()
                else throw atomInnerError
                // Third and final attempt, so at most three requests are made.
                return authenticationService.getAccessToken(
                    "$activeUrl${apiUrlModel.authAccessToken}",
                    atomConfig.secretKey
                )
            }
        }
    }

    private fun updateActiveUrl() {
        // Example: if the model's base URL fails, the next attempt goes to secondaryBaseUrl; any
        // other value stays unchanged.
        activeUrl = if (activeUrl == atomConfig.baseUrl) {
            apiUrlModel.baseUrl
        } else if (activeUrl == apiUrlModel.baseUrl) {
            apiUrlModel.secondaryBaseUrl
        } else {
            activeUrl
        }
    }


    /**
     * Function for clearing previously stored access token.
     */
    fun clearAccessToken() = CoroutineScope(Dispatchers.IO).launch {
        // Does nothing before initializeCoreManager has run.
        if (::authenticationService.isInitialized)
            authenticationService.clearAccessToken()
    }
}

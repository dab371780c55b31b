/*
 * Reads an access token from the AtomManager singleton on an IO dispatcher, encrypts its token
 * fields in place, and returns it either through a callback (authenticate) or as an
 * AtomNetworkResult (getToken). Both paths report a null token, including a null manager, as error
 * code 5005 with apiError set. The class is reached through a companion instance created on first
 * use.
 */
package com.lorrovia.sdk.android.data.remote

import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.core.models.AccessToken
import com.lorrovia.sdk.android.AtomManager
import com.lorrovia.sdk.android.Errors
import com.lorrovia.sdk.android.data.AtomNetworkResult
import com.lorrovia.sdk.android.data.callbacks.Callback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class Authentication {

    /**
     * Overwrites each non-null field with manager.encrypt of its value, mutating the passed
     * object. It does nothing when the manager or the token is null.
     */
    private fun encAccessToken(accessToken: AccessToken?) {
        val manager = AtomManager.getInstance() ?: return
        accessToken ?: return
        accessToken.accessToken?.let { accessToken.accessToken = manager.encrypt(it) }
        accessToken.refreshToken?.let { accessToken.refreshToken = manager.encrypt(it) }
        accessToken.resellerUid?.let { accessToken.resellerUid = manager.encrypt(it) }
    }

    /**
     * Flags the exception as an API error and returns the same instance, not a copy.
     */
    private fun getAtomException(e: AtomException): AtomException {
        return e.also { it.apiError = true }
    }

    /**
     * Starts a new IO coroutine and returns at once, so the callback runs on an IO thread rather
     * than the caller's thread.
     */
    fun authenticate(callback: Callback<AccessToken?>) {
        CoroutineScope(Dispatchers.IO).launch {
            try {

                val accessToken = AtomManager.getInstance()?.getAccessToken()
                // The fields are encrypted before either branch runs, so the callback only ever
                // sees encrypted values.
                encAccessToken(accessToken)
                if (accessToken != null) {
                    callback.onSuccess(accessToken)
                } else {
                    val code = 5005
                    val msg = Errors.getErrorMessage(code)
                    callback.onError(getAtomException(AtomException(code, msg)))
                }

            } catch (e: Exception) {
                // Exceptions that are not AtomException end the coroutine without invoking the
                // callback.
                if(e is AtomException) {
                    callback.onError(getAtomException(e))
                }
            }
        }
    }

    /**
     * Suspends until the token has been read and encrypted on IO, then returns Success or Error
     * instead of calling back.
     */
    suspend fun getToken(): AtomNetworkResult<AccessToken> {
        return withContext(Dispatchers.IO) {

            try {
                val accessToken = AtomManager.getInstance()?.getAccessToken()
                encAccessToken(accessToken)
                if (accessToken != null) {
                    return@withContext AtomNetworkResult.Success(accessToken)
                } else {
                    val code = 5005
                    val msg = Errors.getErrorMessage(code)
                    return@withContext AtomNetworkResult.Error(
                        getAtomException(
                            AtomException(code, msg)
                        )
                    )
                }
            } catch (e: Exception) {
                // Any exception that is not an AtomException is mapped to code 5005 here, so this
                // path always produces a result.
                val code = 5005
                val msg = Errors.getErrorMessage(code)
                return@withContext AtomNetworkResult.Error(
                    if(e is AtomException) getAtomException(e) else AtomException(code, msg)
                )
            }

        }
    }

    companion object {
        private var authentication: Authentication? = null

        /**
         * The first read creates the instance, and later reads return the same one.
         */
        val instance: Authentication
            get() {
                if (authentication == null) {
                    authentication = Authentication()
                }
                return authentication!!
            }
    }
}

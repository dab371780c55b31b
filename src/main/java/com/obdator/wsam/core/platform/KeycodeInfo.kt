/*
 * Fetches the list of keycodes from a network API and hands it to callers as LiveData. The
 * apiStatus flag marks when an attempt has finished. getKeyCode resets apiStatus to false and runs
 * one block under the exponential back-off helper. That block throws when offline, and otherwise
 * asks the auth service for a fresh session. On success the new access token goes to
 * getKeyCodeFromAPI, which posts the body of an HTTP 200 reply and then sets apiStatus to true.
 * Errors are logged rather than rethrown, so observers see true with no new list.
 */
package com.obdator.wsam.core.platform

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obdator.authy.IAuthy
import com.obdator.authy.core.IStateManagement
import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.ui.Observable
import com.obdator.wsam.core.R
import com.obdator.wsam.core.components.IConnChecker
import com.obdator.wsam.core.components.network.client.KeycodeAPIClient
import com.obdator.wsam.core.model.dashboard.AccessToken
import com.obdator.wsam.core.platform.licensePicker.KeycodeModel
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

open class KeycodeInfo(val context: Context) : IKeycodeInfo {
    private val authy : IAuthy by Injection.Registry.inject(IAuthy::class)
    internal val logger : ILogger by Injection.Registry.inject(ILogger::class)
    internal val connChecker : IConnChecker by Injection.Registry.inject(IConnChecker::class)
    private val backOff : IExponentialBackOff by Injection.Registry.inject(IExponentialBackOff::class)

    /**
     * Starts false and is reset to false on every getKeyCode call. It becomes true when a token
     * refresh fails or an API attempt ends, so true means "finished", not "succeeded".
     */
    override val apiStatus: Observable<Boolean> = Observable(false)

    override fun getKeyCode(): LiveData<List<KeycodeModel>> {
        // Each call gets a fresh LiveData, so a caller must observe the instance it was given.
        val keycodeModelList = MutableLiveData<List<KeycodeModel>>()
        apiStatus.set(false)
        CoroutineScope(Dispatchers.IO).launch {
            backOff.retry(failLogMessage = context.getString(R.string.keycode_api_failed), block = {
                if(!connChecker.isNetworkConnected(context)) {
                    // Throwing here hands the offline case to backOff.retry as a failed attempt.
                    // The refresh path does not throw out of the block.
                    throw Exception(context.getString(R.string.offlineAlertTitle))
                }else{
                    refreshToken(keycodeModelList)
                }
            })
        }
        return keycodeModelList
    }

    internal fun refreshToken(keycodeModelList: MutableLiveData<List<KeycodeModel>>)
    {
        // Resolved locally and used only for debug logging. The token itself is logged only as
        // present or missing.
        val stateManagement : IStateManagement by Injection.Registry.inject(IStateManagement::class)
        logger.debug { "Access token ${if (stateManagement.token() != null) "present" else "missing"}" }
        logger.debug { "Access token more details: ${stateManagement.auth()}" }
        stateManagement.auth()?.run {
                logger.debug { "DEVICE_DETAILS::${this.deviceId} -CID: ${this.clientId}" }
            }

        // On refresh failure an error is logged and apiStatus is set true; the LiveData gets no
        // value.
        authy.refreshToken(
            complete = { session ->
                getKeyCodeFromAPI(session.access_token, keycodeModelList)
                },
            fail = {
                logger.error{it.message}
                apiStatus.set(true)
            }
            )
    }

    private fun getKeyCodeFromAPI(accessToken: String, keycodeModelList: MutableLiveData<List<KeycodeModel>>) {
        // Runs on its own Default-dispatcher coroutine, off the main thread. postValue is used
        // because it may be called from a background thread.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val response = KeycodeAPIClient.getKeyCodeApiService()
                    .getKeycode(AccessToken(accessToken))
                // Only status 200 with a non-null body updates the LiveData. A 200 with a null
                // body, or any other status, only logs the response message.
                if (response.code() == HttpStatusCode.OK.value) {
                    response.body()?.let { data -> keycodeModelList.postValue(data) }
                        ?: trackEvent(response)
                } else {
                    trackEvent(response)
                }
            } catch (exception: IllegalStateException) {
                logger.error{exception.message.toString()}
            } catch (exception: Exception) {
                logger.error{ exception.message }
            }
            // Reached after success, an error status or a caught exception alike. This is what
            // lets observers stop waiting in every outcome.
            apiStatus.set(true)
        }
    }

    internal fun trackEvent(request: Response<List<KeycodeModel>>) {
        logger.error { request.message() }
    }

}

/*
 * Runs the remote datasource requests on a shared IO coroutine scope and reports each outcome
 * through a Callback. The connected-location path fetches a token through Authentication and
 * checks that the VPN status reads "CONNECTED" before and after the request. It decrypts the token
 * through AtomManager and turns the response header into either a success or an exception. That
 * path keeps its launched job so cancelConnectedLocationInfoApiRequest can stop it. The policy,
 * local data, remote config and URL fetches switch to the main dispatcher before calling back,
 * while the location path calls back from the IO thread.
 */
package com.lorrovia.sdk.android.data.remote

import android.content.Context
import com.lorrovia.core.exceptions.AtomAPIException
import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.sdk.android.AtomManager
import com.lorrovia.sdk.android.Errors
import com.lorrovia.sdk.android.LocationResponse
import com.lorrovia.sdk.android.PolicyJsonResponse
import com.lorrovia.sdk.android.common.AtomNetworkConfig
import com.lorrovia.sdk.android.common.AutomationLogs
import com.lorrovia.sdk.android.data.AtomNetworkResult
import com.lorrovia.sdk.android.data.callbacks.Callback
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AtomVPNRepository @Inject constructor(
    private val context: Context,
    private val atomVPNApiDatasource: AtomVPNApiDatasource
) {
    /**
     * Every request launches on this scope, so the public methods return at once and requests can
     * run at the same time.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Holds only the latest location job: a second call replaces the reference without cancelling
     * the earlier job, so cancelling later reaches only the newest.
     */
    private var connectedLocationApiJob: Job? = null




    fun getConnectedLocationInfo(callback: Callback<LocationResponse>) {
        connectedLocationApiJob=scope.launch {
            // A failed token fetch goes straight to callback.onError without any VPN status check.
            val state = Authentication.instance.getToken()
            when (state) {
                is AtomNetworkResult.Success -> state.let {
                    // With no AtomManager instance the coroutine ends without calling the callback
                    // at all.
                    with(AtomManager.getInstance() ?: return@launch){
                        // The status is compared ignoring case, so "connected" also passes; any
                        // other status ends the coroutine silently.
                        if (!"CONNECTED".equals(this.getCurrentVpnStatus(this.mContext), ignoreCase = true)){
                            return@launch
                        }
                        val result =atomVPNApiDatasource.getConnectedLocationInfo(
                            token = decAccessToken(it.data.accessToken)
                        )
                        when(result){
                            is AtomNetworkResult.Success -> {
                                // Checked again because the VPN can drop while the request is in
                                // flight; a location fetched for a connection that is gone is
                                // discarded with no callback.
                                if (!"CONNECTED".equals(this.getCurrentVpnStatus(this.mContext), ignoreCase = true)){
                                   return@launch
                                }
                                result.let {
                                    // A missing response body or header is reported under error
                                    // code 5110.
                                    if (it.data == null || it.data?.header == null) {
                                        val errorMsg = Errors.getErrorMessage(5110)
                                        val atomException = AtomException(5110, errorMsg)
                                        callback.onError(atomException)
                                    } else if (it.data?.header?.code!! <= 0) {
                                        // A non-positive header code is reported as an API error
                                        val atomptException = AtomAPIException(
                                            it.data?.header?.code!!, it.data?.header?.message!!
                                        )
                                        // Marks the exception as a server-side rejection carried
                                        // in the header, as opposed to a transport failure from
                                        // the Error branch below.
                                        atomptException.apiError = true
                                        callback.onError(atomptException)
                                    } else {
                                        // Reached only for a positive header code, e.g. code 1
                                        // delivers the body to onSuccess.
                                        callback.onSuccess(it.data!!.body)
                                    }
                                }

                            }
                            is AtomNetworkResult.Error -> {
                                // Transport failures go to the shared failure handler, which is
                                // given the callback, and are then written to the automation log.
                                AtomNetworkConfig.handlerFailureResponse(
                                    context,
                                    result.exception,
                                    callback
                                )
                                AutomationLogs.printAPIResponseGetLocation(result.exception.errorMessage)
                            }

                        }


                    }

                }

                is AtomNetworkResult.Error -> {
                    callback.onError(state.exception)
                }
            }


        }
    }

    /**
     * With a manager and a non-null token, returns the decrypted token. With a manager and a null
     * token, returns "". With no manager, returns the token unchanged, or "" if it is null.
     */
    private fun decAccessToken(token: String?): String {
        AtomManager.getInstance()?.let { manager ->
            token?.let {
                return manager.decrypt(token)!!
            }?: return ""
        }
        return token?:""
    }

    /**
     * After cancelling, the reference is cleared. With no pending request, the call only sets
     * null.
     */
    fun cancelConnectedLocationInfoApiRequest(){
        connectedLocationApiJob?.let {
            connectedLocationApiJob?.cancel()
        }
        connectedLocationApiJob=null
    }

    /**
     * The reseller id is sent as its decimal string, e.g. 42 becomes "42".
     */
    fun getPolicyJson(
        resellerId: Int,
        callback: Callback<PolicyJsonResponse>
    ) {
        scope.launch {
            val result = atomVPNApiDatasource.getPolicyJson(
                resellerId = resellerId.toString()
            )
            // Switches to the main thread so callers may touch UI in the callback.
            withContext(Dispatchers.Main) {
                when (result) {
                    is AtomNetworkResult.Success -> {
                        callback.onSuccess(result.data)
                    }
                    is AtomNetworkResult.Error -> {
                        callback.onError(result.exception)
                    }
                }
            }
        }
    }

    /**
     * Same pattern as getPolicyJson, delivering the untyped local data result.
     */
    fun getLocaldataJson(
        resellerId: Int,
        callback: Callback<Any>
    ) {
        scope.launch {
            val result = atomVPNApiDatasource.getLocaldataJson(
                resellerId = resellerId.toString()
            )
            withContext(Dispatchers.Main) {
                when (result) {
                    is AtomNetworkResult.Success -> {
                        callback.onSuccess(result.data)
                    }
                    is AtomNetworkResult.Error -> {
                        callback.onError(result.exception)
                    }
                }
            }
        }
    }

    /**
     * Same pattern, delivering the untyped remote config result.
     */
    fun getRemoteConfigJson(
        resellerId: Int,
        callback: Callback<Any>
    ) {
        scope.launch {
            val result = atomVPNApiDatasource.getRemoteConfigJson(
                resellerId = resellerId.toString()
            )
            withContext(Dispatchers.Main) {
                when (result) {
                    is AtomNetworkResult.Success -> {
                        callback.onSuccess(result.data)
                    }
                    is AtomNetworkResult.Error -> {
                        callback.onError(result.exception)
                    }
                }
            }
        }
    }

    /**
     * Takes no reseller id and delivers the fetched ApiUrls on the main thread.
     */
    fun getApiUrls(
        callback: Callback<ApiUrls>
    ) {
        scope.launch {
            val result = atomVPNApiDatasource.getApiUrls()
            withContext(Dispatchers.Main) {
                when (result) {
                    is AtomNetworkResult.Success -> {
                        callback.onSuccess(result.data)
                    }
                    is AtomNetworkResult.Error -> {
                        callback.onError(result.exception)
                    }
                }
            }
        }
    }
}

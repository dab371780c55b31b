/*
 * Holds network constants and two helpers: one picks the API base URL, and the other turns a
 * request failure into an AtomException for a Callback.
 */
package com.lorrovia.sdk.android.common

import android.content.Context
import com.lorrovia.core.exceptions.AtomAPIException
import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.sdk.android.AtomManager
import com.lorrovia.sdk.android.Errors
import com.lorrovia.sdk.android.data.callbacks.Callback
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls

object AtomNetworkConfig {
    const val NETWORK_TIMEOUT: Long = 30

    const val S3_BASEURL = "https://sdk-assets.example/"

    const val ENDPOINT_LOCALDATA_JSON = "android/7.0.6/localdata_{resellerId}.json"
    const val ENDPOINT_POLICY_JSON = "policy/android/7.0.6/policyjson_{resellerId}.json"
    const val ENDPOINT_REMOTE_CONFIG_JSON = "android/7.0.6/remoteconfig_{resellerId}.json"
    const val ENDPOINT_API_URL = "android/7.0.6/api_urls.json"

    /**
     * Returns the baseUrl from the AtomManager configuration when a manager exists and its baseUrl
     * is non-null. Otherwise it falls back to the baseUrl from ApiUrls for the given context.
     */
    fun getDomainUrl(context: Context?) :String{
        if(AtomManager.getInstance()!=null){
            val atomManager = AtomManager.getInstance()
            atomManager!!.atomConfiguration.baseUrl?.let {
                return  it
            }
        }
        return ApiUrls.getInstance(context).baseUrl
    }

    /**
     * Checks the failure in order. A JSON error goes to onError with 5074 wrapping 5154. If it is
     * not a JSON error and the device is connected, onError gets 5029 wrapping 5156. Otherwise
     * onNetworkError gets 5041 wrapping 5157.
     */
    fun handlerFailureResponse(context: Context, t: Throwable, callback: Callback<*>) {
        val utils = Utils
        if (utils.isJsonException(t)) {
            callback.onError(AtomException(5074, Errors.getErrorMessage(5074),
                AtomAPIException(5154, utils.getLocalizedMessage(t))))
        } else if (utils.getInternetInfo(context).isConnected) {
            callback.onError(AtomException(5029, Errors.getErrorMessage(5029),
                AtomAPIException(5156, utils.getLocalizedMessage(t))))
        } else {
            callback.onNetworkError(AtomException(5041, Errors.getErrorMessage(5041),
                AtomAPIException(5157, utils.getLocalizedMessage(t))))
        }
    }
}

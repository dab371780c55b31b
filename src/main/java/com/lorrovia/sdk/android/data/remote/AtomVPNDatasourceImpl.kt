/*
 * Fetches reseller policy, remote config, local data and API URL files from fixed addresses, and
 * connected location info from a configurable domain. The four file fetches go through
 * atomPreVpnApi, and only the location lookup uses atomPostVpnApi; context serves only to resolve
 * that lookup's domain and path. Each call builds its URL, runs the request inside safeApiCall and
 * returns an AtomNetworkResult, with policy and API URL bodies passed to processResponse and the
 * others to processRawResponse.
 */
package com.lorrovia.sdk.android.data.remote

import android.content.Context
import com.lorrovia.sdk.android.LocationResponse
import com.lorrovia.sdk.android.PolicyJsonResponse
import com.lorrovia.sdk.android.common.AtomNetworkConfig
import com.lorrovia.sdk.android.data.AtomNetworkResult
import com.lorrovia.sdk.android.data.AtomPostVpnApi
import com.lorrovia.sdk.android.data.AtomPreVPNApi
import com.lorrovia.sdk.android.data.model.Envelope
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls
import com.lorrovia.sdk.android.data.processRawResponse
import com.lorrovia.sdk.android.data.processResponse
import com.lorrovia.sdk.android.data.safeApiCall

import javax.inject.Inject

class AtomVPNDatasourceImpl @Inject internal constructor(
    private val context: Context,
    private val atomPreVpnApi: AtomPreVPNApi,
    private val atomPostVpnApi: AtomPostVpnApi
) : AtomVPNApiDatasource {

    override suspend fun getPolicyJson(resellerId: String): AtomNetworkResult<PolicyJsonResponse> {
        // The reseller id is substituted as given, so "abc" yields policyjson_abc.json and an
        // empty id yields policyjson_.json.
        val url = "https://assets.cdn.example/policy/android/7.0.6/policyjson_{resellerId}.json"
            .replace("{resellerId}", resellerId)
        return safeApiCall { processResponse(atomPreVpnApi.getPolicyJson(url)) }
    }

    override suspend fun getRemoteConfigJson(resellerId: String): AtomNetworkResult<Any> {
        val url = "https://assets.cdn.example/android/7.0.6/remoteconfig_{resellerId}.json"
            .replace("{resellerId}", resellerId)
        // Passed to processRawResponse, matching the untyped Any result.
        return safeApiCall { processRawResponse(atomPreVpnApi.getRemoteConfigJson(url)) }
    }

    override suspend fun getLocaldataJson(resellerId: String): AtomNetworkResult<Any> {
        val url = "https://assets.cdn.example/android/7.0.6/localdata_{resellerId}.json"
            .replace("{resellerId}", resellerId)
        return safeApiCall { processRawResponse(atomPreVpnApi.getLocaldataJson(url)) }
    }

    override suspend fun getApiUrls(): AtomNetworkResult<ApiUrls> {
        // Takes no reseller id, so every caller fetches the same file.
        val url = "https://assets.cdn.example/android/7.0.6/api_urls.json"
        return safeApiCall { processResponse(atomPreVpnApi.getApiUrl(url)) }
    }

    override suspend fun getConnectedLocationInfo(token: String): AtomNetworkResult<Envelope<LocationResponse>> {
        val apiUrl = ApiUrls.getInstance(context)
        // Domain and path are joined with no separator, so one of them must supply the slash.
        val url = "${AtomNetworkConfig.getDomainUrl(context) + apiUrl.ipmanagement_getIPlocation}"
        return safeApiCall {
            processRawResponse(
                atomPostVpnApi.getConnectedLocationInfo(
                    url,
                    token
                )
            )
        }
    }

}

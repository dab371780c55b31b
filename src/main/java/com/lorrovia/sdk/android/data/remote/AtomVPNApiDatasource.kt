/*
 * Declares the suspend calls for fetching reseller policy, remote config, local data, API URLs and
 * connected location info, each returning an AtomNetworkResult.
 */
package com.lorrovia.sdk.android.data.remote

import com.lorrovia.sdk.android.LocationResponse
import com.lorrovia.sdk.android.PolicyJsonResponse
import com.lorrovia.sdk.android.data.AtomNetworkResult
import com.lorrovia.sdk.android.data.model.Envelope
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls

interface AtomVPNApiDatasource {
    suspend fun getPolicyJson(resellerId: String): AtomNetworkResult<PolicyJsonResponse>
    /**
     * Remote config and local data come back untyped as Any.
     */
    suspend fun getRemoteConfigJson(resellerId: String): AtomNetworkResult<Any>
    suspend fun getLocaldataJson(resellerId: String): AtomNetworkResult<Any>
    suspend fun getApiUrls(): AtomNetworkResult<ApiUrls>
    suspend fun getConnectedLocationInfo(token: String): AtomNetworkResult<Envelope<LocationResponse>>
}

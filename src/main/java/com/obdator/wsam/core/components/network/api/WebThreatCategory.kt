/*
 * Retrofit interface with one suspending GET for the category list, whose query parameters are
 * fixed in the relative URL, so callers pass nothing.
 */
package com.obdator.wsam.core.components.network.api

import com.obdator.wsam.core.components.network.model.CategoryResponse

import retrofit2.Response
import retrofit2.http.GET

interface WebThreatCategory {
    @GET("getcatlist?oemid=WebrootMobile&deviceid=WM-Server&uid=WebrootMobileCloudInterfaces")
    suspend fun category(): Response<CategoryResponse>
}

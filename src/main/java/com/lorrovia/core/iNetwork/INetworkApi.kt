/*
 * Retrofit service that takes a full URL per call via @Url and returns Deferred raw Responses, so
 * HTTP error codes arrive as data rather than exceptions.
 */
package com.lorrovia.core.iNetwork

import java.util.HashMap

import kotlinx.coroutines.Deferred

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface INetworkApi {

    @GET
    fun callGetRequest(@Url url: String, @QueryMap params: MutableMap<String, String>, @HeaderMap headers: HashMap<String, String>): Deferred<Response<ResponseBody>>

    /**
     * Params are sent as a form-encoded body, and unlike the GET call this one takes no header
     * map.
     */
    @POST
    @FormUrlEncoded
    fun callPostRequest(@Url url: String, @FieldMap params: Map<String, String>): Deferred<Response<ResponseBody>>
}

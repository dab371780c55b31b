package com.lorrovia.sdk.android.data;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The SDK's REST calls. Each takes the full URL (domain + path), so the Retrofit base URL is never used; the answer
 * is read as plain JSON values (maps, lists, strings, numbers).
 */
public interface AtomApi {

    @GET
    Call<Object> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> query);

    @FormUrlEncoded
    @POST
    Call<Object> post(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @POST
    Call<Object> postJson(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @HTTP(method = "DELETE", hasBody = true)
    Call<Object> deleteJson(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}

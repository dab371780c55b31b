package com.lorrovia.sdk.android.data.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.lorrovia.core.exceptions.AtomAPIException;
import com.lorrovia.sdk.android.AtomManager;
import com.lorrovia.sdk.android.common.AtomNetworkConfig;
import com.lorrovia.sdk.android.data.AtomApi;
import com.lorrovia.sdk.android.data.callbacks.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * {@link AtomApiDataSource} over the SDK's Retrofit client ({@link AtomApi}). Requests run asynchronously; a
 * failure to reach the server is sorted by {@link AtomNetworkConfig#handlerFailureResponse}.
 */
public class AtomRemoteDataSourceImpl implements AtomApiDataSource {
    private static final String HEADER_ACCESS_TOKEN = "X-AccessToken";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final AtomApi atomApi;

    public AtomRemoteDataSourceImpl(AtomApi atomApi) {
        this.atomApi = atomApi;
    }

    @Override
    public void getApiWebRequest(String domainUrl, String url, String accessToken, String connectTimeout,
                                 String readTimeout, String writeTimeout, Callback<Response> callback, boolean sendAccessToken) {
        getApiWebRequest(domainUrl, url, accessToken, null, connectTimeout, readTimeout, writeTimeout, callback, sendAccessToken);
    }

    @Override
    public void getApiWebRequest(String domainUrl, String url, String accessToken, Map<String, String> queryParams,
                                 String connectTimeout, String readTimeout, String writeTimeout,
                                 Callback<Response> callback, boolean sendAccessToken) {
        Map<String, String> headers = headers(accessToken, sendAccessToken);
        putIfSet(headers, "CONNECT_TIMEOUT", connectTimeout);
        putIfSet(headers, "READ_TIMEOUT", readTimeout);
        putIfSet(headers, "WRITE_TIMEOUT", writeTimeout);
        enqueue(atomApi.get(domainUrl + url, headers, queryParams != null ? queryParams : new HashMap<>()), callback);
    }

    @Override
    public void postApiWebRequest(String domainUrl, String url, String accessToken, Map<String, String> params,
                                  Callback<Response> callback, boolean sendAccessToken) {
        Map<String, String> fields = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) fields.put(entry.getKey(), entry.getValue());
            }
        }
        enqueue(atomApi.post(domainUrl + url, headers(accessToken, sendAccessToken), fields), callback);
    }

    @Override
    public void postApiWebRequestAsJson(String domainUrl, String url, String accessToken, Object params,
                                        Callback<Response> callback, boolean sendAccessToken) {
        enqueue(atomApi.postJson(domainUrl + url, headers(accessToken, sendAccessToken), jsonBody(params)), callback);
    }

    @Override
    public void deleteApiWebRequestAsJson(String domainUrl, String url, String accessToken, Object params,
                                          Callback<Response> callback, boolean sendAccessToken) {
        enqueue(atomApi.deleteJson(domainUrl + url, headers(accessToken, sendAccessToken), jsonBody(params)), callback);
    }

    private static Map<String, String> headers(String accessToken, boolean sendAccessToken) {
        Map<String, String> headers = new HashMap<>();
        if (sendAccessToken) putIfSet(headers, HEADER_ACCESS_TOKEN, accessToken);
        return headers;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (value != null && !value.isEmpty()) map.put(key, value);
    }

    /**
     * org.json values are already JSON; anything else is written by Gson.
     */
    private static RequestBody jsonBody(Object params) {
        String json;
        if (params instanceof JSONObject || params instanceof JSONArray) json = params.toString();
        else json = new Gson().toJson(params);
        return RequestBody.create(json, JSON);
    }

    private static void enqueue(Call<Object> call, Callback<Response> callback) {
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(new AtomAPIException(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                Context context = AtomManager.getAppInstance();
                if (context != null) {
                    AtomNetworkConfig.INSTANCE.handlerFailureResponse(context, throwable, callback);
                } else {
                    callback.onNetworkError(new AtomAPIException(5041, String.valueOf(throwable.getMessage())));
                }
            }
        });
    }
}

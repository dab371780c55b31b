package com.lorrovia.sdk.android.data.remote;

import com.lorrovia.sdk.android.data.callbacks.Callback;

import java.util.Map;

import retrofit2.Response;

/**
 * Sends the SDK's REST requests. Each request goes to domainUrl + url; with sendAccessToken the access token rides
 * in the X-AccessToken header. The callback gets the HTTP answer on success, an error for an HTTP error or an
 * unreadable answer, and a network error when the server could not be reached.
 */
public interface AtomApiDataSource {

    /**
     * GET with optional per-request timeouts (milliseconds, as text; null keeps the client's).
     */
    void getApiWebRequest(String domainUrl, String url, String accessToken, String connectTimeout,
                          String readTimeout, String writeTimeout, Callback<Response> callback, boolean sendAccessToken);

    /**
     * GET with query parameters and optional per-request timeouts.
     */
    void getApiWebRequest(String domainUrl, String url, String accessToken, Map<String, String> queryParams,
                          String connectTimeout, String readTimeout, String writeTimeout,
                          Callback<Response> callback, boolean sendAccessToken);

    /**
     * POST of a form.
     */
    void postApiWebRequest(String domainUrl, String url, String accessToken, Map<String, String> params,
                           Callback<Response> callback, boolean sendAccessToken);

    /**
     * POST of [params] as JSON.
     */
    void postApiWebRequestAsJson(String domainUrl, String url, String accessToken, Object params,
                                 Callback<Response> callback, boolean sendAccessToken);

    /**
     * DELETE with [params] as a JSON body.
     */
    void deleteApiWebRequestAsJson(String domainUrl, String url, String accessToken, Object params,
                                   Callback<Response> callback, boolean sendAccessToken);
}

package com.obdator.sideshow.jag.api;

import com.google.gson.reflect.TypeToken;
import com.obdator.sideshow.jag.httplib.IWrHttpClient;
import com.obdator.sideshow.jag.httplib.WrHttpClient;
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.httplib.WrHttpClientPair;
import com.obdator.sideshow.jag.httplib.WrHttpClientProgressRequestBody;
import com.obdator.sideshow.jag.httplib.WrHttpClientProgressResponseBody;
import com.obdator.sideshow.jag.httplib.WrHttpClientResponse;
import com.obdator.sideshow.jag.models.AXISAppCategory;
import com.obdator.sideshow.jag.models.AXISHealthCheckResponse;
import com.obdator.sideshow.jag.models.AXISMobileDefinition;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Client for the mobile definition service. Each endpoint has four entry points: a *Call builder,
 * a blocking method returning only the data, a *WithHttpInfo method returning the full response
 * wrapper, and an *Async method. All of them go through a private *ValidateBeforeCall step, and
 * every request is built and sent by the IWrHttpClient held here.
 */
public class MobiledefServiceApi {
  private IWrHttpClient apiClient;

  /**
   * Uses a new default WrHttpClient. Pass a configured client to the other constructor to control
   * the base path, headers or HTTP settings.
   */
  public MobiledefServiceApi() {
    this(new WrHttpClient());
  }

  public MobiledefServiceApi(IWrHttpClient apiClient) {
    this.apiClient = apiClient;
  }

  public IWrHttpClient getIWrHttpClient() {
    return apiClient;
  }

  /**
   * Calls built after this use the new client, including the progress interceptors registered on
   * its HTTP client.
   */
  public void setIWrHttpClient(IWrHttpClient apiClient) {
    this.apiClient = apiClient;
  }

  /**
   * Build call for appCategoriesGet
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal.
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal.  (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY.  (optional)
   * @param skyAuth cb_sky_product{env}{prefix} and cb_sky_auth{env}{prefix}from launch params.&lt;br&gt; Format: {prefix} + \&quot;_\&quot; +{sky-product} + \&quot;_\&quot; + &#x60;AUTHORIZATION&#x60;  (optional)
   * @param progressListener Progress listener
   * @param progressRequestListener Progress request listener
   * @return Call to execute
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to serialize the request body object
   */
  public Call appCategoriesGetCall(String authorization, String apiKey, String wrAuth, String skyAuth, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    ArrayList<WrHttpClientPair> queryParams = new ArrayList<WrHttpClientPair>();
    ArrayList<WrHttpClientPair> collectionQueryParams = new ArrayList<WrHttpClientPair>();

    
    Map<String, String> headerParams = new HashMap<String, String>();
    // Each header is added only when its argument is non-null, so a null argument leaves that
    // header out of the request entirely instead of sending an empty value.
    if (authorization != null)
      headerParams.put("Authorization", apiClient.parameterToString(authorization));
    if (apiKey != null)
      headerParams.put("ApiKey", apiClient.parameterToString(apiKey));
    if (wrAuth != null)
      headerParams.put("WRAuth", apiClient.parameterToString(wrAuth));
    if (skyAuth != null)
      headerParams.put("SkyAuth", apiClient.parameterToString(skyAuth));

    Map<String, Object> formParams = new HashMap<String, Object>();

    final String[] accepts = {
      "application/json"
    };
    // Accept is set only when the client returns a selection. If it returns null, no Accept header
    // is sent.
    final String accept = apiClient.selectHeaderAccept(accepts);
    if (accept != null) {
      headerParams.put("Accept", accept);
    }

    final String[] contentTypes = {
      "application/json"
    };
    final String contentType = apiClient.selectHeaderContentType(contentTypes);
    headerParams.put("Content-Type", contentType);

    if(progressListener != null) {
        // Progress is reported by wrapping the response body in a network interceptor, so
        // bytesRead counts bytes as they are read from the connection. The interceptor is only
        // registered when a listener is given, and it goes on the HTTP client shared by this API
        // object rather than on this one request.
        apiClient.getHttpClient().networkInterceptors().add(new Interceptor() {
             @Override
             public Response intercept(Chain chain) throws IOException {
                 Response originalResponse = chain.proceed(chain.request());
                 return originalResponse.newBuilder()
                     .body(new WrHttpClientProgressResponseBody(originalResponse.body(), progressListener))
                     .build();
             }
        });
    }

    // No auth names are listed, so the client applies no authentication scheme of its own.
    // Credentials reach the server only through the Authorization, ApiKey, WRAuth and SkyAuth
    // headers set above.
    String[] localVarAuthNames = new String[] {  };
    return apiClient.buildCall("/appCategories", "GET", queryParams, collectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressRequestListener);
  }

  /**
   * Builds the call after argument checks. This endpoint has no required arguments, so the call is
   * always built and returned directly.
   */
  @SuppressWarnings("rawtypes")
  private Call appCategoriesGetValidateBeforeCall(String authorization, String apiKey, String wrAuth, String skyAuth, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    

    Call call = appCategoriesGetCall(authorization, apiKey, wrAuth, skyAuth, progressListener, progressRequestListener);
    return call;

    

    
  }

  /**
   * GET App Categories
   * Returns the app categories
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal.
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal.  (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY.  (optional)
   * @param skyAuth cb_sky_product{env}{prefix} and cb_sky_auth{env}{prefix}from launch params.&lt;br&gt; Format: {prefix} + \&quot;_\&quot; +{sky-product} + \&quot;_\&quot; + &#x60;AUTHORIZATION&#x60;  (optional)
   * @return List&lt;AXISAppCategory&gt;
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public List<AXISAppCategory> appCategoriesGet(String authorization, String apiKey, String wrAuth, String skyAuth) throws WrHttpClientException {
    // Drops the status code and headers. Use appCategoriesGetWithHttpInfo when those are needed.
    WrHttpClientResponse<List<AXISAppCategory>> resp = appCategoriesGetWithHttpInfo(authorization, apiKey, wrAuth, skyAuth);
    return resp.getData();
  }

  /**
   * GET App Categories
   * Returns the app categories
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal.
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal.  (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY.  (optional)
   * @param skyAuth cb_sky_product{env}{prefix} and cb_sky_auth{env}{prefix}from launch params.&lt;br&gt; Format: {prefix} + \&quot;_\&quot; +{sky-product} + \&quot;_\&quot; + &#x60;AUTHORIZATION&#x60;  (optional)
   * @return WrHttpClientResponse&lt;List&lt;AXISAppCategory&gt;&gt;
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public WrHttpClientResponse<List<AXISAppCategory>> appCategoriesGetWithHttpInfo(String authorization, String apiKey, String wrAuth, String skyAuth) throws WrHttpClientException {
    Call call = appCategoriesGetValidateBeforeCall(authorization, apiKey, wrAuth, skyAuth, null, null);
    // The anonymous TypeToken subclass keeps the full generic type List<AXISAppCategory> at
    // runtime, which type erasure would otherwise lose. The client needs that type to turn the
    // JSON array into AXISAppCategory elements instead of untyped maps.
    Type localVarReturnType = new TypeToken<List<AXISAppCategory>>(){}.getType();
    return apiClient.execute(call, localVarReturnType);
  }

  /**
   * GET App Categories (asynchronously)
   * Returns the app categories
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal.
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal.  (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY.  (optional)
   * @param skyAuth cb_sky_product{env}{prefix} and cb_sky_auth{env}{prefix}from launch params.&lt;br&gt; Format: {prefix} + \&quot;_\&quot; +{sky-product} + \&quot;_\&quot; + &#x60;AUTHORIZATION&#x60;  (optional)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to process the API call, e.g. serializing the request body object
   */
  public Call appCategoriesGetAsync(String authorization, String apiKey, String wrAuth, String skyAuth, final WrHttpClientCallback<List<AXISAppCategory>> callback) throws WrHttpClientException {

    // Progress listeners are created only when a callback is present. With a null callback no
    // response interceptor is registered and no upload progress is reported.
    WrHttpClientProgressResponseBody.ProgressListener progressListener = null;
    WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      progressListener = new WrHttpClientProgressResponseBody.ProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      progressRequestListener = new WrHttpClientProgressRequestBody.ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    Call call = appCategoriesGetValidateBeforeCall(authorization, apiKey, wrAuth, skyAuth, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<List<AXISAppCategory>>(){}.getType();
    // Returns as soon as the call is queued, and the result or failure is delivered to the
    // callback. A WrHttpClientException from the argument checks is thrown here synchronously,
    // before anything is queued.
    apiClient.executeAsync(call, localVarReturnType, callback);
    // The same Call is returned so the caller can cancel it while it is in flight.
    return call;
  }
  /**
   * Build call for healthCheckGet
   * @param progressListener Progress listener
   * @param progressRequestListener Progress request listener
   * @return Call to execute
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to serialize the request body object
   */
  public Call healthCheckGetCall(final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    ArrayList<WrHttpClientPair> queryParams = new ArrayList<WrHttpClientPair>();
    ArrayList<WrHttpClientPair> collectionQueryParams = new ArrayList<WrHttpClientPair>();

    
    Map<String, String> headerParams = new HashMap<String, String>();

    Map<String, Object> formParams = new HashMap<String, Object>();

    final String[] accepts = {
      "application/json"
    };
    final String accept = apiClient.selectHeaderAccept(accepts);
    if (accept != null) {
      headerParams.put("Accept", accept);
    }

    final String[] contentTypes = {
      "application/json"
    };
    final String contentType = apiClient.selectHeaderContentType(contentTypes);
    headerParams.put("Content-Type", contentType);

    if(progressListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(new Interceptor() {
             @Override
             public Response intercept(Chain chain) throws IOException {
                 Response originalResponse = chain.proceed(chain.request());
                 return originalResponse.newBuilder()
                     .body(new WrHttpClientProgressResponseBody(originalResponse.body(), progressListener))
                     .build();
             }
        });
    }

    String[] localVarAuthNames = new String[] {  };
    return apiClient.buildCall("/HealthCheck", "GET", queryParams, collectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressRequestListener);
  }

  /**
   * This endpoint takes no arguments, so the call is always built and returned directly.
   */
  @SuppressWarnings("rawtypes")
  private Call healthCheckGetValidateBeforeCall(final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    

    Call call = healthCheckGetCall(progressListener, progressRequestListener);
    return call;

    

    
  }

  /**
   * GET Health Check
   * Returns the health check status of the service and its dependencies
   * @return AXISHealthCheckResponse
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public AXISHealthCheckResponse healthCheckGet() throws WrHttpClientException {
    WrHttpClientResponse<AXISHealthCheckResponse> resp = healthCheckGetWithHttpInfo();
    return resp.getData();
  }

  /**
   * GET Health Check
   * Returns the health check status of the service and its dependencies
   * @return WrHttpClientResponse&lt;AXISHealthCheckResponse&gt;
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public WrHttpClientResponse<AXISHealthCheckResponse> healthCheckGetWithHttpInfo() throws WrHttpClientException {
    Call call = healthCheckGetValidateBeforeCall(null, null);
    // Returns the single AXISHealthCheckResponse object, not a list.
    Type localVarReturnType = new TypeToken<AXISHealthCheckResponse>(){}.getType();
    return apiClient.execute(call, localVarReturnType);
  }

  /**
   * GET Health Check (asynchronously)
   * Returns the health check status of the service and its dependencies
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to process the API call, e.g. serializing the request body object
   */
  public Call healthCheckGetAsync(final WrHttpClientCallback<AXISHealthCheckResponse> callback) throws WrHttpClientException {

    WrHttpClientProgressResponseBody.ProgressListener progressListener = null;
    WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      progressListener = new WrHttpClientProgressResponseBody.ProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      progressRequestListener = new WrHttpClientProgressRequestBody.ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    Call call = healthCheckGetValidateBeforeCall(progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<AXISHealthCheckResponse>(){}.getType();
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
  /**
   * Build call for mobileDefinitionDelete
   * @param id Mobile App ID (required)
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @param progressListener Progress listener
   * @param progressRequestListener Progress request listener
   * @return Call to execute
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to serialize the request body object
   */
  public Call mobileDefinitionDeleteCall(Integer id, String authorization, String apiKey, String wrAuth, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    List<WrHttpClientPair> queryParams = new ArrayList<WrHttpClientPair>();
    ArrayList<WrHttpClientPair> collectionQueryParams = new ArrayList<WrHttpClientPair>();

    // The id query parameter is added only when id is non-null.
    // mobileDefinitionDeleteValidateBeforeCall rejects a null id first, but calling
    // mobileDefinitionDeleteCall directly with null builds a DELETE with no id.
    if (id != null)
      queryParams.addAll(apiClient.parameterToWrHttpClientPair("id", id));

    Map<String, String> headerParams = new HashMap<String, String>();
    if (authorization != null)
      headerParams.put("Authorization", apiClient.parameterToString(authorization));
    if (apiKey != null)
      headerParams.put("ApiKey", apiClient.parameterToString(apiKey));
    if (wrAuth != null)
      headerParams.put("WRAuth", apiClient.parameterToString(wrAuth));

    Map<String, Object> formParams = new HashMap<String, Object>();

    final String[] accepts = {
      "application/json"
    };
    final String accept = apiClient.selectHeaderAccept(accepts);
    if (accept != null) {
      headerParams.put("Accept", accept);
    }

    final String[] contentTypes = {
      "application/json"
    };
    final String contentType = apiClient.selectHeaderContentType(contentTypes);
    headerParams.put("Content-Type", contentType);

    if(progressListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(new Interceptor() {
             @Override
             public Response intercept(Chain chain) throws IOException {
                 Response originalResponse = chain.proceed(chain.request());
                 return originalResponse.newBuilder()
                     .body(new WrHttpClientProgressResponseBody(originalResponse.body(), progressListener))
                     .build();
             }
        });
    }

    String[] localVarAuthNames = new String[] {  };
    return apiClient.buildCall("/mobileDefinition", "DELETE", queryParams, collectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressRequestListener);
  }

  /**
   * Rejects a null id with WrHttpClientException before any request is built, so nothing is sent
   * to the server.
   */
  @SuppressWarnings("rawtypes")
  private Call mobileDefinitionDeleteValidateBeforeCall(Integer id, String authorization, String apiKey, String wrAuth, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    
    // verify the required parameter 'id' is set
    if (id == null) {
      // Thrown before any request is built. The same message is used for the blocking and the
      // async paths.
      throw new WrHttpClientException("Missing the required parameter 'id' when calling mobileDefinitionDelete(Async)");
    }
    

    Call call = mobileDefinitionDeleteCall(id, authorization, apiKey, wrAuth, progressListener, progressRequestListener);
    return call;

    

    
  }

  /**
   * DELETE
   * Delete an existing mobile app, given the app ID.
   * @param id Mobile App ID (required)
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public void mobileDefinitionDelete(Integer id, String authorization, String apiKey, String wrAuth) throws WrHttpClientException {
    mobileDefinitionDeleteWithHttpInfo(id, authorization, apiKey, wrAuth);
  }

  /**
   * DELETE
   * Delete an existing mobile app, given the app ID.
   * @param id Mobile App ID (required)
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @return WrHttpClientResponse&lt;Void&gt;
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public WrHttpClientResponse<Void> mobileDefinitionDeleteWithHttpInfo(Integer id, String authorization, String apiKey, String wrAuth) throws WrHttpClientException {
    Call call = mobileDefinitionDeleteValidateBeforeCall(id, authorization, apiKey, wrAuth, null, null);
    // Called without a return type, so the response body is not deserialized and getData() on the
    // result carries no value, matching WrHttpClientResponse<Void>.
    return apiClient.execute(call);
  }

  /**
   * DELETE (asynchronously)
   * Delete an existing mobile app, given the app ID.
   * @param id Mobile App ID (required)
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to process the API call, e.g. serializing the request body object
   */
  public Call mobileDefinitionDeleteAsync(Integer id, String authorization, String apiKey, String wrAuth, final WrHttpClientCallback<Void> callback) throws WrHttpClientException {

    WrHttpClientProgressResponseBody.ProgressListener progressListener = null;
    WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      progressListener = new WrHttpClientProgressResponseBody.ProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      progressRequestListener = new WrHttpClientProgressRequestBody.ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    Call call = mobileDefinitionDeleteValidateBeforeCall(id, authorization, apiKey, wrAuth, progressListener, progressRequestListener);
    // No return type is passed because the endpoint has no response data, so the callback receives
    // a Void result.
    apiClient.executeAsync(call, callback);
    return call;
  }
  /**
   * Build call for mobileDefinitionGet
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @param skyAuth cb_sky_product{env}{prefix} and cb_sky_auth{env}{prefix}from launch params.&lt;br&gt; Format: {prefix} + \&quot;_\&quot; +{sky-product} + \&quot;_\&quot; + &#x60;AUTHORIZATION&#x60; (optional)
   * @param spyIds Application/SPY ids to be appended to the query (optional)
   * @param progressListener Progress listener
   * @param progressRequestListener Progress request listener
   * @return Call to execute
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to serialize the request body object
   */
  public Call mobileDefinitionGetCall(String authorization, String apiKey, String wrAuth, String skyAuth, List<Integer> spyIds, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    ArrayList<WrHttpClientPair> queryParams = new ArrayList<WrHttpClientPair>();
    List<WrHttpClientPair> collectionQueryParams = new ArrayList<WrHttpClientPair>();

    if (spyIds != null)
      collectionQueryParams.addAll(apiClient.parameterToWrHttpClientPairs("csv", "spy_ids", spyIds));

    Map<String, String> headerParams = new HashMap<String, String>();
    if (authorization != null)
      headerParams.put("Authorization", apiClient.parameterToString(authorization));
    if (apiKey != null)
      headerParams.put("ApiKey", apiClient.parameterToString(apiKey));
    if (wrAuth != null)
      headerParams.put("WRAuth", apiClient.parameterToString(wrAuth));
    if (skyAuth != null)
      headerParams.put("SkyAuth", apiClient.parameterToString(skyAuth));

    Map<String, Object> formParams = new HashMap<String, Object>();

    final String[] accepts = {
      "application/json"
    };
    final String accept = apiClient.selectHeaderAccept(accepts);
    if (accept != null) {
      headerParams.put("Accept", accept);
    }

    final String[] contentTypes = {
      "application/json"
    };
    final String contentType = apiClient.selectHeaderContentType(contentTypes);
    headerParams.put("Content-Type", contentType);

    if(progressListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(new Interceptor() {
             @Override
             public Response intercept(Chain chain) throws IOException {
                 Response originalResponse = chain.proceed(chain.request());
                 return originalResponse.newBuilder()
                     .body(new WrHttpClientProgressResponseBody(originalResponse.body(), progressListener))
                     .build();
             }
        });
    }

    String[] localVarAuthNames = new String[] {  };
    return apiClient.buildCall("/mobileDefinition", "GET", queryParams, collectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressRequestListener);
  }

  /**
   * All arguments are optional, so the call is always built and returned directly.
   */
  @SuppressWarnings("rawtypes")
  private Call mobileDefinitionGetValidateBeforeCall(String authorization, String apiKey, String wrAuth, String skyAuth, List<Integer> spyIds, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    

    Call call = mobileDefinitionGetCall(authorization, apiKey, wrAuth, skyAuth, spyIds, progressListener, progressRequestListener);
    return call;

    

    
  }

  /**
   * GET
   * Gets the mobile app definitions for all or a given list of applications/spys
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @param skyAuth cb_sky_product{env}{prefix} and cb_sky_auth{env}{prefix}from launch params.&lt;br&gt; Format: {prefix} + \&quot;_\&quot; +{sky-product} + \&quot;_\&quot; + &#x60;AUTHORIZATION&#x60; (optional)
   * @param spyIds Application/SPY ids to be appended to the query (optional)
   * @return List&lt;AXISMobileDefinition&gt;
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public List<AXISMobileDefinition> mobileDefinitionGet(String authorization, String apiKey, String wrAuth, String skyAuth, List<Integer> spyIds) throws WrHttpClientException {
    // Drops the status code and headers. Use mobileDefinitionGetWithHttpInfo when those are
    // needed.
    WrHttpClientResponse<List<AXISMobileDefinition>> resp = mobileDefinitionGetWithHttpInfo(authorization, apiKey, wrAuth, skyAuth, spyIds);
    return resp.getData();
  }

  /**
   * GET
   * Gets the mobile app definitions for all or a given list of applications/spys
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @param skyAuth cb_sky_product{env}{prefix} and cb_sky_auth{env}{prefix}from launch params.&lt;br&gt; Format: {prefix} + \&quot;_\&quot; +{sky-product} + \&quot;_\&quot; + &#x60;AUTHORIZATION&#x60; (optional)
   * @param spyIds Application/SPY ids to be appended to the query (optional)
   * @return WrHttpClientResponse&lt;List&lt;AXISMobileDefinition&gt;&gt;
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public WrHttpClientResponse<List<AXISMobileDefinition>> mobileDefinitionGetWithHttpInfo(String authorization, String apiKey, String wrAuth, String skyAuth, List<Integer> spyIds) throws WrHttpClientException {
    Call call = mobileDefinitionGetValidateBeforeCall(authorization, apiKey, wrAuth, skyAuth, spyIds, null, null);
    Type localVarReturnType = new TypeToken<List<AXISMobileDefinition>>(){}.getType();
    return apiClient.execute(call, localVarReturnType);
  }

  /**
   * GET (asynchronously)
   * Gets the mobile app definitions for all or a given list of applications/spys
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @param skyAuth cb_sky_product{env}{prefix} and cb_sky_auth{env}{prefix}from launch params.&lt;br&gt; Format: {prefix} + \&quot;_\&quot; +{sky-product} + \&quot;_\&quot; + &#x60;AUTHORIZATION&#x60; (optional)
   * @param spyIds Application/SPY ids to be appended to the query (optional)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to process the API call, e.g. serializing the request body object
   */
  public Call mobileDefinitionGetAsync(String authorization, String apiKey, String wrAuth, String skyAuth, List<Integer> spyIds, final WrHttpClientCallback<List<AXISMobileDefinition>> callback) throws WrHttpClientException {

    WrHttpClientProgressResponseBody.ProgressListener progressListener = null;
    WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      progressListener = new WrHttpClientProgressResponseBody.ProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      progressRequestListener = new WrHttpClientProgressRequestBody.ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    Call call = mobileDefinitionGetValidateBeforeCall(authorization, apiKey, wrAuth, skyAuth, spyIds, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<List<AXISMobileDefinition>>(){}.getType();
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
  /**
   * Build call for mobileDefinitionPost
   * @param id Mobile App ID (required)
   * @param name Mobile App name (required)
   * @param category Mobile App category ID (required)
   * @param description  (required)
   * @param active  (required)
   * @param modifiedBy Email of User who created the App Definition (required)
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @param progressListener Progress listener
   * @param progressRequestListener Progress request listener
   * @return Call to execute
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to serialize the request body object
   */
  public Call mobileDefinitionPostCall(Integer id, String name, Integer category, String description, Boolean active, String modifiedBy, String authorization, String apiKey, String wrAuth, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    List<WrHttpClientPair> queryParams = new ArrayList<WrHttpClientPair>();
    ArrayList<WrHttpClientPair> collectionQueryParams = new ArrayList<WrHttpClientPair>();

    if (id != null)
      queryParams.addAll(apiClient.parameterToWrHttpClientPair("id", id));

    if (name != null)
      queryParams.addAll(apiClient.parameterToWrHttpClientPair("name", name));

    if (category != null)
      queryParams.addAll(apiClient.parameterToWrHttpClientPair("category", category));

    if (description != null)
      queryParams.addAll(apiClient.parameterToWrHttpClientPair("description", description));

    if (active != null)
      queryParams.addAll(apiClient.parameterToWrHttpClientPair("active", active));

    if (modifiedBy != null)
      queryParams.addAll(apiClient.parameterToWrHttpClientPair("modified_by", modifiedBy));

    Map<String, String> headerParams = new HashMap<String, String>();
    if (authorization != null)
      headerParams.put("Authorization", apiClient.parameterToString(authorization));
    if (apiKey != null)
      headerParams.put("ApiKey", apiClient.parameterToString(apiKey));
    if (wrAuth != null)
      headerParams.put("WRAuth", apiClient.parameterToString(wrAuth));

    Map<String, Object> formParams = new HashMap<String, Object>();

    final String[] accepts = {
      "application/json"
    };
    final String accept = apiClient.selectHeaderAccept(accepts);
    if (accept != null) {
      headerParams.put("Accept", accept);
    }

    final String[] contentTypes = {
      "application/json"
    };
    final String contentType = apiClient.selectHeaderContentType(contentTypes);
    headerParams.put("Content-Type", contentType);

    if(progressListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(new Interceptor() {
             @Override
             public Response intercept(Chain chain) throws IOException {
                 Response originalResponse = chain.proceed(chain.request());
                 return originalResponse.newBuilder()
                     .body(new WrHttpClientProgressResponseBody(originalResponse.body(), progressListener))
                     .build();
             }
        });
    }

    String[] localVarAuthNames = new String[] {  };
    // All fields go in the query string and the body argument is null. Only the Content-Type
    // header states JSON; no JSON body is sent.
    return apiClient.buildCall("/mobileDefinition", "POST", queryParams, collectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressRequestListener);
  }

  /**
   * The required arguments are checked in declaration order, and the first null one raises a
   * WrHttpClientException naming it. No request is built unless all six are present.
   */
  @SuppressWarnings("rawtypes")
  private Call mobileDefinitionPostValidateBeforeCall(Integer id, String name, Integer category, String description, Boolean active, String modifiedBy, String authorization, String apiKey, String wrAuth, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    
    // verify the required parameter 'id' is set
    if (id == null) {
      throw new WrHttpClientException("Missing the required parameter 'id' when calling mobileDefinitionPost(Async)");
    }
    
    // verify the required parameter 'name' is set
    if (name == null) {
      throw new WrHttpClientException("Missing the required parameter 'name' when calling mobileDefinitionPost(Async)");
    }
    
    // verify the required parameter 'category' is set
    if (category == null) {
      throw new WrHttpClientException("Missing the required parameter 'category' when calling mobileDefinitionPost(Async)");
    }
    
    // verify the required parameter 'description' is set
    if (description == null) {
      throw new WrHttpClientException("Missing the required parameter 'description' when calling mobileDefinitionPost(Async)");
    }
    
    // verify the required parameter 'active' is set
    if (active == null) {
      throw new WrHttpClientException("Missing the required parameter 'active' when calling mobileDefinitionPost(Async)");
    }
    
    // verify the required parameter 'modifiedBy' is set
    if (modifiedBy == null) {
      throw new WrHttpClientException("Missing the required parameter 'modifiedBy' when calling mobileDefinitionPost(Async)");
    }
    

    Call call = mobileDefinitionPostCall(id, name, category, description, active, modifiedBy, authorization, apiKey, wrAuth, progressListener, progressRequestListener);
    return call;

    

    
  }

  /**
   * Updates an existing mobile app.
   * Updates an existing mobile app.
   * @param id Mobile App ID (required)
   * @param name Mobile App name (required)
   * @param category Mobile App category ID (required)
   * @param description  (required)
   * @param active  (required)
   * @param modifiedBy Email of User who created the App Definition (required)
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public void mobileDefinitionPost(Integer id, String name, Integer category, String description, Boolean active, String modifiedBy, String authorization, String apiKey, String wrAuth) throws WrHttpClientException {
    mobileDefinitionPostWithHttpInfo(id, name, category, description, active, modifiedBy, authorization, apiKey, wrAuth);
  }

  /**
   * Updates an existing mobile app.
   * Updates an existing mobile app.
   * @param id Mobile App ID (required)
   * @param name Mobile App name (required)
   * @param category Mobile App category ID (required)
   * @param description  (required)
   * @param active  (required)
   * @param modifiedBy Email of User who created the App Definition (required)
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @return WrHttpClientResponse&lt;Void&gt;
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public WrHttpClientResponse<Void> mobileDefinitionPostWithHttpInfo(Integer id, String name, Integer category, String description, Boolean active, String modifiedBy, String authorization, String apiKey, String wrAuth) throws WrHttpClientException {
    Call call = mobileDefinitionPostValidateBeforeCall(id, name, category, description, active, modifiedBy, authorization, apiKey, wrAuth, null, null);
    // Called without a return type, so only success or failure is reported and no response body is
    // read into an object.
    return apiClient.execute(call);
  }

  /**
   * Updates an existing mobile app. (asynchronously)
   * Updates an existing mobile app.
   * @param id Mobile App ID (required)
   * @param name Mobile App name (required)
   * @param category Mobile App category ID (required)
   * @param description  (required)
   * @param active  (required)
   * @param modifiedBy Email of User who created the App Definition (required)
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to process the API call, e.g. serializing the request body object
   */
  public Call mobileDefinitionPostAsync(Integer id, String name, Integer category, String description, Boolean active, String modifiedBy, String authorization, String apiKey, String wrAuth, final WrHttpClientCallback<Void> callback) throws WrHttpClientException {

    WrHttpClientProgressResponseBody.ProgressListener progressListener = null;
    WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      progressListener = new WrHttpClientProgressResponseBody.ProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      progressRequestListener = new WrHttpClientProgressRequestBody.ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    Call call = mobileDefinitionPostValidateBeforeCall(id, name, category, description, active, modifiedBy, authorization, apiKey, wrAuth, progressListener, progressRequestListener);
    // No return type is passed because the endpoint has no response data, so the callback receives
    // a Void result.
    apiClient.executeAsync(call, callback);
    return call;
  }
  /**
   * Build call for mobileDefinitionPut
   * @param name Mobile app name (required)
   * @param category App category (required)
   * @param description App Description (required)
   * @param createdBy Email of User who created the App Definition (required)
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @param progressListener Progress listener
   * @param progressRequestListener Progress request listener
   * @return Call to execute
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to serialize the request body object
   */
  public Call mobileDefinitionPutCall(String name, Integer category, String description, String createdBy, String authorization, String apiKey, String wrAuth, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    List<WrHttpClientPair> queryParams = new ArrayList<WrHttpClientPair>();
    ArrayList<WrHttpClientPair> collectionQueryParams = new ArrayList<WrHttpClientPair>();

    if (name != null)
      queryParams.addAll(apiClient.parameterToWrHttpClientPair("name", name));

    if (category != null)
      queryParams.addAll(apiClient.parameterToWrHttpClientPair("category", category));

    if (description != null)
      queryParams.addAll(apiClient.parameterToWrHttpClientPair("description", description));

    if (createdBy != null)
      queryParams.addAll(apiClient.parameterToWrHttpClientPair("created_by", createdBy));

    Map<String, String> headerParams = new HashMap<String, String>();
    if (authorization != null)
      headerParams.put("Authorization", apiClient.parameterToString(authorization));
    if (apiKey != null)
      headerParams.put("ApiKey", apiClient.parameterToString(apiKey));
    if (wrAuth != null)
      headerParams.put("WRAuth", apiClient.parameterToString(wrAuth));

    Map<String, Object> formParams = new HashMap<String, Object>();

    final String[] accepts = {
      "application/json"
    };
    final String accept = apiClient.selectHeaderAccept(accepts);
    if (accept != null) {
      headerParams.put("Accept", accept);
    }

    final String[] contentTypes = {
      "application/json"
    };
    final String contentType = apiClient.selectHeaderContentType(contentTypes);
    headerParams.put("Content-Type", contentType);

    if(progressListener != null) {
        apiClient.getHttpClient().networkInterceptors().add(new Interceptor() {
             @Override
             public Response intercept(Chain chain) throws IOException {
                 Response originalResponse = chain.proceed(chain.request());
                 return originalResponse.newBuilder()
                     .body(new WrHttpClientProgressResponseBody(originalResponse.body(), progressListener))
                     .build();
             }
        });
    }

    String[] localVarAuthNames = new String[] {  };
    // The fields are sent as query parameters with a null body. On success the service's reply is
    // read as an Integer, as described in the javadoc.
    return apiClient.buildCall("/mobileDefinition", "PUT", queryParams, collectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressRequestListener);
  }

  /**
   * The required arguments are checked in declaration order, and the first null one raises a
   * WrHttpClientException naming it. The optional auth headers are not checked.
   */
  @SuppressWarnings("rawtypes")
  private Call mobileDefinitionPutValidateBeforeCall(String name, Integer category, String description, String createdBy, String authorization, String apiKey, String wrAuth, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    
    // verify the required parameter 'name' is set
    if (name == null) {
      throw new WrHttpClientException("Missing the required parameter 'name' when calling mobileDefinitionPut(Async)");
    }
    
    // verify the required parameter 'category' is set
    if (category == null) {
      throw new WrHttpClientException("Missing the required parameter 'category' when calling mobileDefinitionPut(Async)");
    }
    
    // verify the required parameter 'description' is set
    if (description == null) {
      throw new WrHttpClientException("Missing the required parameter 'description' when calling mobileDefinitionPut(Async)");
    }
    
    // verify the required parameter 'createdBy' is set
    if (createdBy == null) {
      throw new WrHttpClientException("Missing the required parameter 'createdBy' when calling mobileDefinitionPut(Async)");
    }
    

    Call call = mobileDefinitionPutCall(name, category, description, createdBy, authorization, apiKey, wrAuth, progressListener, progressRequestListener);
    return call;

    

    
  }

  /**
   * Create New Mobile App
   * Create a new mobile app
   * @param name Mobile app name (required)
   * @param category App category (required)
   * @param description App Description (required)
   * @param createdBy Email of User who created the App Definition (required)
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @return Integer
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public Integer mobileDefinitionPut(String name, Integer category, String description, String createdBy, String authorization, String apiKey, String wrAuth) throws WrHttpClientException {
    // Returns only the Integer from the response. Use mobileDefinitionPutWithHttpInfo for the
    // status code and headers.
    WrHttpClientResponse<Integer> resp = mobileDefinitionPutWithHttpInfo(name, category, description, createdBy, authorization, apiKey, wrAuth);
    return resp.getData();
  }

  /**
   * Create New Mobile App
   * Create a new mobile app
   * @param name Mobile app name (required)
   * @param category App category (required)
   * @param description App Description (required)
   * @param createdBy Email of User who created the App Definition (required)
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @return WrHttpClientResponse&lt;Integer&gt;
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public WrHttpClientResponse<Integer> mobileDefinitionPutWithHttpInfo(String name, Integer category, String description, String createdBy, String authorization, String apiKey, String wrAuth) throws WrHttpClientException {
    Call call = mobileDefinitionPutValidateBeforeCall(name, category, description, createdBy, authorization, apiKey, wrAuth, null, null);
    Type localVarReturnType = new TypeToken<Integer>(){}.getType();
    // The response is read as a single Integer. The javadoc describes this endpoint as creating a
    // new mobile app.
    return apiClient.execute(call, localVarReturnType);
  }

  /**
   * Create New Mobile App (asynchronously)
   * Create a new mobile app
   * @param name Mobile app name (required)
   * @param category App category (required)
   * @param description App Description (required)
   * @param createdBy Email of User who created the App Definition (required)
   * @param authorization Base64 encoded Basic Authorization header for the project. Configuration is available via the Enterprise Portal. (optional)
   * @param apiKey APIKey header for the project. This value is available via the Enterprise Webroot Portal. (optional)
   * @param wrAuth WRAuth product prefix and Wr auth key that was retrieved from the parameter store at initial load. This is needed on activity after login. This will be gotten from the paramter store filed WR-AUTH-PRODUCT-KEY. (optional)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws com.obdator.sideshow.jag.httplib.WrHttpClientException If fail to process the API call, e.g. serializing the request body object
   */
  public Call mobileDefinitionPutAsync(String name, Integer category, String description, String createdBy, String authorization, String apiKey, String wrAuth, final WrHttpClientCallback<Integer> callback) throws WrHttpClientException {

    WrHttpClientProgressResponseBody.ProgressListener progressListener = null;
    WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      progressListener = new WrHttpClientProgressResponseBody.ProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      progressRequestListener = new WrHttpClientProgressRequestBody.ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    Call call = mobileDefinitionPutValidateBeforeCall(name, category, description, createdBy, authorization, apiKey, wrAuth, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<Integer>(){}.getType();
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
}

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
import com.obdator.sideshow.jag.models.AXISHealthCheckResponse;
import com.obdator.sideshow.jag.models.AXISRequest;
import com.obdator.sideshow.jag.models.AXISResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Client for the adhashout service. Every request path is resolved against the base URL of the
 * held IWrHttpClient.
 */
public class AdHashoutApi {
  private IWrHttpClient apiClient;

  /**
   * Builds a WrHttpClient with no arguments, unlike JAG, which passes a per-service URL and
   * headers.
   */
  public AdHashoutApi() {
    this(new WrHttpClient());
  }

  public AdHashoutApi(IWrHttpClient apiClient) {
    this.apiClient = apiClient;
  }

  public IWrHttpClient getIWrHttpClient() {
    return apiClient;
  }

  /**
   * Replacing the client affects only calls built after this point. A Call already built keeps the
   * client it was built with.
   */
  public void setIWrHttpClient(IWrHttpClient apiClient) {
    this.apiClient = apiClient;
  }
  /* Build POST Call */
  public Call determinePostCall(AXISRequest detRequest, String authorization, String token, String sv, String mid1, String mid2, String mid3, String clientHost, String os, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    // The request object is passed as-is; buildCall serializes it for the POST body.
    Object postBody = detRequest;

    // create path
    String path = "/Determine";

    ArrayList<WrHttpClientPair> queryParams = new ArrayList<WrHttpClientPair>();
    ArrayList<WrHttpClientPair> collectionQueryParams = new ArrayList<WrHttpClientPair>();
    Map<String, String> headerParams = new HashMap<String, String>();
    // Each optional header is added only when its argument is non-null. A null argument leaves the
    // header out rather than sending an empty value.
    if (authorization != null)
      headerParams.put("Authorization", apiClient.parameterToString(authorization));
    if (token != null)
      headerParams.put("token", apiClient.parameterToString(token));
    if (sv != null)
      headerParams.put("sv", apiClient.parameterToString(sv));
    if (mid1 != null)
      headerParams.put("mid1", apiClient.parameterToString(mid1));
    if (mid2 != null)
      headerParams.put("mid2", apiClient.parameterToString(mid2));
    if (mid3 != null)
      headerParams.put("mid3", apiClient.parameterToString(mid3));
    // The Java parameter is clientHost, but the header name sent on the wire is "client_host".
    if (clientHost != null)
      headerParams.put("client_host", apiClient.parameterToString(clientHost));
    if (os != null)
      headerParams.put("os", apiClient.parameterToString(os));

    Map<String, Object> formParams = new HashMap<String, Object>();

    final String[] accepts = {
      "application/json"
    };
    // Accept is set only when selectHeaderAccept returns non-null.
    final String accept = apiClient.selectHeaderAccept(accepts);
    if (accept != null)
      headerParams.put("Accept", accept);

    final String[] contentTypes = {
      "application/json"
    };
    final String contentType = apiClient.selectHeaderContentType(contentTypes);
    // Content-Type is always put in the map, even when selectHeaderContentType returns null.
    headerParams.put("Content-Type", contentType);

    // When a progress listener is given, a network interceptor wraps the response body so that
    // download progress reaches that listener as bytes are read.
    if (progressListener != null) {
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

    // An empty authNames array means no named auth scheme is applied. Authorization travels only
    // as the explicit header above.
    String[] authNames = new String[] {  };
    return apiClient.buildCall(path, "POST", queryParams, collectionQueryParams, postBody, headerParams, formParams, authNames, progressRequestListener);
  }

  /**
   * Performs the only argument check for determinePost; all of the headers may be null.
   */
  @SuppressWarnings("rawtypes")
  private Call determinePostValidateBeforeCall(AXISRequest detRequest, String authorization, String token, String sv, String mid1, String mid2, String mid3, String clientHost, String os, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    
    // verify the required parameter 'detRequest' is set
    if (detRequest == null) {
      // Thrown before any Call is built, so nothing is sent when detRequest is null.
      throw new WrHttpClientException("Missing the required parameter 'detRequest' when calling determinePost(Async)");
    }
    

    Call call = determinePostCall(detRequest, authorization, token, sv, mid1, mid2, mid3, clientHost, os, progressListener, progressRequestListener);
    return call;

  }

  /**
   * Get threat determinations (synchronously)
   * 
   * @param detRequest  (required)
   * @param authorization Authorization header (optional)
   * @param token token header (optional)
   * @param sv sv header (optional)
   * @param mid1 mid1 header (optional)
   * @param mid2 mid2 header (optional)
   * @param mid3 mid3 header (optional)
   * @param clientHost client_host header (optional)
   * @param os os header (optional)
   * @return AXISResponse
   * @throws WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public AXISResponse determinePost(AXISRequest detRequest, String authorization, String token, String sv, String mid1, String mid2, String mid3, String clientHost, String os) throws WrHttpClientException {
    // The sync path returns only the deserialized body; determinePostWithHttpInfo also exposes the
    // response info.
    WrHttpClientResponse<AXISResponse> resp = determinePostWithHttpInfo(detRequest, authorization, token, sv, mid1, mid2, mid3, clientHost, os);
    return resp.getData();
  }

  /**
   * Get threat determinations (synchronously)
   * 
   * @param detRequest  (required)
   * @param authorization Authorization header (optional)
   * @param token token header (optional)
   * @param sv sv header (optional)
   * @param mid1 mid1 header (optional)
   * @param mid2 mid2 header (optional)
   * @param mid3 mid3 header (optional)
   * @param clientHost client_host header (optional)
   * @param os os header (optional)
   * @return WrHttpClientResponse&lt;AXISResponse&gt;
   * @throws WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public WrHttpClientResponse<AXISResponse> determinePostWithHttpInfo(AXISRequest detRequest, String authorization, String token, String sv, String mid1, String mid2, String mid3, String clientHost, String os) throws WrHttpClientException {
    // Both listeners are null on the sync path, so no progress interceptor is installed.
    Call call = determinePostValidateBeforeCall(detRequest, authorization, token, sv, mid1, mid2, mid3, clientHost, os, null, null);
    // The TypeToken keeps the generic type available at runtime so the response can be
    // deserialized into AXISResponse.
    Type localVarReturnType = new TypeToken<AXISResponse>(){}.getType();
    return apiClient.execute(call, localVarReturnType);
  }

  /**
   * Get threat determinations (asynchronously)
   * 
   * @param detRequest  (required)
   * @param authorization Authorization header (optional)
   * @param token token header (optional)
   * @param sv sv header (optional)
   * @param mid1 mid1 header (optional)
   * @param mid2 mid2 header (optional)
   * @param mid3 mid3 header (optional)
   * @param clientHost client_host header (optional)
   * @param os os header (optional)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws WrHttpClientException If fail to process the API call, e.g. serializing the request body object
   */
  public Call determinePostAsync(AXISRequest detRequest, String authorization, String token, String sv, String mid1, String mid2, String mid3, String clientHost, String os, final WrHttpClientCallback<AXISResponse> callback) throws WrHttpClientException {
    // Download progress is forwarded to the callback. With a null callback, no listener is created
    // and no interceptor is added.
    WrHttpClientProgressResponseBody.ProgressListener progressListener = callback == null ? null : new WrHttpClientProgressResponseBody.ProgressListener() {
      @Override
      public void update(long bytesRead, long contentLength, boolean done) {
        callback.onDownloadProgress(bytesRead, contentLength, done);
      }
    };

    // Upload progress is forwarded to the callback as the body is written.
    WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener = callback == null ? null : new WrHttpClientProgressRequestBody.ProgressRequestListener() {
      @Override
      public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
        callback.onUploadProgress(bytesWritten, contentLength, done);
      }
    };

    Call call = determinePostValidateBeforeCall(detRequest, authorization, token, sv, mid1, mid2, mid3, clientHost, os, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<AXISResponse>(){}.getType();
    // The call is queued, and this method returns without waiting. The callback is then invoked
    // when the call completes.
    apiClient.executeAsync(call, localVarReturnType, callback);
    // The same Call is returned so the caller can cancel it.
    return call;
  }
  /**
   * Build call for healthCheckGet
   * @param progressListener Progress listener
   * @param progressRequestListener Progress request listener
   * @return Call to execute
   * @throws WrHttpClientException If fail to serialize the request body object
  */
  public Call healthCheckGetCall(final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    // A GET carries no body, so null is passed to buildCall.
    Object localVarPostBody = null;

    // create path
    String path = "/HealthCheck";

    ArrayList<WrHttpClientPair> queryParams = new ArrayList<WrHttpClientPair>();
    ArrayList<WrHttpClientPair> collectionQueryParams = new ArrayList<WrHttpClientPair>();



    Map<String, String> headerParams = new HashMap<String, String>();

    Map<String, Object> formParams = new HashMap<String, Object>();

    final String[] accepts = {
      "application/json"
    };
    final String accept = apiClient.selectHeaderAccept(accepts);
    if (accept != null) headerParams.put("Accept", accept);

    final String[] contentTypes = {
      "application/json"
    };
    final String contentType = apiClient.selectHeaderContentType(contentTypes);
    // Content-Type is sent even though this GET has no body.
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

    String[] authNames = new String[] {  };
    return apiClient.buildCall(path, "GET", queryParams, collectionQueryParams, localVarPostBody, headerParams, formParams, authNames, progressRequestListener);
  }

  /**
   * This endpoint has no required arguments, so the method only builds the Call.
   */
  @SuppressWarnings("rawtypes")
  private Call healthCheckGetValidateBeforeCall(final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    

    Call call = healthCheckGetCall(progressListener, progressRequestListener);
    return call;

  }

  /**
   * Health check (synchronously)
   * 
   * @return AXISHealthCheckResponse
   * @throws WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public AXISHealthCheckResponse healthCheckGet() throws WrHttpClientException {
    WrHttpClientResponse<AXISHealthCheckResponse> resp = healthCheckGetWithHttpInfo();
    return resp.getData();
  }

  /**
   * Health check (synchronously)
   * 
   * @return WrHttpClientResponse&lt;AXISHealthCheckResponse&gt;
   * @throws WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public WrHttpClientResponse<AXISHealthCheckResponse> healthCheckGetWithHttpInfo() throws WrHttpClientException {
    // No listeners on the sync path, so no interceptor is added.
    Call call = healthCheckGetValidateBeforeCall(null, null);
    Type localVarReturnType = new TypeToken<AXISHealthCheckResponse>(){}.getType();
    return apiClient.execute(call, localVarReturnType);
  }

  /**
   * Health check (asynchronously)
   * 
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws WrHttpClientException If fail to process the API call, e.g. serializing the request body object
   */
  public Call healthCheckGetAsync(final WrHttpClientCallback<AXISHealthCheckResponse> callback) throws WrHttpClientException {

    // Same progress wiring as determinePostAsync; a null callback yields null listeners.
    WrHttpClientProgressResponseBody.ProgressListener progressListener = callback == null ? null : new WrHttpClientProgressResponseBody.ProgressListener() {
      @Override
      public void update(long bytesRead, long contentLength, boolean done) {
        callback.onDownloadProgress(bytesRead, contentLength, done);
      }
    };

    WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener = callback == null ? null : new WrHttpClientProgressRequestBody.ProgressRequestListener() {
      @Override
      public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
        callback.onUploadProgress(bytesWritten, contentLength, done);
      }
    };

    Call call = healthCheckGetValidateBeforeCall(progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<AXISHealthCheckResponse>(){}.getType();
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
}

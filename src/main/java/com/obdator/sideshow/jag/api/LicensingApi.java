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
import com.obdator.sideshow.jag.models.AXISAuthRequest;
import com.obdator.sideshow.jag.models.AXISAuthResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Client for the licensing service: exchanges the API key and device for the AXIS token that the other services take.
 */
public class LicensingApi {
  private IWrHttpClient apiClient;

  public LicensingApi() {
    this(new WrHttpClient());
  }

  public LicensingApi(IWrHttpClient apiClient) {
    this.apiClient = apiClient;
  }

  public IWrHttpClient getIWrHttpClient() {
    return apiClient;
  }

  public void setIWrHttpClient(IWrHttpClient apiClient) {
    this.apiClient = apiClient;
  }
  /* Build POST Call */
  public Call authPostCall(String authorization, AXISAuthRequest authRequest, String xRequestId, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    Object postBody = authRequest;

    // create path
    String path = "/auth";

    ArrayList<WrHttpClientPair> queryParams = new ArrayList<WrHttpClientPair>();
    ArrayList<WrHttpClientPair> collectionQueryParams = new ArrayList<WrHttpClientPair>();
    Map<String, String> headerParams = new HashMap<String, String>();
    if (authorization != null)
      headerParams.put("Authorization", apiClient.parameterToString(authorization));
    if (xRequestId != null)
      headerParams.put("X-Request-ID", apiClient.parameterToString(xRequestId));

    Map<String, Object> formParams = new HashMap<String, Object>();

    final String[] accepts = {
      "application/json"
    };
    final String accept = apiClient.selectHeaderAccept(accepts);
    if (accept != null)
      headerParams.put("Accept", accept);

    final String[] contentTypes = {
      "application/json"
    };
    final String contentType = apiClient.selectHeaderContentType(contentTypes);
    headerParams.put("Content-Type", contentType);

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

    String[] authNames = new String[] {  };
    return apiClient.buildCall(path, "POST", queryParams, collectionQueryParams, postBody, headerParams, formParams, authNames, progressRequestListener);
  }

  @SuppressWarnings("rawtypes")
  private Call authPostValidateBeforeCall(String authorization, AXISAuthRequest authRequest, String xRequestId, final WrHttpClientProgressResponseBody.ProgressListener progressListener, final WrHttpClientProgressRequestBody.ProgressRequestListener progressRequestListener) throws WrHttpClientException {
    // verify the required parameter 'authRequest' is set
    if (authRequest == null) {
      throw new WrHttpClientException("Missing the required parameter 'authRequest' when calling authPost(Async)");
    }

    return authPostCall(authorization, authRequest, xRequestId, progressListener, progressRequestListener);
  }

  /**
   * Authorize this device and API key (synchronously)
   *
   * @return AXISAuthResponse
   * @throws WrHttpClientException If fail to call the API, e.g. server error or cannot deserialize the response body
   */
  public AXISAuthResponse authPost(String authorization, AXISAuthRequest authRequest, String xRequestId) throws WrHttpClientException {
    WrHttpClientResponse<AXISAuthResponse> resp = authPostWithHttpInfo(authorization, authRequest, xRequestId);
    return resp.getData();
  }

  public WrHttpClientResponse<AXISAuthResponse> authPostWithHttpInfo(String authorization, AXISAuthRequest authRequest, String xRequestId) throws WrHttpClientException {
    Call call = authPostValidateBeforeCall(authorization, authRequest, xRequestId, null, null);
    Type localVarReturnType = new TypeToken<AXISAuthResponse>(){}.getType();
    return apiClient.execute(call, localVarReturnType);
  }

  /**
   * Authorize this device and API key (asynchronously)
   *
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws WrHttpClientException If fail to process the API call, e.g. serializing the request body object
   */
  public Call authPostAsync(String authorization, AXISAuthRequest authRequest, String xRequestId, final WrHttpClientCallback<AXISAuthResponse> callback) throws WrHttpClientException {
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

    Call call = authPostValidateBeforeCall(authorization, authRequest, xRequestId, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<AXISAuthResponse>(){}.getType();
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
}

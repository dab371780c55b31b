/*
 * Declares exchanging an AXISAuthRequest for an AXISAuthResponse, directly or through a callback;
 * unlike the other clients here, both forms take an apiKey rather than an auth token.
 */
package com.obdator.sideshow.jag.internal.interfaces;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISAuthRequest;
import com.obdator.sideshow.jag.models.AXISAuthResponse;

public interface ILicensingClient {
  AXISAuthResponse getAuthorization(AXISAuthRequest body, String apiKey) throws WrHttpClientException;

  void getAuthorizationAsync(AXISAuthRequest body, String apiKey, final WrHttpClientCallback<AXISAuthResponse> cb);
}

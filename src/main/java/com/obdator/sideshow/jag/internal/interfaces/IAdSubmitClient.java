/*
 * Declares uploading an AXISReqData body with an auth token, either directly, where failure
 * surfaces as WrHttpClientException, or asynchronously with completion reported to a
 * WrHttpClientCallback<Void>.
 */
package com.obdator.sideshow.jag.internal.interfaces;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISReqData;

public interface IAdSubmitClient {

  void uploadReqData(AXISReqData body, String authToken) throws WrHttpClientException;

  void uploadReqDataAsync(AXISReqData body, String authToken, final WrHttpClientCallback<Void> cb);
}

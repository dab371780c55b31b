/*
 * Declares sending a list of AXISHashSet with an auth token to get an AXISReqsResponse, returned
 * directly with failure as WrHttpClientException or delivered to a callback.
 */
package com.obdator.sideshow.jag.internal.interfaces;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISHashSet;
import com.obdator.sideshow.jag.models.AXISReqsResponse;

import java.util.List;

public interface IReqsClient {

  AXISReqsResponse getReqs(List<AXISHashSet> body, String authToken) throws WrHttpClientException;

  void getReqsAsync(List<AXISHashSet> body, String authToken, final WrHttpClientCallback<AXISReqsResponse> cb);
}

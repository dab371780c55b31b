/*
 * Declares two device calls: fetching in-product messaging for an AXISIPMRequest, and updating an
 * AXISPushToken. Both take an auth token, exist only in asynchronous form and report through a
 * WrHttpClientCallback.
 */
package com.obdator.sideshow.jag.internal.interfaces;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.models.AXISIPMRequest;
import com.obdator.sideshow.jag.models.AXISIPMResponse;
import com.obdator.sideshow.jag.models.AXISPushToken;

public interface IDeviceClient {

  void getInProductMessagingAsync(AXISIPMRequest request, String authToken, final WrHttpClientCallback<AXISIPMResponse> cb);

  void updatePushTokenAsync(AXISPushToken body, String authToken, final WrHttpClientCallback<Void> cb);
}

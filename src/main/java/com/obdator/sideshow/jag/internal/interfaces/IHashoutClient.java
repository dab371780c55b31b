/*
 * Declares sending a list of AXISHashSet with an auth token to get back a list of
 * AXISDetermination. The result is either returned directly, with failure as
 * WrHttpClientException, or delivered to a callback.
 */
package com.obdator.sideshow.jag.internal.interfaces;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISDetermination;
import com.obdator.sideshow.jag.models.AXISHashSet;

import java.util.List;

public interface IHashoutClient {
  List<AXISDetermination> getDeterminations(List<AXISHashSet> body, String authToken) throws WrHttpClientException;

  void getDeterminationsAsync(List<AXISHashSet> body, String authToken, final WrHttpClientCallback<List<AXISDetermination>> cb);
}

/*
 * Declares fetching AXISMobileDefinition objects for a list of Integer values with an auth token,
 * returned directly with failure as WrHttpClientException or delivered to a callback.
 */
package com.obdator.sideshow.jag.internal.interfaces;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISMobileDefinition;

import java.util.List;

public interface IMobileDefinitionClient {
  List<AXISMobileDefinition> getMobileDefinitions(List<Integer> body, String authToken) throws
      WrHttpClientException;

  void getMobileDefinitionsAsync(List<Integer> body, String authToken, final WrHttpClientCallback<List<AXISMobileDefinition>> cb);
}

/*
 * Declares fetching the list of AXISMobileDefinition in a direct form and a callback form. It
 * carries no body, authorization, API key or request id, only four header strings and the integer
 * list xCnetVersion.
 */
package com.obdator.sideshow.jag.internal.facades.mobiledefinition;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISMobileDefinition;

import java.util.List;

import okhttp3.Call;

public interface IMobileDefinition {
    List<AXISMobileDefinition> mobileDefinitionGet(String accept, String acceptLanguage, String xCnetOem, String xCnetPackageName, List<Integer> xCnetVersion) throws WrHttpClientException;
    Call mobileDefinitionGetAsync(String accept, String acceptLanguage, String xCnetOem, String xCnetPackageName, List<Integer> xCnetVersion, WrHttpClientCallback<List<AXISMobileDefinition>> callback) throws WrHttpClientException;
}

/*
 * Declares the determine operation in two forms: one returns AXISResponse, the other returns an
 * OkHttp Call and reports through a callback. Both take the same request and eight header strings.
 */
package com.obdator.sideshow.jag.internal.facades.adhashout;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISRequest;
import com.obdator.sideshow.jag.models.AXISResponse;

import okhttp3.Call;

public interface IAdHashout {
    /**
     * The eight String parameters are positional, so swapped header values still compile.
     */
    AXISResponse determinePost(AXISRequest axisRequest, String accept, String contentType, String acceptLanguage, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId) throws WrHttpClientException;
    Call determinePostAsync(AXISRequest axisRequest, String accept, String contentType, String acceptLanguage, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId, WrHttpClientCallback<AXISResponse> callback) throws WrHttpClientException;
}

/*
 * Declares two asynchronous device operations. Each takes a request model, eight positional header
 * strings and a callback, and returns an OkHttp Call.
 */
package com.obdator.sideshow.jag.internal.facades.device;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISIPMRequest;
import com.obdator.sideshow.jag.models.AXISIPMResponse;
import com.obdator.sideshow.jag.models.AXISPushToken;

import okhttp3.Call;

public interface IDevice {
    Call iPMPostAsync(AXISIPMRequest axisipmRequest, String accept, String contentType, String acceptLanguage, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId, WrHttpClientCallback<AXISIPMResponse> callback) throws WrHttpClientException;
    /**
     * Unlike iPMPostAsync, contentType is the first String here, and a caller passing the values
     * in the other order still compiles.
     */
    Call pushTokenPutAsync(AXISPushToken axisPushToken, String contentType, String accept, String acceptLanguage, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId, WrHttpClientCallback<Void> callback) throws WrHttpClientException;
}

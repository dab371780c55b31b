/*
 * Declares the auth post in a direct form and a callback form. Unlike the other facades, it takes
 * only an authorization string, the AXISAuthRequest and xRequestId, with authorization first.
 */
package com.obdator.sideshow.jag.internal.facades.licensing;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISAuthRequest;
import com.obdator.sideshow.jag.models.AXISAuthResponse;

import okhttp3.Call;

public interface ILicensing {
    AXISAuthResponse authPost(String authorization, AXISAuthRequest axisAuthRequest, String xRequestId) throws WrHttpClientException;
    Call authPostAsync(String authorization, AXISAuthRequest axisAuthRequest, String xRequestId, WrHttpClientCallback<AXISAuthResponse> callback) throws WrHttpClientException;
}

/*
 * Sends two device requests, an IPM post returning AXISIPMResponse and a push token put with no
 * result, through a DeviceApi built from the supplied HTTP client. Only asynchronous forms exist,
 * so every result reaches the caller through a WrHttpClientCallback, alongside the returned OkHttp
 * Call. Arguments are forwarded untouched, and WrHttpClientException propagates.
 */
package com.obdator.sideshow.jag.internal.facades.device;

import com.obdator.sideshow.jag.api.DeviceApi;
import com.obdator.sideshow.jag.httplib.IWrHttpClient;
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISIPMRequest;
import com.obdator.sideshow.jag.models.AXISIPMResponse;
import com.obdator.sideshow.jag.models.AXISPushToken;

import okhttp3.Call;

public class DeviceFacade implements IDevice{
    private DeviceApi api;

    public DeviceFacade(IWrHttpClient wrHttpClient) {
        this.api = new DeviceApi(wrHttpClient);
    }

    @Override
    public Call iPMPostAsync(AXISIPMRequest axisipmRequest, String accept, String contentType, String acceptLanguage, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId, WrHttpClientCallback<AXISIPMResponse> callback) throws WrHttpClientException {
        return this.api.iPMPostAsync(axisipmRequest, accept, contentType, acceptLanguage, xCnetOem, xCnetPackageName, authorization, xApiKey, xRequestId, callback);
    }

    /**
     * contentType comes before accept here, the reverse of iPMPostAsync, and the facade forwards
     * that order unchanged to DeviceApi.
     */
    @Override
    public Call pushTokenPutAsync(AXISPushToken axisPushToken, String contentType, String accept, String acceptLanguage, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId, WrHttpClientCallback<Void> callback) throws WrHttpClientException {
        return this.api.pushTokenPutAsync(axisPushToken, contentType, accept, acceptLanguage, xCnetOem, xCnetPackageName, authorization, xApiKey, xRequestId, callback);
    }
}

/*
 * Performs the auth post through a LicensingApi created from the given HTTP client and returns
 * AXISAuthResponse either directly or through a callback. Arguments are forwarded in the order
 * authorization, request, xRequestId, exactly as received. WrHttpClientException is not caught
 * here.
 */
package com.obdator.sideshow.jag.internal.facades.licensing;

import com.obdator.sideshow.jag.api.LicensingApi;
import com.obdator.sideshow.jag.httplib.IWrHttpClient;
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISAuthRequest;
import com.obdator.sideshow.jag.models.AXISAuthResponse;

import okhttp3.Call;

public class LicensingFacade implements ILicensing {
    private LicensingApi api;

    public LicensingFacade(IWrHttpClient wrHttpClient) {
        this.api = new LicensingApi(wrHttpClient);
    }

    @Override
    public AXISAuthResponse authPost(String authorization, AXISAuthRequest axisAuthRequest, String xRequestId) throws WrHttpClientException {
        return this.api.authPost(authorization, axisAuthRequest, xRequestId);
    }

    /**
     * Returns whatever Call LicensingApi produces, and the AXISAuthResponse is delivered only
     * through callback.
     */
    @Override
    public Call authPostAsync(String authorization, AXISAuthRequest axisAuthRequest, String xRequestId, WrHttpClientCallback<AXISAuthResponse> callback) throws WrHttpClientException {
        return this.api.authPostAsync(authorization, axisAuthRequest, xRequestId, callback);
    }
}

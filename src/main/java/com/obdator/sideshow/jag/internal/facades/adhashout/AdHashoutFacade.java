/*
 * Exposes the AXIS determine call in a form that returns the result and a callback form, passing
 * every argument in the same order to an AdHashoutApi built from the supplied HTTP client. The
 * facade keeps no state besides that Api and does no checking, so null or empty header values
 * reach the Api unchanged. WrHttpClientException is not caught here and reaches the caller.
 */
package com.obdator.sideshow.jag.internal.facades.adhashout;

import com.obdator.sideshow.jag.api.AdHashoutApi;
import com.obdator.sideshow.jag.httplib.IWrHttpClient;
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISRequest;
import com.obdator.sideshow.jag.models.AXISResponse;

import okhttp3.Call;

public class AdHashoutFacade implements IAdHashout {
    private AdHashoutApi api;

    public AdHashoutFacade(IWrHttpClient wrHttpClient) {
        this.api = new AdHashoutApi(wrHttpClient);
    }

    @Override
    public AXISResponse determinePost(AXISRequest axisRequest, String accept, String contentType, String acceptLanguage, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId) throws WrHttpClientException {
        return this.api.determinePost(axisRequest, accept, contentType, acceptLanguage, xCnetOem, xCnetPackageName, authorization, xApiKey, xRequestId);
    }

    /**
     * Returns the OkHttp Call that the Api produces, and the AXISResponse or failure arrives only
     * through callback.
     */
    @Override
    public Call determinePostAsync(AXISRequest axisRequest, String accept, String contentType, String acceptLanguage, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId, WrHttpClientCallback<AXISResponse> callback) throws WrHttpClientException {
        return this.api.determinePostAsync(axisRequest, accept, contentType, acceptLanguage, xCnetOem, xCnetPackageName, authorization, xApiKey, xRequestId, callback);
    }
}

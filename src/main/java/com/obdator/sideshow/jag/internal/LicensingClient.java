/*
 * Requests an authorization response from an ILicensing facade for a given request and key, either
 * blocking or through a callback. Each call tags the request with a newly generated random UUID
 * string as its request id, so separate calls do not share an id.
 */
package com.obdator.sideshow.jag.internal;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.internal.facades.licensing.ILicensing;
import com.obdator.sideshow.jag.internal.interfaces.ILicensingClient;
import com.obdator.sideshow.jag.models.AXISAuthRequest;
import com.obdator.sideshow.jag.models.AXISAuthResponse;

import java.util.UUID;

public class LicensingClient implements ILicensingClient
{
    private ILicensing apiClient;

    public LicensingClient(ILicensing authClient)
    {
        this.apiClient = authClient;
    }

    @Override
    public AXISAuthResponse getAuthorization(AXISAuthRequest authRequest, String key) throws WrHttpClientException
    {
        String requestId = UUID.randomUUID().toString();
        // Exceptions from the facade reach the caller unchanged.
        return apiClient.authPost(key, authRequest, requestId);
    }

    @Override
    public void getAuthorizationAsync(AXISAuthRequest authRequest, String key, WrHttpClientCallback<AXISAuthResponse> callback)
    {
        try
        {
            String requestId = UUID.randomUUID().toString();
            apiClient.authPostAsync(key, authRequest, requestId, callback);
        }
        catch (WrHttpClientException wrHttpException)
        {
            // Failures while starting the request go to the callback, with status 0 when the
            // exception carries no code.
            callback.onFailure(wrHttpException, wrHttpException.getCode() != null ? wrHttpException.getCode() : 0, wrHttpException.getResponseHeaders());
        }
    }
}

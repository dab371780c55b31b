/*
 * Uploads an AXISReqData payload with an authorization token through an IAdSubmit facade, either
 * blocking or asynchronously. Both calls pass null for the facade's seven remaining arguments. The
 * asynchronous call catches a WrHttpClientException thrown while starting the request and sends it
 * to the caller's callback instead of letting it escape.
 */
package com.obdator.sideshow.jag.internal;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.internal.facades.adsubmit.IAdSubmit;
import com.obdator.sideshow.jag.internal.interfaces.IAdSubmitClient;
import com.obdator.sideshow.jag.models.AXISReqData;

public class AdSubmitClient implements IAdSubmitClient
{
    private IAdSubmit apiClient;

    public AdSubmitClient(IAdSubmit client)
    {
        apiClient = client;
    }

    @Override
    public void uploadReqData(AXISReqData payloadObject, String authorizationToken) throws WrHttpClientException
    {
        // Exceptions from the facade reach the caller unchanged.
        apiClient.uploadReqData(payloadObject, authorizationToken, null, null, null, null, null, null, null);
    }

    @Override
    public void uploadReqDataAsync(AXISReqData payloadObject, String authorizationToken, WrHttpClientCallback<Void> callback)
    {
        try
        {
            apiClient.uploadReqDataAsync(payloadObject, authorizationToken, null, null, null, null, null, null, null, callback);
        }
        catch (WrHttpClientException wrHttpException)
        {
            // If the exception carries no status code, 0 is reported as the status.
            callback.onFailure(wrHttpException, wrHttpException.getCode() != null ? wrHttpException.getCode() : 0,
                    wrHttpException.getResponseHeaders());
        }
    }
}

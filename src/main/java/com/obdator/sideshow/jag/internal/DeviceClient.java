/*
 * Forwards two asynchronous device requests, in-product messaging lookups and push token updates,
 * to an IDevice facade. Each passes the authorization token and null for the facade's seven other
 * arguments. Results arrive only through the supplied callback: a WrHttpClientException thrown
 * while starting either request is caught and sent to callback.onFailure instead of escaping.
 */
package com.obdator.sideshow.jag.internal;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.internal.facades.device.IDevice;
import com.obdator.sideshow.jag.internal.interfaces.IDeviceClient;
import com.obdator.sideshow.jag.models.AXISIPMRequest;
import com.obdator.sideshow.jag.models.AXISIPMResponse;
import com.obdator.sideshow.jag.models.AXISPushToken;

public class DeviceClient implements IDeviceClient
{
    private IDevice apiClient;

    public DeviceClient(IDevice deviceClient)
    {
        this.apiClient = deviceClient;
    }

    
    @Override
    public void getInProductMessagingAsync(AXISIPMRequest payloadObject, String authorizationToken, WrHttpClientCallback<AXISIPMResponse> callback)
    {
        try
        {
            apiClient.iPMPostAsync(payloadObject, authorizationToken, null, null, null, null, null, null, null, callback);
        }
        catch (WrHttpClientException wrHttpException)
        {
            // If the exception has no status code, 0 is passed as the status; its response headers
            // are passed on as they are.
            callback.onFailure(wrHttpException, wrHttpException.getCode() != null ? wrHttpException.getCode() : 0, wrHttpException.getResponseHeaders());
        }
    }

    
    @Override
    public void updatePushTokenAsync(AXISPushToken payloadObject, String authorizationToken, WrHttpClientCallback<Void> callback)
    {
        try
        {
            apiClient.pushTokenPutAsync(payloadObject, authorizationToken, null, null, null, null, null, null, null, callback);
        }
        catch (WrHttpClientException wrHttpException)
        {
            // Same conversion as for in-product messaging; nothing is retried.
            callback.onFailure(wrHttpException, wrHttpException.getCode() != null ? wrHttpException.getCode() : 0, wrHttpException.getResponseHeaders());
        }
    }
}

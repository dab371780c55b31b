/*
 * Looks up AXISMobileDefinition entries by id through an IMobileDefinition facade, returning them
 * directly or through a callback. The whole id list is sent in a single call without batching. The
 * three facade arguments between the token and the ids are passed as null.
 */
package com.obdator.sideshow.jag.internal;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.internal.facades.mobiledefinition.IMobileDefinition;
import com.obdator.sideshow.jag.internal.interfaces.IMobileDefinitionClient;
import com.obdator.sideshow.jag.models.AXISMobileDefinition;

import java.util.List;

public class MobileDefinitionClient implements IMobileDefinitionClient
{
    private IMobileDefinition apiClient;

    public MobileDefinitionClient(IMobileDefinition mobDefEndpoint)
    {
        this.apiClient = mobDefEndpoint;


    }

    
    @Override
    public List<AXISMobileDefinition> getMobileDefinitions(List<Integer> ids, String authorizationToken) throws WrHttpClientException
    {
        // The facade's result is returned unchanged, and its exceptions propagate.
        return apiClient.mobileDefinitionGet(authorizationToken, null, null, null, ids);
    }

    
    @Override
    public void getMobileDefinitionsAsync(List<Integer> ids, String authorizationToken, WrHttpClientCallback<List<AXISMobileDefinition>> callback)
    {
        try
        {
            apiClient.mobileDefinitionGetAsync(authorizationToken, null, null, null, ids, callback);
        }
        catch (WrHttpClientException wrHttpException)
        {
            // Failures while starting the request go to the callback, with status 0 when the
            // exception carries no code.
            callback.onFailure(wrHttpException, wrHttpException.getCode() != null ? wrHttpException.getCode() : 0, wrHttpException.getResponseHeaders());
        }
    }
}

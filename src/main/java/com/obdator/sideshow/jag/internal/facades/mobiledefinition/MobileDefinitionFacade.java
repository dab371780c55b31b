/*
 * Fetches AXISMobileDefinition lists through a MobiledefServiceApi built from the given HTTP
 * client, passing the five arguments unchanged in both the direct and callback forms.
 */
package com.obdator.sideshow.jag.internal.facades.mobiledefinition;

import com.obdator.sideshow.jag.api.MobiledefServiceApi;
import com.obdator.sideshow.jag.httplib.IWrHttpClient;
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISMobileDefinition;

import java.util.List;

import okhttp3.Call;

public class MobileDefinitionFacade implements IMobileDefinition {
    /**
     * The Api is created once in the constructor and never reassigned, so every call reuses the
     * same Api and its client.
     */
    private MobiledefServiceApi api;

    public MobileDefinitionFacade(IWrHttpClient wrHttpClient) {
        this.api = new MobiledefServiceApi(wrHttpClient);
    }


    /**
     * The xCnetVersion list is passed by reference, and the facade neither copies it nor checks it
     * for null or emptiness.
     */
    @Override
    public List<AXISMobileDefinition> mobileDefinitionGet(String accept, String acceptLanguage, String xCnetOem, String xCnetPackageName, List<Integer> xCnetVersion) throws WrHttpClientException {
        return this.api.mobileDefinitionGet(accept, acceptLanguage, xCnetOem, xCnetPackageName, xCnetVersion);
    }

    @Override
    public Call mobileDefinitionGetAsync(String accept, String acceptLanguage, String xCnetOem, String xCnetPackageName, List<Integer> xCnetVersion, WrHttpClientCallback<List<AXISMobileDefinition>> callback) throws WrHttpClientException {
        return this.api.mobileDefinitionGetAsync(accept, acceptLanguage, xCnetOem, xCnetPackageName, xCnetVersion, callback);
    }

}

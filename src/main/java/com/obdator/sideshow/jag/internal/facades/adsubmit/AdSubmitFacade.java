/*
 * Uploads AXISReqData through an AdSubmitApi created from the given HTTP client. One form returns
 * nothing, and the asynchronous form's callback carries Void. Arguments pass through unchanged,
 * and WrHttpClientException propagates to the caller.
 */
package com.obdator.sideshow.jag.internal.facades.adsubmit;

import com.obdator.sideshow.jag.api.AdSubmitApi;
import com.obdator.sideshow.jag.httplib.IWrHttpClient;
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISReqData;

import okhttp3.Call;

public class AdSubmitFacade implements IAdSubmit {
    private AdSubmitApi api;

    public AdSubmitFacade(IWrHttpClient wrHttpClient){
        this.api = new AdSubmitApi(wrHttpClient);
    }


    /**
     * Here acceptLanguage comes before contentType, unlike the determine and reqs facades, so
     * callers must not copy their argument order from those.
     */
    @Override
    public void uploadReqData(AXISReqData axisReqData, String accept, String acceptLanguage, String contentType, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId) throws WrHttpClientException {
        this.api.uploadReqData(axisReqData, accept, acceptLanguage, contentType, xCnetOem, xCnetPackageName, authorization, xApiKey, xRequestId);
    }

    /**
     * A Void callback signals only completion or failure; there is no response body to read.
     */
    @Override
    public Call uploadReqDataAsync(AXISReqData axisReqData, String accept, String acceptLanguage, String contentType, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId, WrHttpClientCallback<Void> callback) throws WrHttpClientException {
        return this.api.uploadReqDataAsync(axisReqData, accept, acceptLanguage, contentType, xCnetOem, xCnetPackageName, authorization, xApiKey, xRequestId, callback);
    }
}

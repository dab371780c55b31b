/*
 * Sends AXISReqsRequest through a ReqsApi made from the supplied HTTP client and returns
 * AXISReqsResponse either directly or through a callback. Each method forwards its arguments in
 * the order received, so header order matches IReqs exactly. Exceptions from the Api pass straight
 * through to the caller.
 */
package com.obdator.sideshow.jag.internal.facades.reqs;

import com.obdator.sideshow.jag.api.ReqsApi;
import com.obdator.sideshow.jag.httplib.IWrHttpClient;
import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISReqsRequest;
import com.obdator.sideshow.jag.models.AXISReqsResponse;

import okhttp3.Call;

public class ReqsFacade implements IReqs {
    private ReqsApi api;

    public ReqsFacade(IWrHttpClient wrHttpClient){
        this.api = new ReqsApi(wrHttpClient);
    }

    /**
     * Returns the Api's result directly, so the caller waits until the response or an exception
     * comes back.
     */
    @Override
    public AXISReqsResponse reqsPost(AXISReqsRequest axisReqsRequest, String accept, String contentType, String acceptLanguage, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId) throws WrHttpClientException {
        return this.api.reqsPost(axisReqsRequest, accept, contentType, acceptLanguage, xCnetOem, xCnetPackageName, authorization, xApiKey, xRequestId);
    }

    /**
     * The caller gets the Api's Call and receives the response only through callback.
     */
    @Override
    public Call reqsPostAsync(AXISReqsRequest axisReqsRequest, String accept, String contentType, String acceptLanguage, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId, WrHttpClientCallback<AXISReqsResponse> callback) throws WrHttpClientException {
        return this.api.reqsPostAsync(axisReqsRequest, accept, contentType, acceptLanguage, xCnetOem, xCnetPackageName, authorization, xApiKey, xRequestId, callback);
             }
}

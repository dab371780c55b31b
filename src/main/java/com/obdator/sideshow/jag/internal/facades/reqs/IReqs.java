/*
 * Declares the reqs post in a direct form and a callback form. Each takes an AXISReqsRequest and
 * eight positional header strings, in the order accept, contentType, acceptLanguage, then
 * xCnetOem, xCnetPackageName, authorization, xApiKey and xRequestId.
 */
package com.obdator.sideshow.jag.internal.facades.reqs;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISReqsRequest;
import com.obdator.sideshow.jag.models.AXISReqsResponse;

import okhttp3.Call;

public interface IReqs {
    AXISReqsResponse reqsPost(AXISReqsRequest axisReqsRequest, String accept, String contentType, String acceptLanguage, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId) throws WrHttpClientException;
    Call reqsPostAsync(AXISReqsRequest axisReqsRequest, String accept, String contentType, String acceptLanguage, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId, WrHttpClientCallback<AXISReqsResponse> callback) throws WrHttpClientException;
}

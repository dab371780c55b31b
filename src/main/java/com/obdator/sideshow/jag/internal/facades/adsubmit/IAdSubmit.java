/*
 * Declares the upload operation in a direct form and a callback form, both taking AXISReqData and
 * eight positional header strings, and neither yielding data.
 */
package com.obdator.sideshow.jag.internal.facades.adsubmit;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.models.AXISReqData;

import okhttp3.Call;

public interface IAdSubmit {
    /**
     * The order is accept, acceptLanguage, contentType, and implementations keep that order when
     * forwarding to AdSubmitApi.
     */
    void uploadReqData(AXISReqData axisReqData, String accept, String acceptLanguage, String contentType, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId) throws WrHttpClientException;
    Call uploadReqDataAsync(AXISReqData axisReqData, String accept, String acceptLanguage, String contentType, String xCnetOem, String xCnetPackageName, String authorization, String xApiKey, String xRequestId, WrHttpClientCallback<Void> callback) throws WrHttpClientException;
}

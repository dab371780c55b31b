/*
 * Collects AXISReqsResponse data for a list of hash sets through an IReqs facade, sending at most
 * 100 hash sets per request. The blocking path posts partitions in order and appends each non-null
 * response to one result. The asynchronous path posts every partition at once with a shared
 * BatchedReqsRequestCallback, which merges responses under a lock and signals the caller after the
 * last success. Null or empty input yields an empty AXISReqsResponse without any request.
 */
package com.obdator.sideshow.jag.internal;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.internal.facades.reqs.IReqs;
import com.obdator.sideshow.jag.internal.interfaces.IReqsClient;
import com.obdator.sideshow.jag.models.AXISHashSet;
import com.obdator.sideshow.jag.models.AXISReqsRequest;
import com.obdator.sideshow.jag.models.AXISReqsResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ReqsClient implements IReqsClient
{
    /**
     * For example, 230 hash sets give partitions of 100, 100 and 30, so three reqsPost calls are
     * made.
     */
    private static final int MAX_BATCH_ITEMS = 100;

    private IReqs apiClient;

    public ReqsClient(IReqs reqsClient)
    {
        this.apiClient = reqsClient;
    }

    
    @Override
    public AXISReqsResponse getReqs(List<AXISHashSet> hashsets, String authorizationToken) throws WrHttpClientException
    {
        if (Batching.isNullOrEmpty(hashsets))
        {
            return new AXISReqsResponse();
        }

        List<List<AXISHashSet>> hashsetPartitions = Batching.partitionList(hashsets, MAX_BATCH_ITEMS);

        AXISReqsResponse allData = new AXISReqsResponse();

        for (List<AXISHashSet> partition : hashsetPartitions)
        {
            AXISReqsRequest requestObject = new AXISReqsRequest().hashsets(partition);
            AXISReqsResponse response = apiClient.reqsPost(requestObject, authorizationToken,
                    null, null, null, null, null, null, null);

            // Null responses are skipped; an exception from any batch propagates, and the data
            // merged so far is not returned.
            if (response != null)
            {
                allData.addAll(response);
            }
        }

        return allData;
    }

    @Override
    public void getReqsAsync(List<AXISHashSet> hashsets, String authorizationToken, WrHttpClientCallback<AXISReqsResponse> callback)
    {
        if (Batching.isNullOrEmpty(hashsets))
        {
            // The empty result is delivered on the calling thread with status 200 and empty
            // headers.
            callback.onSuccess(new AXISReqsResponse(), 200, new HashMap<String, List<String>>());
            return;
        }

        List<List<AXISHashSet>> hashsetPartitions = Batching.partitionList(hashsets, MAX_BATCH_ITEMS);

        // Created before any request is sent, so that every batch reports into the same counter
        // and accumulator.
        BatchedReqsRequestCallback wrCallback =
                new BatchedReqsRequestCallback(hashsetPartitions.size(), callback);

        try
        {
            for (List<AXISHashSet> partition : hashsetPartitions)
            {
                AXISReqsRequest requestObject = new AXISReqsRequest().hashsets(partition);
                apiClient.reqsPostAsync(requestObject, authorizationToken,
                        null, null, null, null, null, null, null, wrCallback);
            }
        }
        catch (WrHttpClientException wrException)
        {
            // Reached only when starting a request throws; the loop ends there, but partitions
            // already sent still answer through wrCallback.
            callback.onFailure(wrException, wrException.getCode() != null ? wrException.getCode() : 0,
                    wrException.getResponseHeaders());
        }
    }


    /**
     * A handler class that collects the results of every requirements request
     * batch and calls onSuccess once all batches have succeeded. Failures are
     * passed on immediately.
     */
    private class BatchedReqsRequestCallback implements WrHttpClientCallback<AXISReqsResponse>
    {
        private final AtomicInteger batchesCompleted = new AtomicInteger();
        private final AtomicInteger numberOfBatches;
        /**
         * Merged result handed to the caller; writes happen under itemsLocker, and item order
         * follows response arrival rather than partition order.
         */
        private AXISReqsResponse allItems = new AXISReqsResponse();
        private final Object itemsLocker = new Object();

        private WrHttpClientCallback<AXISReqsResponse> originalCallback;

        BatchedReqsRequestCallback(int numberOfBatches, WrHttpClientCallback<AXISReqsResponse> originalCallback)
        {
            this.originalCallback = originalCallback;
            this.numberOfBatches = new AtomicInteger(numberOfBatches);
        }

        
        @Override
        public void onUploadProgress(long l, long l1, boolean b)
        {
        }

        
        @Override
        public void onDownloadProgress(long l, long l1, boolean b)
        {
        }

        
        @Override
        public void onFailure(WrHttpClientException wrException, int statusCode, Map<String, ? extends List<String>> headers)
        {
            // Passed on for each failing batch; after a failure the success count cannot reach the
            // total, so onSuccess is never forwarded for this call.
            originalCallback.onFailure(wrException, statusCode, headers);
        }

        
        @Override
        public void onSuccess(AXISReqsResponse payloadObject, int statusCode, Map<String, ? extends List<String>> headers)
        {
            if (payloadObject != null)
            {
                synchronized (itemsLocker)
                {
                    allItems.addAll(payloadObject);
                }
            }

            // The increment and check happen in one atomic step, so only one caller sees the final
            // count; with two batches, the second success to arrive forwards allItems with its own
            // status and headers.
            if (batchesCompleted.incrementAndGet() >= numberOfBatches.get())
            {
                originalCallback.onSuccess(allItems, statusCode, headers);
            }
        }
    }
}

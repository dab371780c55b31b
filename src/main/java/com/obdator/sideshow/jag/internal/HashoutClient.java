/*
 * Fetches AXISDetermination results for a list of hash sets through an IAdHashout facade,
 * splitting the input into requests of at most 100 hash sets. The blocking path sends the batches
 * one after another and concatenates their responses in partition order. The asynchronous path
 * sends every batch with one shared BatchedDeterminationsRequestCallback, which gathers responses
 * under a lock and counts completions so that the caller hears success once. Null or empty input
 * returns at once without any request.
 */
package com.obdator.sideshow.jag.internal;

import com.obdator.sideshow.jag.httplib.WrHttpClientCallback;
import com.obdator.sideshow.jag.httplib.WrHttpClientException;
import com.obdator.sideshow.jag.internal.facades.adhashout.IAdHashout;
import com.obdator.sideshow.jag.internal.interfaces.IHashoutClient;
import com.obdator.sideshow.jag.models.AXISDetermination;
import com.obdator.sideshow.jag.models.AXISHashSet;
import com.obdator.sideshow.jag.models.AXISRequest;
import com.obdator.sideshow.jag.models.AXISResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HashoutClient implements IHashoutClient
{
    /**
     * Limit on hash sets per determinePost call; for example, 250 hash sets become partitions of
     * 100, 100 and 50, so three requests are made.
     */
    private static final int MAX_BATCH_ITEMS = 100;

    private IAdHashout api;

    public HashoutClient(IAdHashout adHashout)
    {
        this.api = adHashout;
    }

    @Override
    public List<AXISDetermination> getDeterminations(List<AXISHashSet> hashsets, String authorizationToken) throws WrHttpClientException
    {
        if (Batching.isNullOrEmpty(hashsets))
        {
            return new ArrayList<>();
        }

        List<List<AXISHashSet>> hashsetPartitions = Batching.partitionList(hashsets, MAX_BATCH_ITEMS);
        List<AXISDetermination> allData = new ArrayList<>();

        for (List<AXISHashSet> partition : hashsetPartitions)
        {
            AXISRequest requestObject = new AXISRequest().hashsets(partition);
            AXISResponse response = api.determinePost(requestObject, authorizationToken,
                null, null, null, null, null, null, null);

            // A null response counts as an empty batch; an exception from any batch propagates, so
            // results from earlier batches are not returned.
            if (response != null)
            {
                allData.addAll(response);
            }
        }

        return allData;
    }

    @Override
    public void getDeterminationsAsync(List<AXISHashSet> hashsets, String authorizationToken, final WrHttpClientCallback<List<AXISDetermination>> callback)
    {
        if (Batching.isNullOrEmpty(hashsets))
        {
            // Success is reported on the calling thread with status 200 and an empty header map,
            // without contacting the service.
            callback.onSuccess(new ArrayList<AXISDetermination>(), 200, new HashMap<String, List<String>>());
            return;
        }

        List<List<AXISHashSet>> hashsetPartitions = Batching.partitionList(hashsets, MAX_BATCH_ITEMS);

        // The callback must know the partition count before any request starts, because it
        // compares completions against that count.
        BatchedDeterminationsRequestCallback wrCallback =
            new BatchedDeterminationsRequestCallback(hashsetPartitions.size(), callback);

        try
        {
            for (List<AXISHashSet> partition : hashsetPartitions)
            {
                AXISRequest requestObject = new AXISRequest().hashsets(partition);
                api.determinePostAsync(requestObject, authorizationToken,
                    null, null, null, null, null, null, null, wrCallback);
            }
        }
        catch (WrHttpClientException wrException)
        {
            // Only exceptions thrown while starting a request arrive here; the loop stops, so
            // later partitions are never sent, while batches already started still report to the
            // shared callback.
            callback.onFailure(wrException, wrException.getCode() != null ? wrException.getCode() : 0,
                wrException.getResponseHeaders());
        }
    }

    /**
     * A handler class that collects the results of every determinations request
     * batch and reports success once all batches have succeeded. Failures are
     * passed on immediately.
     */
    private class BatchedDeterminationsRequestCallback implements WrHttpClientCallback<AXISResponse>
    {
        private final AtomicInteger batchesCompleted = new AtomicInteger();
        private final AtomicInteger numberOfBatches;
        /**
         * Collects payloads in the order responses arrive, which need not match partition order;
         * writes are guarded by itemsLocker.
         */
        private AXISResponse allItems = new AXISResponse();
        private final Object itemsLocker = new Object();

        private WrHttpClientCallback<List<AXISDetermination>> originalCallback;

        BatchedDeterminationsRequestCallback(int numberOfBatches,
                                             WrHttpClientCallback<List<AXISDetermination>> originalCallback)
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
        public void onFailure(WrHttpClientException wrException, int statusCode,
                              Map<String, ? extends List<String>> map)
        {
            // Each failing batch forwards its own failure, so the caller can receive several
            // onFailure calls, and after a failure the success count never reaches the total.
            originalCallback.onFailure(wrException, statusCode, map);
        }

        
        @Override
        public void onSuccess(AXISResponse payloadObject, int statusCode,
                              Map<String, ? extends List<String>> map)
        {
            if (payloadObject != null)
            {
                synchronized (itemsLocker)
                {
                    allItems.addAll(payloadObject);
                }
            }

            // Only the call that raises the count to the total passes on allItems, together with
            // its own status code and headers; for three batches, that is the third success to
            // arrive.
            if (batchesCompleted.incrementAndGet() >= numberOfBatches.get())
            {
                originalCallback.onSuccess(allItems, statusCode, map);
            }
        }
    }
}

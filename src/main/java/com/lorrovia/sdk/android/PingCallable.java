/*
 * Pings one data center with icmp4j and records on that same object whether it answered and its
 * round-trip time. Every failure path marks it unreachable and returns it, so exceptions do not
 * reach the caller's future.
 */
package com.lorrovia.sdk.android;

import android.text.TextUtils;

import java.util.concurrent.Callable;

import org.icmp4j.IcmpPingRequest;
import org.icmp4j.IcmpPingResponse;
import org.icmp4j.IcmpPingUtil;

/**
 * Worker class that will run the PING operation on defined DataCenter.
 * Important: It ignores all exception messages and will return non reachable data center instead
 */
class PingCallable implements Callable<InventoryDataCenter> {
    /**
     * The object is mutated in place and returned, so callers see the results through their own
     * references.
     */
    private final InventoryDataCenter dataCenter;

    private static final IcmpPingRequest request = IcmpPingUtil.createIcmpPingRequest();

    PingCallable(InventoryDataCenter dataCenter) {
        this.dataCenter = dataCenter;
    }

    @Override
    public InventoryDataCenter call() {
        try {
            // A new request is built on each call, with a 1000 ms timeout and a 24-byte packet.
            // This local shadows the static field.
            IcmpPingRequest request = IcmpPingUtil.createIcmpPingRequest();
            request.setTimeout(1000);
            request.setPacketSize(24);

            // A worker thread that is already interrupted sends no ping and reports the data
            // center as unreachable.
            boolean inActiveThread = Thread.currentThread().isInterrupted();
            try {
                if(inActiveThread){
                    dataCenter.setReachable(false);
                } else if (!TextUtils.isEmpty(dataCenter.getPingIpAddress())) {

                    //execute request for specific IP Address
                    request.setHost(dataCenter.getPingIpAddress());
                    IcmpPingResponse response = IcmpPingUtil.executePingRequest(request);

                    // On failure only reachability changes; the previous response time is kept.
                    if (response.getSuccessFlag()) {
                        dataCenter.setReachable(true);
                        dataCenter.setResponseTime(response.getRtt());
                    } else {
                        dataCenter.setReachable(false);
                    }
                } else {
                    dataCenter.setReachable(false);
                }
            }catch (Exception e){
                dataCenter.setReachable(false);
            }
           return dataCenter;
        } catch (Exception e) {
            dataCenter.setReachable(false);
            return dataCenter;
        }
    }
}

/*
 * Stand-in of icmp4j (not served by the registry). The real library sends an ICMP echo through a native helper;
 * this one asks the JDK (InetAddress.isReachable: an ICMP echo where allowed, else a TCP probe) and times the
 * answer, in whole milliseconds rounded up. Only the members the VPN SDK calls.
 */
package org.icmp4j;

import java.net.InetAddress;

public final class IcmpPingUtil {
    private IcmpPingUtil() {
    }

    public static IcmpPingRequest createIcmpPingRequest() {
        final IcmpPingRequest request = new IcmpPingRequest();
        request.setTimeout(5000);
        request.setPacketSize(32);
        return request;
    }

    public static IcmpPingResponse executePingRequest(final IcmpPingRequest request) {
        final IcmpPingResponse response = new IcmpPingResponse();
        try {
            final InetAddress address = InetAddress.getByName(request.getHost());
            final long start = System.nanoTime();
            final boolean reached = address.isReachable((int) request.getTimeout());
            final long elapsed = System.nanoTime() - start;
            response.setSuccessFlag(reached);
            if (reached)
                response.setRtt((int) Math.max(1, (elapsed + 999_999) / 1_000_000));
            else
                response.setErrorMessage("Request timed out");
        } catch (final Exception e) {
            response.setSuccessFlag(false);
            response.setErrorMessage(e.toString());
        }
        return response;
    }
}

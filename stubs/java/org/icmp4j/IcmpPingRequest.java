/*
 * Stand-in of icmp4j (not served by the registry): an echo request. Only the members the VPN SDK calls.
 */
package org.icmp4j;

public class IcmpPingRequest {
    private String host;
    private long timeout;
    private int packetSize;

    public String getHost() {
        return host;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(final long timeout) {
        this.timeout = timeout;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void setPacketSize(final int packetSize) {
        this.packetSize = packetSize;
    }
}

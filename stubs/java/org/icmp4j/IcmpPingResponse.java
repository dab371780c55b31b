/*
 * Stand-in of icmp4j (not served by the registry): the answer to an echo request. Only the members the VPN SDK
 * calls.
 */
package org.icmp4j;

public class IcmpPingResponse {
    private boolean successFlag;
    private int rtt;
    private String errorMessage;

    public boolean getSuccessFlag() {
        return successFlag;
    }

    public void setSuccessFlag(final boolean successFlag) {
        this.successFlag = successFlag;
    }

    public int getRtt() {
        return rtt;
    }

    public void setRtt(final int rtt) {
        this.rtt = rtt;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

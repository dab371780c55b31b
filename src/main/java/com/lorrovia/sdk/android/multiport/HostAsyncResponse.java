package com.lorrovia.sdk.android.multiport;

/**
 * Answers of a port scan: each port found open or closed, a range with no open port, and the end of a probe.
 */
public interface HostAsyncResponse {
    void onPortOpenSuccess(int port);

    void onPortOpenFail(int port);

    void onPortOpenFail(int port, Exception error);

    void onSinglePortFail();

    void processFinish(boolean connected);
}

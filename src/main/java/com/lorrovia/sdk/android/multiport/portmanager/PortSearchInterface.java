/*
 * Callbacks by which a port search reports its found port or a failure.
 */
package com.lorrovia.sdk.android.multiport.portmanager;

public interface PortSearchInterface {
    void onScanSuccess(int port);
    void onScanFail();
}

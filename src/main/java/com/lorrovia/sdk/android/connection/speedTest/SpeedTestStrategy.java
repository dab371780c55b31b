package com.lorrovia.sdk.android.connection.speedTest;

import com.lorrovia.sdk.android.VPNCredentials;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.speedtest.SpeedTestBody;
import com.lorrovia.sdk.android.data.remote.AtomRepository;

/**
 * How the servers to dial are asked for: by a pre-shared key, or by the location and protocols of the dial.
 */
public interface SpeedTestStrategy {
    void getServers(ApiUrls apiUrls, AtomRepository atomRepository, String secretKey, VPNCredentials vpnCredentials,
                    Callback<SpeedTestBody> callback);
}

package com.lorrovia.sdk.android.connection.speedTest;

import com.lorrovia.core.models.Protocol;
import com.lorrovia.core.models.SmartConnectTag;
import com.lorrovia.sdk.android.VPNCredentials;
import com.lorrovia.sdk.android.VPNProperties;
import com.lorrovia.sdk.android.data.callbacks.Callback;
import com.lorrovia.sdk.android.data.model.dynamicUrls.ApiUrls;
import com.lorrovia.sdk.android.data.model.speedtest.SpeedTestBody;
import com.lorrovia.sdk.android.data.remote.AtomRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks for the fastest servers of the dial's location (country, city or channel) for its protocols, in order of
 * preference; the repository adds who asks.
 */
public class SpeedTestParams implements SpeedTestStrategy {
    private final VPNProperties vpnProperties;

    public SpeedTestParams(VPNProperties vpnProperties) {
        this.vpnProperties = vpnProperties;
    }

    @Override
    public void getServers(ApiUrls apiUrls, AtomRepository atomRepository, String secretKey, VPNCredentials vpnCredentials,
                           Callback<SpeedTestBody> callback) {
        atomRepository.getServers(apiUrls.getSpeedtest_getServers(), apiUrls.getAuthAccessToken(), secretKey, params(),
                vpnCredentials, callback);
    }

    HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<>();
        if (vpnProperties.getChannel() != null)
            params.put("iChannelId", vpnProperties.getChannel().getId());
        if (vpnProperties.getCity() != null)
            params.put("iCityId", vpnProperties.getCity().getId());
        if (vpnProperties.getCountry() != null)
            params.put("sCountrySlug", vpnProperties.getCountry().getCountry());
        List<String> protocols = new ArrayList<>();
        for (Protocol protocol : new Protocol[]{vpnProperties.getProtocol(), vpnProperties.getSecondaryProtocol(), vpnProperties.getTertiaryProtocol()}) {
            if (protocol != null) protocols.add(protocol.getProtocol());
        }
        for (int i = 0; i < protocols.size(); i++)
            params.put("sProtocolSlug" + (i + 1), protocols.get(i));
        params.put("bUseOptimization", vpnProperties.isUseOptimization());
        if (vpnProperties.getDataCenters() != null) {
            List<Integer> dataCenters = new ArrayList<>();
            for (int id : vpnProperties.getDataCenters()) dataCenters.add(id);
            params.put("iDataCenterIds", dataCenters);
        }
        if (vpnProperties.getWireguardPublicKey() != null)
            params.put("sWireguardPublicKey", vpnProperties.getWireguardPublicKey());
        if (vpnProperties.isSmartConnectEnabled() && vpnProperties.getSmartConnectTags() != null) {
            List<String> tags = new ArrayList<>();
            for (SmartConnectTag tag : vpnProperties.getSmartConnectTags()) tags.add(tag.toString());
            params.put("sSmartConnectTags", tags);
        }
        return params;
    }
}

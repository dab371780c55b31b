package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * Body of the check of several dedicated hosts: who asks, from which device type, and each host with its protocol.
 */
public class MultipleDedicatedDNSRequest {

    @SerializedName("sUsername")
    @Json(name = "sUsername")
    private String username;

    @SerializedName("sDeviceType")
    @Json(name = "sDeviceType")
    private String deviceType;

    @SerializedName("hosts")
    @Json(name = "hosts")
    private List<DedicatedDNSRequest> hosts;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public List<DedicatedDNSRequest> getHosts() {
        return hosts;
    }

    public void setHosts(List<DedicatedDNSRequest> hosts) {
        this.hosts = hosts;
    }

    /**
     * One dedicated host to check: its name, protocol, fixed address, port and, for WireGuard, the client's
     * public key.
     */
    public static class DedicatedDNSRequest {
        @SerializedName("host")
        @Json(name = "host")
        private String host;

        @SerializedName("protocol")
        @Json(name = "protocol")
        private String protocol;

        @SerializedName("sDedicatedIp")
        @Json(name = "sDedicatedIp")
        private String sDedicatedIp;

        @SerializedName("port_number")
        @Json(name = "port_number")
        private Integer portNumber;

        @SerializedName("sClientPublicKey")
        @Json(name = "sClientPublicKey")
        private String sClientPublicKey;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public String getSDedicatedIp() {
            return sDedicatedIp;
        }

        public void setSDedicatedIp(String sDedicatedIp) {
            this.sDedicatedIp = sDedicatedIp;
        }

        public Integer getPortNumber() {
            return portNumber;
        }

        public void setPortNumber(Integer portNumber) {
            this.portNumber = portNumber;
        }

        public String getSClientPublicKey() {
            return sClientPublicKey;
        }

        public void setSClientPublicKey(String sClientPublicKey) {
            this.sClientPublicKey = sClientPublicKey;
        }
    }
}

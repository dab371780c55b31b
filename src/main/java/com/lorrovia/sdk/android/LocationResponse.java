package com.lorrovia.sdk.android;

import com.google.gson.annotations.SerializedName;
import com.lorrovia.core.models.City;
import com.lorrovia.core.models.Country;
import com.lorrovia.core.models.Server;
import com.squareup.moshi.Json;

/**
 * Where the connected VPN puts the user: the address the internet sees, its country, city and server.
 * <p>
 * {"ip": {"client_ip": "198.51.100.7"}, "country": {...}, "city": {...}, "server": {"nasidentifier": "..."}}
 */
public class LocationResponse {

    @SerializedName("ip")
    @Json(name = "ip")
    private IP ip;

    @SerializedName("country")
    @Json(name = "country")
    private Country country;

    @SerializedName("city")
    @Json(name = "city")
    private City city;

    @SerializedName("server")
    @Json(name = "server")
    private Server server;

    public IP getIp() {
        return ip;
    }

    public Country getCountry() {
        return country;
    }

    public City getCity() {
        return city;
    }

    public Server getServer() {
        return server;
    }

    public static class IP {
        @SerializedName("client_ip")
        @Json(name = "client_ip")
        private String clientIP;

        public String getClientIP() {
            return clientIP;
        }
    }
}

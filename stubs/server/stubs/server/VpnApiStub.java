/*
 * Stand-in of the VPN SDK's servers: its API (inventory, speed test, dedicated IP/host checks, IP location,
 * analytics event list), its asset store (API URLs, local inventory, remote config, policy) and the connectivity
 * checks. Answers come from stubs/data/vpn-inventory.json and the request.
 *
 * The access-token endpoint is the reseller's licence check: it always refuses (a well-formed 401 answer). API
 * calls need an access token this server has granted; none is granted by an answer, only by a test's or run's own
 * call to grant(token), which stands for what a successful licence answer would have left.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class VpnApiStub implements StubServer.Service {
    public static final String API_HOST = "primary-api.example";
    public static final String API_HOST_SECONDARY = "secondary-api.example";
    public static final String ASSETS_HOST = "assets.cdn.example";
    private static final Set<String> GRANTED = ConcurrentHashMap.newKeySet();

    private final JsonObject data = JsonParser.parseString(StubServer.data("vpn-inventory.json")).getAsJsonObject();
    private final Gson gson = new Gson();

    /** Grants an access token, as a successful licence answer would have. */
    public static void grant(String token) {
        GRANTED.add(token);
    }

    public static void revokeAll() {
        GRANTED.clear();
    }

    @Override
    public List<String> hosts() {
        return List.of(API_HOST, API_HOST_SECONDARY, ASSETS_HOST,
                "connectivity-check.example", "connectivity-check2.example", "connectivity-check3.example");
    }

    @Override
    public void handle(StubServer.Request request) throws IOException {
        if (request.host.startsWith("connectivity-check")) {
            request.respond(204, "text/plain", "");
        } else if (request.host.equals(ASSETS_HOST)) {
            assets(request);
        } else if (request.path.equals("/auth/v1/accessToken")) {
            request.json(401, envelope(401, "Invalid secret key", null));
        } else if (!GRANTED.contains(String.valueOf(request.header("X-AccessToken")))) {
            request.json(200, envelope(1002, "Invalid access token", null));
        } else {
            api(request);
        }
    }

    private void assets(StubServer.Request request) throws IOException {
        String file = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (file.equals("api_urls.json")) {
            request.json(200, envelope(1, "OK", apiUrls(request)));
        } else if (file.startsWith("localdata_") && resellerMatches(file)) {
            request.json(200, envelope(1, "OK", inventory()));
        } else if (file.startsWith("remoteconfig_") && resellerMatches(file)) {
            JsonObject body = new JsonObject();
            body.add("remote_config", data.get("remote_config"));
            request.json(200, envelope(1, "OK", body));
        } else if (file.startsWith("policyjson_") && resellerMatches(file)) {
            JsonObject policy = new JsonObject();
            policy.add("country", new JsonArray());
            policy.add("city", new JsonArray());
            request.json(200, envelope(1, "OK", policy));
        } else {
            request.respond(404, "text/plain", "no such asset");
        }
    }

    /** The API URL list: this server's hosts and paths, and the connectivity checks it answers. */
    private JsonObject apiUrls(StubServer.Request request) {
        JsonObject urls = new JsonObject();
        urls.addProperty("baseUrl", "https://" + API_HOST + "/");
        urls.addProperty("secondaryBaseUrl", "https://" + API_HOST_SECONDARY + "/");
        urls.addProperty("internetAvailabilityPrimaryUrl", "https://connectivity-check.example/generate_204");
        urls.addProperty("internetAvailabilitySecondaryUrl", "https://connectivity-check2.example/generate_204");
        urls.addProperty("internetAvailabilityTertiaryUrl", "https://connectivity-check3.example/generate_204");
        urls.addProperty("internetAvailabilityPublicDns", "localhost");
        return urls;
    }

    private boolean resellerMatches(String file) {
        return file.contains("_" + data.get("reseller_id").getAsInt() + ".json");
    }

    private void api(StubServer.Request request) throws IOException {
        String path = request.path;
        JsonObject body = new JsonObject();
        if (path.startsWith("/inventory/v3/getProtocols")) {
            body.add("protocols", data.get("protocols"));
        } else if (path.startsWith("/inventory/v3/getCountries")) {
            body.add("countries", data.get("countries"));
            body.add("data_centers", data.get("data_centers"));
        } else if (path.startsWith("/inventory/v3/getCities")) {
            body.add("cities", data.get("cities"));
        } else if (path.startsWith("/inventory/v3/getChannels")) {
            body.add("channels", data.get("channels"));
        } else if (path.startsWith("/inventory/v3/getAllDatacenters")) {
            body.add("data_centers", data.get("data_centers"));
        } else if (path.startsWith("/inventory/v3/getConfiguration")) {
            body.add("ovpn_configuration", data.get("ovpn_configuration"));
        } else if (path.startsWith("/inventory/v3/getAcknowledgementServer")) {
            body.add("acknowledgement_servers", new JsonArray());
        } else if (path.startsWith("/inventory/v3/getSmartConnect")) {
            body.add("smart_connect", new JsonArray());
        } else if (path.startsWith("/inventory/v3/getResellerMixpanelEvent")) {
            body.add("mixpanel_event", data.get("mixpanel_event"));
        } else if (path.startsWith("/speedtest/v4/getServers")) {
            body.add("servers", servers(request));
        } else if (path.startsWith("/speedtest/v4/deleteWireguardConfiguration")) {
            request.json(200, envelope(1, "Deleted", null));
            return;
        } else if (path.startsWith("/ipmanagement/v1/ip2location")) {
            body = ipLocation(clientAddress(request));
        } else if (path.startsWith("/ipmanagement/v1/getIPlocation")) {
            body = connectedLocation(clientAddress(request));
        } else if (path.startsWith("/inventory/v3/validateDedicatedIp") || path.startsWith("/inventory/v3/getProtocolHostConfiguration")) {
            request.json(200, envelope(70301, "Host is not a dedicated host of this reseller", null));
            return;
        } else {
            request.json(404, envelope(404, "No such endpoint " + path, null));
            return;
        }
        request.json(200, envelope(1, "OK", body));
    }

    private JsonObject inventory() {
        JsonObject body = new JsonObject();
        for (String key : new String[]{"protocols", "countries", "cities", "channels", "data_centers", "ovpn_configuration"})
            body.add(key, data.get(key));
        body.addProperty("reseller_id", data.get("reseller_id").getAsInt());
        return body;
    }

    /**
     * The servers of the asked location (channel, city, else country), for the asked protocols in their order.
     */
    private JsonArray servers(StubServer.Request request) {
        JsonObject params = request.body.isEmpty() ? new JsonObject() : JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject location = null;
        if (params.has("iChannelId"))
            location = byId("channels", params.get("iChannelId").getAsInt());
        if (location == null && params.has("iCityId"))
            location = byId("cities", params.get("iCityId").getAsInt());
        if (location == null && params.has("sCountrySlug"))
            location = byField("countries", "country", params.get("sCountrySlug").getAsString());
        JsonArray servers = new JsonArray();
        if (location == null) return servers;
        List<String> protocols = new ArrayList<>();
        for (int i = 1; params.has("sProtocolSlug" + i); i++)
            protocols.add(params.get("sProtocolSlug" + i).getAsString());
        String publicKey = params.has("sWireguardPublicKey") ? params.get("sWireguardPublicKey").getAsString() : null;
        for (String protocol : protocols) {
            for (JsonElement mapping : location.getAsJsonArray("protocols")) {
                JsonObject map = mapping.getAsJsonObject();
                if (!map.get("protocol").getAsString().equals(protocol)) continue;
                for (JsonElement dnsElement : map.getAsJsonArray("dns")) {
                    JsonObject dns = dnsElement.getAsJsonObject();
                    JsonObject server = new JsonObject();
                    String host = dns.get("name").getAsString();
                    server.addProperty("host", host);
                    server.addProperty("protocol", protocol);
                    server.addProperty("port_number", String.valueOf(dns.get("port_number").getAsInt()));
                    server.addProperty("server_type", dns.has("type") ? dns.get("type").getAsString() : "STANDARD");
                    server.addProperty("speedtest_method", "FASTEST");
                    server.addProperty("nasidentifier", location.get("name").getAsString() + "-" + protocol);
                    if (dns.has("configuration_version")) {
                        String version = dns.get("configuration_version").getAsString();
                        server.addProperty("configuration_version", version);
                        String config = ovpnConfiguration(version, protocol);
                        if (config != null)
                            server.addProperty("configuration", config + "remote " + host + " " + dns.get("port_number").getAsInt() + "\n");
                    }
                    if (protocol.equals("WireGuard")) {
                        if (publicKey == null) continue;
                        server.addProperty("wireguard_configuration", wireguardConfiguration(host, dns.get("port_number").getAsInt(), publicKey));
                    }
                    servers.add(server);
                }
            }
        }
        return servers;
    }

    private String ovpnConfiguration(String version, String protocol) {
        for (JsonElement element : data.getAsJsonArray("ovpn_configuration")) {
            JsonObject configuration = element.getAsJsonObject();
            if (!configuration.get("configuration_version").getAsString().equals(version)) continue;
            for (JsonElement p : configuration.getAsJsonArray("protocol")) {
                if (p.getAsJsonObject().get("protocol").getAsString().equals(protocol))
                    return p.getAsJsonObject().get("configuration").getAsString();
            }
        }
        return null;
    }

    /**
     * The client's WireGuard configuration for this server: the client keeps its private key (the placeholder the
     * SDK fills); its tunnel address is derived from its public key.
     */
    private String wireguardConfiguration(String host, int port, String clientPublicKey) {
        JsonElement serverKey = data.getAsJsonObject("wireguard_servers").get(host);
        int n = Math.floorMod(clientPublicKey.hashCode(), 65000) + 2;
        return "[Interface]\nPrivateKey = {clientPrivateKey}\nAddress = 10.66." + (n / 256) + "." + (n % 256) + "/32\n"
                + "DNS = 10.66.0.1\n\n[Peer]\nPublicKey = " + (serverKey != null ? serverKey.getAsString() : "")
                + "\nAllowedIPs = 0.0.0.0/0\nEndpoint = " + host + ":" + port + "\n";
    }

    private static String clientAddress(StubServer.Request request) {
        String forwarded = request.header("X-Forwarded-For");
        return forwarded != null ? forwarded.split(",")[0].trim() : "127.0.0.1";
    }

    /** Where an address is, from the data file's address prefixes. */
    private JsonObject ipLocation(String address) {
        for (JsonElement element : data.getAsJsonArray("ip_locations")) {
            JsonObject entry = element.getAsJsonObject();
            if (address.startsWith(entry.get("prefix").getAsString())) {
                JsonObject location = entry.deepCopy();
                location.remove("prefix");
                location.addProperty("ip", address);
                return location;
            }
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("ip", address);
        return unknown;
    }

    /** Where the connected VPN puts the client: its address and the country and city of that address. */
    private JsonObject connectedLocation(String address) {
        JsonObject location = ipLocation(address);
        JsonObject answer = new JsonObject();
        JsonObject ip = new JsonObject();
        ip.addProperty("client_ip", address);
        answer.add("ip", ip);
        if (location.has("iso2")) {
            JsonObject country = byField("countries", "iso_code", location.get("iso2").getAsString());
            if (country != null) {
                JsonObject c = new JsonObject();
                c.addProperty("country", country.get("country").getAsString());
                c.addProperty("name", country.get("name").getAsString());
                answer.add("country", c);
            }
        }
        return answer;
    }

    private JsonObject byId(String section, int id) {
        return byField(section, "id", String.valueOf(id));
    }

    private JsonObject byField(String section, String field, String value) {
        for (JsonElement element : data.getAsJsonArray(section)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equalsIgnoreCase(value)) return item;
        }
        return null;
    }

    private String envelope(int code, String message, Object body) {
        JsonObject envelope = new JsonObject();
        JsonObject header = new JsonObject();
        header.addProperty("code", code);
        header.addProperty("message", message);
        envelope.add("header", header);
        envelope.add("body", body == null ? null : gson.toJsonTree(body));
        envelope.addProperty("success", code == 1);
        return gson.toJson(envelope);
    }
}

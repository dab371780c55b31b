/*
 * Stand-in: the app's integrity verdict server (POST .../integritynonce, POST .../verifyintegrityresponse on the account
 * host, which AccountService hands these two calls), computing the verdict from the token it is given.
 *  - integritynonce {deviceID}: a fresh random nonce for that device and its ttl (epoch seconds, as text), 10 minutes.
 *  - verifyintegrityresponse {deviceID, response}: the token is read as Play Integrity's verdict payload, a
 *    header.payload.signature token whose payload is the decoded verdict JSON
 *    ({requestDetails {requestPackageName, nonce}, appIntegrity {appRecognitionVerdict},
 *    deviceIntegrity {deviceRecognitionVerdict [...]}, accountDetails {appLicensingVerdict}}). Google's signature
 *    and encryption cannot be checked here. The answer is {result 0, integrity {device, app, account}} with the
 *    token's labels only when its nonce is the one issued to that device and its package is the app's; any other
 *    token (unreadable, another nonce or package) gets empty labels, which the app takes as a failed check. A device
 *    that was issued no nonce gets {result 1, error}.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class IntegrityVerdict {
    static final String PACKAGE = "com.obdator.wms";
    private static final long NONCE_TTL_SECONDS = 600;

    private record Nonce(String value, long ttl) {}

    private final Map<String, Nonce> nonces = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Answers the call when it is one of the two integrity calls; false otherwise. */
    boolean handle(StubServer.Request request) throws IOException {
        if (!request.method.equals("POST")) return false;
        if (request.path.endsWith("/integritynonce")) {
            String device = field(parse(request.body), "deviceID");
            if (device == null) {
                request.json(400, error(400, "deviceID is required"));
                return true;
            }
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            Nonce nonce = new Nonce(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes),
                System.currentTimeMillis() / 1000 + NONCE_TTL_SECONDS);
            nonces.put(device, nonce);
            JsonObject out = new JsonObject();
            out.addProperty("nonce", nonce.value());
            out.addProperty("ttl", String.valueOf(nonce.ttl()));
            request.json(200, out.toString());
            return true;
        }
        if (request.path.endsWith("/verifyintegrityresponse")) {
            JsonObject body = parse(request.body);
            String device = field(body, "deviceID");
            Nonce issued = device == null ? null : nonces.remove(device);
            if (issued == null || issued.ttl() < System.currentTimeMillis() / 1000) {
                request.json(200, error(1, "no current nonce for this device"));
                return true;
            }
            request.json(200, verdict(payload(field(body, "response")), issued).toString());
            return true;
        }
        return false;
    }

    private static JsonObject verdict(JsonObject token, Nonce issued) {
        JsonObject integrity = new JsonObject();
        String device = "", app = "", account = "";
        JsonObject details = token == null ? null : object(token, "requestDetails");
        if (details != null && issued.value().equals(field(details, "nonce"))
            && PACKAGE.equals(field(details, "requestPackageName"))) {
            JsonObject deviceIntegrity = object(token, "deviceIntegrity");
            JsonElement labels = deviceIntegrity == null ? null : deviceIntegrity.get("deviceRecognitionVerdict");
            if (labels instanceof JsonArray array && !array.isEmpty()) device = array.get(0).getAsString();
            JsonObject appIntegrity = object(token, "appIntegrity");
            if (appIntegrity != null && field(appIntegrity, "appRecognitionVerdict") != null)
                app = field(appIntegrity, "appRecognitionVerdict");
            JsonObject accountDetails = object(token, "accountDetails");
            if (accountDetails != null && field(accountDetails, "appLicensingVerdict") != null)
                account = field(accountDetails, "appLicensingVerdict");
        }
        integrity.addProperty("device", device);
        integrity.addProperty("app", app);
        integrity.addProperty("account", account);
        JsonObject out = new JsonObject();
        out.addProperty("result", 0);
        out.add("integrity", integrity);
        return out;
    }

    /** The payload of a header.payload.signature token (base64url JSON), or null. */
    private static JsonObject payload(String token) {
        if (token == null) return null;
        String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        try {
            return parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String error(int result, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("errorNum", String.valueOf(result));
        error.addProperty("errorText", text);
        JsonObject out = new JsonObject();
        out.addProperty("result", result);
        out.add("error", error);
        return out.toString();
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject object(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String field(JsonObject o, String name) {
        if (o == null) return null;
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}

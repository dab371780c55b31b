/*
 * Stand-in: the breach monitor service that the app's BreachMonitorClient calls on the account host
 * (account.central.example/v1/, the host AccountService plays; every other call on these hosts goes on to the
 * AccountService it wraps), with the breached addresses of stubs/data/breaches.json.
 * Each call needs a current access token of the account server ("Authorization: Bearer ...", 401 without one);
 * the monitored addresses, codes and keys are kept per account.
 *  - POST /v1/generateOtp and /v1/resendOtp ({email, device_id}): a new 6-digit code for the address, valid for
 *    10 minutes, sent to the server's outbox (StubServer.send: "To <email>: your verification code is <code>");
 *    200 {status, message, remaining_attempt} (the codes that may still be asked for). An account that already
 *    monitors 3 other addresses gets 430; more than 5 codes for one address within an hour get 429.
 *  - POST /v1/validateOtp ({email, device_id, otp}): the right code gives 200 {status, message, unique_key} and the
 *    address is monitored for the account under that key; a wrong code gives 403
 *    {"error":"invalid_otp","noOfAttemptRemaining":n} while attempts remain (3 a code), then 429 and the code is
 *    gone; an expired code gives 410; no code asked for gives 404.
 *  - POST /v1/scanEmail ({email, device_id, unique_key}): the address's breaches from the data file (Title, Domain,
 *    BreachDate, DataClasses, LogoPath, Description), [] for an address with none; a key that is not the one the
 *    account got for the address gives 403.
 * A body without an e-mail address (or without the other fields) gets 400.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BreachService implements StubServer.Service {
    static final int MAXIMUM_ADDRESSES = 3;
    static final int CODE_ATTEMPTS = 3;
    static final int CODES_PER_HOUR = 5;
    private static final long CODE_LIFETIME_MILLIS = 10 * 60 * 1000;
    private static final long HOUR_MILLIS = 60 * 60 * 1000;

    private static final class Code {
        final String code;
        final long expires;
        int attemptsLeft = CODE_ATTEMPTS;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final AccountService account;
    private final Map<String, JsonObject> breaches = new LinkedHashMap<>();
    private final Map<String, List<String>> addresses = new LinkedHashMap<>();
    /** Keyed by account e-mail + " " + monitored address. */
    private final Map<String, Code> codes = new ConcurrentHashMap<>();
    private final Map<String, List<Long>> codeRequests = new ConcurrentHashMap<>();
    /** Account e-mail -> monitored address -> its unique key. */
    private final Map<String, Map<String, String>> monitored = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public BreachService(AccountService account) {
        this.account = account;
        JsonObject data = JsonParser.parseString(StubServer.data("breaches.json")).getAsJsonObject();
        for (JsonElement breach : data.getAsJsonArray("breaches")) {
            JsonObject item = breach.getAsJsonObject();
            breaches.put(item.get("Name").getAsString(), item);
        }
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("addresses").entrySet()) {
            List<String> names = new ArrayList<>();
            entry.getValue().getAsJsonArray().forEach(name -> names.add(name.getAsString()));
            addresses.put(entry.getKey().toLowerCase(Locale.ROOT), names);
        }
    }

    @Override
    public List<String> hosts() {
        return account.hosts();
    }

    @Override
    public void handle(StubServer.Request request) throws IOException {
        String call = request.path.startsWith("/v1/") ? request.path.substring(4) : "";
        boolean breachCall = request.host.equals(AccountService.ACCOUNT) && request.method.equals("POST")
            && List.of("generateOtp", "resendOtp", "validateOtp", "scanEmail").contains(call);
        if (!breachCall) {
            account.handle(request);
            return;
        }
        String user = account.accountOf(request.header("Authorization"));
        if (user == null) {
            request.json(401, error("invalid_token"));
            return;
        }
        JsonObject body = object(request.body);
        String email = body == null ? null : text(body, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || text(body, "device_id") == null) {
            request.json(400, error("invalid_request_payload"));
            return;
        }
        email = email.trim().toLowerCase(Locale.ROOT);
        switch (call) {
            case "generateOtp", "resendOtp" -> sendCode(request, user, email);
            case "validateOtp" -> validate(request, user, email, text(body, "otp"));
            default -> scan(request, user, email, text(body, "unique_key"));
        }
    }

    private void sendCode(StubServer.Request request, String user, String email) throws IOException {
        Map<String, String> keys = monitored.getOrDefault(user, Map.of());
        if (!keys.containsKey(email) && keys.size() >= MAXIMUM_ADDRESSES) {
            request.json(430, error("maximum_entries_added"));
            return;
        }
        long now = System.currentTimeMillis();
        List<Long> asked = codeRequests.computeIfAbsent(user + " " + email, k -> new ArrayList<>());
        synchronized (asked) {
            asked.removeIf(time -> now - time > HOUR_MILLIS);
            if (asked.size() >= CODES_PER_HOUR) {
                request.json(429, error("maximum_otp_requests_exceeded"));
                return;
            }
            asked.add(now);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(user + " " + email, new Code(code, now + CODE_LIFETIME_MILLIS));
        request.server.send("To " + email + ": your verification code is " + code);
        JsonObject out = new JsonObject();
        out.addProperty("status", "success");
        out.addProperty("message", "A verification code was sent to " + email);
        out.addProperty("remaining_attempt", CODES_PER_HOUR - asked.size());
        request.json(200, out.toString());
    }

    private void validate(StubServer.Request request, String user, String email, String otp) throws IOException {
        String slot = user + " " + email;
        Code code = codes.get(slot);
        if (otp == null) {
            request.json(400, error("invalid_request_payload"));
        } else if (code == null) {
            request.json(404, error("otp_not_found"));
        } else if (System.currentTimeMillis() > code.expires) {
            codes.remove(slot);
            request.json(410, error("otp_expired"));
        } else if (code.code.equals(otp.trim())) {
            codes.remove(slot);
            String key = monitored.computeIfAbsent(user, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(email, k -> newKey());
            JsonObject out = new JsonObject();
            out.addProperty("status", "success");
            out.addProperty("message", email + " is verified");
            out.addProperty("unique_key", key);
            request.json(200, out.toString());
        } else if (--code.attemptsLeft > 0) {
            JsonObject out = new JsonObject();
            out.addProperty("error", "invalid_otp");
            out.addProperty("noOfAttemptRemaining", code.attemptsLeft);
            request.json(403, out.toString());
        } else {
            codes.remove(slot);
            request.json(429, error("maximum_attempts_exceeded"));
        }
    }

    private void scan(StubServer.Request request, String user, String email, String key) throws IOException {
        String known = monitored.getOrDefault(user, Map.of()).get(email);
        if (known == null || !known.equals(key)) {
            request.json(403, error("unknown_unique_key"));
            return;
        }
        JsonArray out = new JsonArray();
        for (String name : addresses.getOrDefault(email, List.of())) {
            JsonObject breach = breaches.get(name).deepCopy();
            breach.remove("Name");
            out.add(breach);
        }
        request.json(200, out.toString());
    }

    private String newKey() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String error(String error) {
        JsonObject out = new JsonObject();
        out.addProperty("error", error);
        out.addProperty("timestamp", java.time.Instant.now().toString());
        return out.toString();
    }

    private static JsonObject object(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() && !element.getAsString().isBlank()
            ? element.getAsString() : null;
    }
}

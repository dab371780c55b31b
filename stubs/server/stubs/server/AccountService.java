/*
 * Stand-in: the account server that authy (com.obdator.authy) and the app's account calls use, on the production
 * hosts oauth2.central.example (sign-in) and account.central.example (account), with the accounts of
 * stubs/data/accounts.tsv.
 *  - Sign-in (a plain OAuth 2.0 PKCE stand-in that lets the code run):
 *    GET /v1/authorize is the sign-in page (a form); POST /v1/authorize with the account's e-mail and password
 *    redirects to the app's redirect_uri (wsam://com.obdator.authy.authorization.receiver) with a one-time code,
 *    client_id, device_id and the state passed back. A request without code_challenge (S256) is sent back with
 *    error=invalid_request.
 *    POST /v1/token (JSON, grant_type authorization_code) exchanges a code once, when client_id, device_id and
 *    redirect_uri are the code's and SHA-256 of code_verifier is its challenge; the tokens last the account's
 *    token lifetime. POST /v1/refresh (JSON, grant_type refresh_token) renews them for a current refresh token
 *    (which is then replaced). Anything else is refused with 400 {"error":"invalid_grant"}.
 *  - The keycode list, POST .../keycodes with {"access_token"}: the account's keycodes of the data file, with
 *    their end dates (is_active while the end date is ahead).
 *  - Licence calls, which a licence-server stand-in always refuses in a well-formed answer: POST /v4/subscription
 *    answers 200 with the keycode Expired (no days, no features); GET /v1/upgrade answers 403 upgrade_refused;
 *    POST .../activation answers 422 activation_refused; POST .../vpnauth (VPN credentials for a keycode) answers 403
 *    vpnauth_refused.
 * The account calls need a current access token (401 invalid_token without one). The integrity calls
 * (integritynonce, verifyintegrityresponse) are IntegrityVerdict's.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountService implements StubServer.Service {
    public static final String OAUTH = "oauth2.central.example";
    public static final String ACCOUNT = "account.central.example";

    /** How long a code from the sign-in page can be exchanged. */
    private static final long CODE_LIFETIME_SECONDS = 600;
    private static final String PAGE = "<html><body><h1>Sign in</h1>%s<form method=\"post\" action=\"/v1/authorize\">"
        + "%s<input name=\"email\" type=\"email\"><input name=\"password\" type=\"password\">"
        + "<button type=\"submit\">Sign in</button></form></body></html>";

    private record Keycode(String keycode, String category, String categoryName, LocalDate end, int devices) {}

    private record Account(String email, String password, long tokenLifetime, List<Keycode> keycodes) {}

    private record Grant(Account account, String clientId, String deviceId, String redirectUri, String challenge,
                         long issued) {}

    /** expires: epoch milliseconds. */
    private record Session(Account account, String clientId, String deviceId, long expires) {}

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    private final Map<String, Session> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Session> refreshTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final IntegrityVerdict integrity = new IntegrityVerdict();

    public AccountService() {
        for (String line : StubServer.data("accounts.tsv").split("\n")) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            List<Keycode> keycodes = new ArrayList<>();
            for (String k : f[3].split("\\|")) {
                String[] p = k.split(",");
                keycodes.add(new Keycode(p[0], p[1], p[2], LocalDate.parse(p[3]), Integer.parseInt(p[4])));
            }
            accounts.put(f[0].toLowerCase(), new Account(f[0], f[1], Long.parseLong(f[2]), keycodes));
        }
    }

    @Override
    public List<String> hosts() {
        return List.of(OAUTH, ACCOUNT);
    }

    @Override
    public void handle(StubServer.Request request) throws IOException {
        String call = request.host + " " + request.method + " " + request.path;
        if (call.equals(OAUTH + " GET /v1/authorize")) {
            authorize(request, request.query, null);
        } else if (call.equals(OAUTH + " POST /v1/authorize")) {
            signIn(request);
        } else if (call.equals(OAUTH + " POST /v1/token")) {
            token(request);
        } else if (call.equals(OAUTH + " POST /v1/refresh")) {
            refresh(request);
        } else if (!request.host.equals(ACCOUNT)) {
            notFound(request);
        } else if (integrity.handle(request)) {
            return;
        } else if (call.equals(ACCOUNT + " POST /v4/subscription")) {
            Session session = bearer(request);
            if (session != null) request.json(200, expiredSubscription(session.account()).toString());
        } else if (call.equals(ACCOUNT + " GET /v1/upgrade")) {
            if (bearer(request) != null) request.json(403, error("upgrade_refused", "This account cannot be upgraded here"));
        } else if (request.method.equals("POST") && request.path.endsWith("/keycodes")) {
            JsonObject body = object(request.body);
            Session session = body == null ? null : session(text(body, "access_token"));
            if (session == null) request.json(401, error("invalid_token", "No current access token"));
            else request.json(200, keycodes(session.account()).toString());
        } else if (request.method.equals("POST") && request.path.endsWith("/activation")) {
            if (bearer(request) != null) request.json(422, error("activation_refused", "The keycode cannot be activated"));
        } else if (request.method.equals("POST") && request.path.endsWith("/vpnauth")) {
            if (bearer(request) != null) request.json(403, error("vpnauth_refused", "No VPN credentials for this keycode"));
        } else {
            notFound(request);
        }
    }

    // region sign-in

    /** The sign-in page for a well-formed authorization request; a bad one goes back to the app with an error. */
    private void authorize(StubServer.Request request, Map<String, String> params, String message) throws IOException {
        String redirectUri = params.get("redirect_uri");
        if (blank(redirectUri) || blank(params.get("client_id")) || blank(params.get("device_id"))) {
            request.respond(400, "text/plain", "client_id, device_id and redirect_uri are required");
            return;
        }
        if (!"code".equals(params.get("response_type")) || !"S256".equals(params.get("code_challenge_method"))
            || blank(params.get("code_challenge"))) {
            request.redirect(redirectUri + "?error=invalid_request"
                + "&error_description=" + encode("response_type code with an S256 code_challenge is required")
                + (params.containsKey("state") ? "&state=" + encode(params.get("state")) : ""));
            return;
        }
        StringBuilder hidden = new StringBuilder();
        params.forEach((name, value) -> {
            if (!name.equals("email") && !name.equals("password")) {
                hidden.append("<input type=\"hidden\" name=\"").append(html(name)).append("\" value=\"")
                    .append(html(value)).append("\">");
            }
        });
        request.respond(200, "text/html; charset=utf-8",
            String.format(PAGE, message == null ? "" : "<p>" + html(message) + "</p>", hidden));
    }

    private void signIn(StubServer.Request request) throws IOException {
        Map<String, String> form = request.form();
        Account account = accounts.get(String.valueOf(form.get("email")).toLowerCase());
        if (account == null || !account.password().equals(form.get("password"))) {
            authorize(request, form, "Wrong e-mail or password");
            return;
        }
        if (blank(form.get("code_challenge")) || !"S256".equals(form.get("code_challenge_method"))) {
            authorize(request, form, null);
            return;
        }
        String code = newToken();
        codes.put(code, new Grant(account, form.get("client_id"), form.get("device_id"), form.get("redirect_uri"),
            form.get("code_challenge"), now()));
        request.redirect(form.get("redirect_uri") + "?code=" + code
            + "&client_id=" + encode(form.get("client_id")) + "&device_id=" + encode(form.get("device_id"))
            + (form.containsKey("state") ? "&state=" + encode(form.get("state")) : ""));
    }

    private void token(StubServer.Request request) throws IOException {
        JsonObject body = object(request.body);
        Grant grant = body == null ? null : codes.remove(String.valueOf(text(body, "code")));
        if (body == null || !"authorization_code".equals(text(body, "grant_type"))) {
            request.json(400, error("invalid_request", "A JSON authorization_code grant is required"));
        } else if (grant == null || now() - grant.issued() > CODE_LIFETIME_SECONDS) {
            request.json(400, error("invalid_grant", "The code is unknown, used or expired"));
        } else if (!grant.clientId().equals(text(body, "client_id")) || !grant.deviceId().equals(text(body, "device_id"))
            || !grant.redirectUri().equals(text(body, "redirect_uri"))) {
            request.json(400, error("invalid_grant", "The code was issued to another client, device or redirect"));
        } else if (!grant.challenge().equals(s256(text(body, "code_verifier")))) {
            request.json(400, error("invalid_grant", "The code_verifier does not match the code_challenge"));
        } else {
            request.json(200, tokens(grant.account(), grant.clientId(), grant.deviceId()).toString());
        }
    }

    private void refresh(StubServer.Request request) throws IOException {
        JsonObject body = object(request.body);
        if (body == null || !"refresh_token".equals(text(body, "grant_type"))) {
            request.json(400, error("invalid_request", "A JSON refresh_token grant is required"));
            return;
        }
        Session session = refreshTokens.get(String.valueOf(text(body, "refresh_token")));
        if (session == null || !session.clientId().equals(text(body, "client_id"))
            || !session.deviceId().equals(text(body, "device_id"))) {
            request.json(400, error("invalid_grant", "The refresh token is unknown or was issued to another client"));
            return;
        }
        refreshTokens.remove(text(body, "refresh_token"));
        request.json(200, tokens(session.account(), session.clientId(), session.deviceId()).toString());
    }

    private JsonObject tokens(Account account, String clientId, String deviceId) {
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, new Session(account, clientId, deviceId,
            System.currentTimeMillis() + account.tokenLifetime() * 1000));
        refreshTokens.put(refresh, new Session(account, clientId, deviceId, Long.MAX_VALUE));
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("expires_in", account.tokenLifetime());
        out.addProperty("token_type", "Bearer");
        out.addProperty("refresh_token", refresh);
        return out;
    }

    // endregion

    // region account

    /** The session of the request's "Authorization: Bearer" token; answers 401 and gives null without one. */
    private Session bearer(StubServer.Request request) throws IOException {
        String header = request.header("Authorization");
        String token = header == null ? null : header.replaceFirst("^(?i)bearer\\s+", "").trim();
        Session session = session(token);
        if (session == null) request.json(401, error("invalid_token", "No current access token"));
        return session;
    }

    /** The e-mail of the account whose current access token an "Authorization: Bearer" value carries, or null. */
    public String accountOf(String authorization) {
        Session session = session(authorization == null ? null : authorization.replaceFirst("^(?i)bearer\\s+", "").trim());
        return session == null ? null : session.account().email().toLowerCase();
    }

    private Session session(String accessToken) {
        Session session = accessToken == null ? null : accessTokens.get(accessToken);
        return session != null && session.expires() > System.currentTimeMillis() ? session : null;
    }

    /** The licence answer: the account's keycode is expired, so no days and no features. */
    private JsonObject expiredSubscription(Account account) {
        Keycode keycode = account.keycodes().get(0);
        JsonObject out = new JsonObject();
        out.addProperty("keycodeStatus", "Expired");
        out.addProperty("exp", Math.min(now(), keycode.end().atStartOfDay().toEpochSecond(ZoneOffset.UTC)));
        out.addProperty("keycode", keycode.keycode());
        out.add("features", new JsonArray());
        out.addProperty("category", keycode.category());
        out.addProperty("categoryName", keycode.categoryName());
        out.addProperty("deviceStatus", "Active");
        return out;
    }

    private JsonArray keycodes(Account account) {
        JsonArray out = new JsonArray();
        for (Keycode k : account.keycodes()) {
            JsonObject item = new JsonObject();
            item.addProperty("keycode", k.keycode());
            item.addProperty("start_date", k.end().minusYears(1) + "T00:00:00Z");
            item.addProperty("end_date", k.end() + "T23:59:59Z");
            item.addProperty("devices_allowed", k.devices());
            item.addProperty("license_category", k.category());
            item.addProperty("license_category_name", k.categoryName());
            item.addProperty("license_modules", "");
            item.addProperty("description", k.categoryName());
            item.addProperty("is_active", !k.end().isBefore(LocalDate.now(ZoneOffset.UTC)));
            out.add(item);
        }
        return out;
    }

    // endregion

    private static void notFound(StubServer.Request request) throws IOException {
        request.json(404, error("not_found", request.method + " " + request.path));
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** PKCE S256: base64url (unpadded) of SHA-256 of the verifier's text. */
    private static String s256(String verifier) {
        if (verifier == null) return null;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean blank(String value) {
        return value == null || value.isBlank();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String html(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String error(String error, String description) {
        JsonObject out = new JsonObject();
        out.addProperty("error", error);
        out.addProperty("error_description", description);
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
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }
}

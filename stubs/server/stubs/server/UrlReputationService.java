/*
 * Stand-in: the BCTI URL reputation service that fullthrottle (com.obdator.fullthrottle) asks, on the host the
 * app's code names (BCTIRequest's BTCI_HOST, read from the app's class so that it is written in one place), with
 * the domains and categories of stubs/data/url-reputation.tsv.
 *  - POST /1.0/url (JSON {oemId, deviceId, uid, queries ["getInfo"], urls [...]}): for each url, its getinfo: the
 *    reputation score and category ids of the data file's line for its host or a parent domain; an unknown domain
 *    is good (score 81, no category). {"status":200,"type":"url","results":[{url, queries:{getinfo:{...}}}]}.
 *  - GET .../getcatlist: the category list, {"status":200,"type":"getcatlist","results":[{"url":"",
 *    "queries":{"getcatlist":{"cats":[{catid, catname}]}}}]}.
 * A body that is no lookup (no oemId, deviceId, uid or urls) gets 400 with {"status":400,"errormsg":...}.
 * The app's bulk lookup of the links found in messages, on bctireputation.central.example (IServiceConfig's
 * bulkUrlApiHost in production), answers from the same data file:
 *  - POST /Reputation (JSON {urls [...]}, header "Authorization: Bearer <the app's access token>"): for each url its
 *    getinfo as above, {"status":200,"results":[{url, queries:{getinfo:{reputation, cats}}}]}; 401 without a bearer
 *    token, 400 without urls.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class UrlReputationService implements StubServer.Service {
    /** The score of a domain that the data file does not list: good. */
    static final int UNKNOWN_SCORE = 81;

    private record Verdict(int score, int[] categories) {}

    private final String host = appHost();
    private final Map<String, Verdict> domains = new LinkedHashMap<>();
    private final Map<Integer, String> categories = new LinkedHashMap<>();

    public UrlReputationService() {
        for (String line : StubServer.data("url-reputation.tsv").split("\n")) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            if (f[0].equals("domain")) {
                int[] cats = f.length > 3 && !f[3].isBlank()
                    ? java.util.Arrays.stream(f[3].split(",")).mapToInt(Integer::parseInt).toArray() : new int[0];
                domains.put(f[1].toLowerCase(Locale.ROOT), new Verdict(Integer.parseInt(f[2]), cats));
            } else if (f[0].equals("category")) {
                categories.put(Integer.parseInt(f[1]), f[2]);
            }
        }
    }

    /** The bulk lookup's host (IServiceConfig.bulkUrlApiHost() in production). */
    public static final String BULK = "bctireputation.central.example";

    @Override
    public List<String> hosts() {
        return List.of(host, BULK);
    }

    @Override
    public void handle(StubServer.Request request) throws IOException {
        if (request.host.equals(BULK)) {
            bulk(request);
        } else if (request.method.equals("POST") && request.path.equals("/1.0/url")) {
            JsonObject body = object(request.body);
            JsonArray urls = body == null ? null : array(body, "urls");
            if (urls == null || urls.isEmpty() || !has(body, "oemId") || !has(body, "deviceId") || !has(body, "uid")) {
                request.json(400, "{\"status\":400,\"errormsg\":\"oemId, deviceId, uid and urls are required\"}");
                return;
            }
            JsonArray results = new JsonArray();
            for (JsonElement url : urls) results.add(lookUp(url.getAsString()));
            request.json(200, answer("url", results).toString());
        } else if (request.method.equals("GET") && request.path.endsWith("/getcatlist")) {
            JsonArray cats = new JsonArray();
            categories.forEach((id, name) -> {
                JsonObject cat = new JsonObject();
                cat.addProperty("catid", id);
                cat.addProperty("catname", name);
                cats.add(cat);
            });
            JsonObject list = new JsonObject();
            list.add("cats", cats);
            JsonObject queries = new JsonObject();
            queries.add("getcatlist", list);
            JsonObject result = new JsonObject();
            result.addProperty("url", "");
            result.add("queries", queries);
            JsonArray results = new JsonArray();
            results.add(result);
            request.json(200, answer("getcatlist", results).toString());
        } else {
            request.json(404, "{\"status\":404,\"errormsg\":\"" + request.method + " " + request.path + "\"}");
        }
    }

    private void bulk(StubServer.Request request) throws IOException {
        if (!request.method.equals("POST") || !request.path.equals("/Reputation")) {
            request.json(404, "{\"status\":404,\"errormsg\":\"" + request.method + " " + request.path + "\"}");
            return;
        }
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.matches("(?i)bearer\\s+\\S+")) {
            request.json(401, "{\"status\":401,\"errormsg\":\"a bearer token is required\"}");
            return;
        }
        JsonObject body = object(request.body);
        JsonArray urls = body == null ? null : array(body, "urls");
        if (urls == null || urls.isEmpty()) {
            request.json(400, "{\"status\":400,\"errormsg\":\"urls are required\"}");
            return;
        }
        JsonArray results = new JsonArray();
        for (JsonElement url : urls) results.add(lookUp(url.getAsString()));
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.add("results", results);
        request.json(200, out.toString());
    }

    private JsonObject lookUp(String url) {
        Verdict verdict = verdict(hostOf(url));
        JsonArray cats = new JsonArray();
        for (int id : verdict.categories()) {
            JsonObject cat = new JsonObject();
            cat.addProperty("catid", id);
            cats.add(cat);
        }
        JsonObject info = new JsonObject();
        info.addProperty("reputation", verdict.score());
        info.add("cats", cats);
        JsonObject queries = new JsonObject();
        queries.add("getinfo", info);
        JsonObject result = new JsonObject();
        result.addProperty("url", url);
        result.add("queries", queries);
        return result;
    }

    /** The line of the host or of its nearest listed parent domain. */
    private Verdict verdict(String host) {
        for (String name = host; name != null && !name.isEmpty(); ) {
            Verdict verdict = domains.get(name);
            if (verdict != null) return verdict;
            int dot = name.indexOf('.');
            name = dot < 0 ? null : name.substring(dot + 1);
        }
        return new Verdict(UNKNOWN_SCORE, new int[0]);
    }

    private static String hostOf(String url) {
        String withScheme = url.contains("://") ? url : "http://" + url;
        try {
            String host = URI.create(withScheme.replace(" ", "%20")).getHost();
            return host == null ? "" : host.toLowerCase(Locale.ROOT);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static JsonObject answer(String type, JsonArray results) {
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("type", type);
        out.add("results", results);
        return out;
    }

    /** The lookup host as the app's code names it. */
    private static String appHost() {
        try {
            Field field = Class.forName("com.obdator.fullthrottle.bcti.internal.BCTIRequest").getDeclaredField("BTCI_HOST");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the app's BCTI request class is not on the class path", e);
        }
    }

    private static boolean has(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() && !element.getAsString().isBlank();
    }

    private static JsonObject object(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }
}

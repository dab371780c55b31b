/*
 * Stand-in: the AXIS cloud services that sideshow's JAG client (com.obdator.sideshow.jag.JAG) calls, on their
 * production hosts ar20-prod-<service>.api.sample-gateway.example, API version /v1:
 *  - licensing POST /v1/auth: the API-key licence check. It is a licence server, so it always refuses, in a
 *    well-formed answer: 458 (invalid key) for an auth request, 400 for a body that is none.
 *  - adhashout POST /v1/Determine: one determination for each hash set (and each bare SHA1) of the request, from
 *    stubs/data/axis-hashes.tsv: the determination, spy category and spy id of the line that has its sha1, sha256
 *    or md5; G (good) for a well-formed hash set that no line has; U (undetermined) for one without a valid sha1
 *    (these two with spy id 0).
 *  - reqs POST /v1/reqs: for each hash set that the data file does not know, a req for its APK metadata, until
 *    that metadata has been uploaded; no reqs otherwise.
 *  - adsubmit POST /v1/reqData: takes the uploaded data of a req (Base64) and marks that req fulfilled.
 * Every call but the licence check needs a token in the Authorization header (401 without one).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AxisService implements StubServer.Service {
    private static final String GATEWAY = ".api.sample-gateway.example";
    public static final String LICENSING = "ar20-prod-licensing" + GATEWAY;
    public static final String HASHOUT = "ar20-prod-adhashout" + GATEWAY;
    public static final String REQS = "ar20-prod-reqs" + GATEWAY;
    public static final String ADSUBMIT = "ar20-prod-adsubmit" + GATEWAY;

    static final String REQ_APKMETADATA = "apkmetadata";

    /** The lines of the data file: sha1, sha256, md5, determination, spy category, spy id, name. */
    private final List<String[]> known = new ArrayList<>();
    /** The reqs whose data was uploaded, as "sha1/req". */
    private final Set<String> uploaded = ConcurrentHashMap.newKeySet();

    public AxisService() {
        for (String line : StubServer.data("axis-hashes.tsv").split("\n")) {
            if (line.isBlank() || line.startsWith("#")) continue;
            known.add(line.split("\t"));
        }
    }

    @Override
    public List<String> hosts() {
        return List.of(LICENSING, HASHOUT, REQS, ADSUBMIT);
    }

    @Override
    public void handle(StubServer.Request request) throws IOException {
        String call = request.host + " " + request.method + " " + request.path;
        if (call.equals(LICENSING + " POST /v1/auth")) {
            JsonObject body = object(request.body);
            if (body == null || !body.has("apikey")) {
                request.json(400, "{\"error\":\"invalid_request\",\"message\":\"no auth request\"}");
            } else {
                request.json(458, "{\"error\":\"invalid_key\",\"message\":\"The API key is not valid\"}");
            }
            return;
        }
        String token = request.header("Authorization");
        if (token == null || token.isBlank()) {
            request.json(401, "{\"error\":\"unauthorized\",\"message\":\"no token\"}");
            return;
        }
        JsonObject body = object(request.body);
        if (body == null) {
            request.json(400, "{\"error\":\"invalid_request\",\"message\":\"the body is no JSON object\"}");
        } else if (call.equals(HASHOUT + " POST /v1/Determine")) {
            request.json(200, determine(body).toString());
        } else if (call.equals(REQS + " POST /v1/reqs")) {
            request.json(200, reqs(body).toString());
        } else if (call.equals(ADSUBMIT + " POST /v1/reqData")) {
            if (!submit(body)) {
                request.json(400, "{\"error\":\"invalid_request\",\"message\":\"sha1, req and Base64 filedata needed\"}");
            } else {
                request.respond(200, "application/json", "");
            }
        } else {
            request.json(404, "{\"error\":\"not_found\",\"message\":\"" + request.method + " " + request.path + "\"}");
        }
    }

    private JsonArray determine(JsonObject body) {
        JsonArray answer = new JsonArray();
        for (JsonElement sha1 : array(body, "SHA1s")) {
            answer.add(determination(null, sha1.getAsString(), null));
        }
        for (JsonElement element : array(body, "hashsets")) {
            JsonObject set = element.getAsJsonObject();
            answer.add(determination(text(set, "md5"), text(set, "sha1"), text(set, "sha256")));
        }
        return answer;
    }

    private JsonObject determination(String md5, String sha1, String sha256) {
        JsonObject out = new JsonObject();
        out.addProperty("sha1", sha1);
        out.addProperty("kind", "apk");
        String[] line = lookUp(md5, sha1, sha256);
        if (line != null) {
            out.addProperty("determination", line[3]);
            out.addProperty("spycategory", line[4]);
            out.addProperty("spyid", Integer.parseInt(line[5]));
        } else {
            out.addProperty("determination", isHex(sha1, 40) ? "G" : "U");
            out.addProperty("spyid", 0);
        }
        return out;
    }

    private JsonArray reqs(JsonObject body) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : array(body, "hashsets")) {
            JsonObject set = element.getAsJsonObject();
            String sha1 = text(set, "sha1");
            if (!isHex(sha1, 40) || lookUp(text(set, "md5"), sha1, text(set, "sha256")) != null) continue;
            sha1 = sha1.toLowerCase(Locale.ROOT);
            if (uploaded.contains(sha1 + "/" + REQ_APKMETADATA)) continue;
            JsonObject req = new JsonObject();
            req.addProperty("req_id", sha1.substring(0, 10));
            req.addProperty("req", REQ_APKMETADATA);
            req.addProperty("sha1", sha1);
            req.addProperty("type_id", 1);
            req.addProperty("part", 0);
            req.addProperty("fulfilled", false);
            answer.add(req);
        }
        return answer;
    }

    private boolean submit(JsonObject body) {
        String sha1 = text(body, "sha1");
        String req = text(body, "req");
        String data = text(body, "filedata");
        if (!isHex(sha1, 40) || req == null || data == null) return false;
        try {
            Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return false;
        }
        uploaded.add(sha1.toLowerCase(Locale.ROOT) + "/" + req);
        return true;
    }

    /** The data file's line that has one of these hashes, or null. */
    String[] lookUp(String md5, String sha1, String sha256) {
        for (String[] line : known) {
            if (line[0].equalsIgnoreCase(sha1) || line[1].equalsIgnoreCase(sha256) || line[2].equalsIgnoreCase(md5)) {
                return line;
            }
        }
        return null;
    }

    private static boolean isHex(String value, int length) {
        return value != null && value.length() == length && value.chars().allMatch(c -> Character.digit(c, 16) >= 0);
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
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }
}

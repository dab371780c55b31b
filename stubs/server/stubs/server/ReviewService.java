/*
 * Stand-in: the re-review (redetermination) service that the AV SDK asks to look at a detection again
 * (com.obdator.sdk.internal.network.Api.postReviewRequestAsync, POST https://review.service.example/).
 * It takes {device_id, sha256} with a Bearer token (401 without one, 400 without both fields) and answers
 * {error, message, sha256, determination, timestamp}: the review is queued and the file's current determination
 * is the one the AXIS stand-in gives it (stubs/data/axis-hashes.tsv: the line with that sha256, else G).
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.Instant;
import java.util.List;

public final class ReviewService implements StubServer.Service {
    public static final String HOST = "review.service.example";

    private final AxisService axis = new AxisService();

    @Override
    public List<String> hosts() {
        return List.of(HOST);
    }

    @Override
    public void handle(StubServer.Request request) throws IOException {
        if (!request.method.equals("POST") || !request.path.equals("/")) {
            request.json(404, answer(404, "not found: " + request.method + " " + request.path, "", "U"));
            return;
        }
        String token = request.header("Authorization");
        if (token == null || !token.startsWith("Bearer ") || token.substring(7).isBlank()) {
            request.json(401, answer(401, "no token", "", "U"));
            return;
        }
        JsonObject body;
        try {
            JsonElement element = JsonParser.parseString(request.body);
            body = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        String sha256 = body.has("sha256") ? body.get("sha256").getAsString() : "";
        if (!body.has("device_id") || sha256.isBlank()) {
            request.json(400, answer(400, "device_id and sha256 needed", sha256, "U"));
            return;
        }
        String[] line = axis.lookUp(null, null, sha256);
        request.json(200, answer(0, "Review requested", sha256, line == null ? "G" : line[3]));
    }

    private static String answer(int error, String message, String sha256, String determination) {
        JsonObject out = new JsonObject();
        out.addProperty("error", error);
        out.addProperty("message", message);
        out.addProperty("sha256", sha256);
        out.addProperty("determination", determination);
        out.addProperty("timestamp", Instant.now().toString());
        return out.toString();
    }
}

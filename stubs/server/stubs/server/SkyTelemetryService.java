/*
 * Stand-in: the licence telemetry service (POST /SkyNet/auth on sn.threat-lookup.example) that SkyEvent tells of an
 * app or OS update. A plain stand-in: it reads the report (Base64 of the JSON AuthRequest) and accepts it; a body it
 * cannot read gets 400, any other call 404.
 */
package stubs.server;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

public final class SkyTelemetryService implements StubServer.Service {
    @Override
    public List<String> hosts() {
        return List.of("sn.threat-lookup.example");
    }

    @Override
    public void handle(StubServer.Request request) throws IOException {
        if (!request.method.equals("POST") || !request.path.equals("/SkyNet/auth")) {
            request.json(404, "{}");
            return;
        }
        try {
            JsonParser.parseString(new String(Base64.getDecoder().decode(request.body.trim()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        } catch (RuntimeException unreadable) {
            request.json(400, "{}");
            return;
        }
        request.json(200, "{}");
    }
}

/*
 * Stand-in: the local server that plays the app's outside services (account/OAuth, cloud verdicts, URL reputation,
 * breach monitor, VPN API, ...) for runs and tests. It listens on 127.0.0.1 only; the app reaches it through the one
 * setting com.obdator.internal.platform.ServiceRedirect.PROPERTY (requests arrive as /<original host>/<path>).
 * Each service is a Service registered for the hosts it plays; its answers are computed from the request and from
 * the data files in stubs/data.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One outside service: answers the requests for its hosts. */
    public interface Service {
        /** The host names (as the app's code writes them) that this service plays. */
        List<String> hosts();

        void handle(Request request) throws IOException;
    }

    /** A request, with the original host taken off the path, and its answer. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final String body;
        /** The server that took the request: a service sends its mail through it. */
        public final StubServer server;
        private final HttpExchange exchange;

        Request(StubServer server, HttpExchange exchange, String host, String path) throws IOException {
            this.server = server;
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.host = host;
            this.path = path;
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            this.headers = exchange.getRequestHeaders();
            try (InputStream in = exchange.getRequestBody()) {
                this.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        public String header(String name) {
            List<String> values = exchange.getRequestHeaders().get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The body read as an HTML form (application/x-www-form-urlencoded). */
        public Map<String, String> form() {
            return parseForm(body);
        }

        public void respond(int status, String contentType, String text) throws IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        public void json(int status, String json) throws IOException {
            respond(status, "application/json; charset=utf-8", json);
        }

        public void redirect(String location) throws IOException {
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        }
    }

    private final HttpServer server;
    private final Map<String, Service> byHost = new ConcurrentHashMap<>();
    private final List<String> outbox = Collections.synchronizedList(new ArrayList<>());

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 with a free port (or the given one), with the given services. */
    public static StubServer start(int port, Service... services) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(http);
        for (Service service : services) stub.add(service);
        http.createContext("/", stub::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return stub;
    }

    /** Starts the server with every stand-in service: what the program's start and the tests use. */
    public static StubServer startAll(int port) throws IOException {
        return start(port,
                new AxisService(),
                new ReviewService(),
                new BreachService(new AccountService()),
                new UrlReputationService(),
                new SkyTelemetryService(),
                new VpnApiStub());
    }

    public void add(Service service) {
        for (String host : service.hosts()) byHost.put(host, service);
    }

    /** The base URL to put in the app's setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the services sent "by mail" (one-time codes and such), newest last: runs and tests read them here. */
    public List<String> outbox() {
        return outbox;
    }

    public void send(String message) {
        outbox.add(message);
        System.out.println("[stub outbox] " + message);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String raw = exchange.getRequestURI().getRawPath();
            int slash = raw.indexOf('/', 1);
            String host = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
            String path = slash < 0 ? "/" : URLDecoder.decode(raw.substring(slash), StandardCharsets.UTF_8);
            Service service = byHost.get(host);
            Request request = new Request(this, exchange, host, path);
            if (service == null) {
                request.json(404, "{\"error\":\"no stand-in plays " + host + "\"}");
            } else {
                service.handle(request);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            byte[] bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            exchange.getResponseBody().write(bytes);
        } finally {
            exchange.close();
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** A data file of stubs/data, as text. */
    public static String data(String name) {
        Path dir = Path.of(System.getProperty("stubs.data", "stubs/data"));
        try {
            return Files.readString(dir.resolve(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backends: the residents' portal REST API (OData and old clients), its OAuth token
 * endpoint, and the smart-home cloud API with its OAuth. One JDK HttpServer on this machine, with in-memory
 * state seeded from stubs/server/seed.json; each area's routes class registers the endpoints that the app calls.
 */
public final class StubServer {
    public interface Handler { Reply handle(Call call) throws Exception; }

    /** One request: method, path, decoded query and form fields, headers, body and the path pattern's groups. */
    public static final class Call {
        public final String method, path, body;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final HttpExchange exchange;
        Matcher match;

        Call(HttpExchange exchange, String body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath();
            this.body = body;
            parseForm(exchange.getRequestURI().getRawQuery(), query);
        }

        public String group(int i) { return decode(match.group(i)); }
        public String header(String name) { return exchange.getRequestHeaders().getFirst(name); }
        public JsonElement json() { return JsonParser.parseString(body.isEmpty() ? "null" : body); }
        public JsonObject jsonObject() { return json().getAsJsonObject(); }
        public Map<String, String> form() { Map<String, String> f = new LinkedHashMap<>(); parseForm(body, f); return f; }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) { this.status = status; this.contentType = contentType; this.body = body; }
        public static Reply json(int status, Object value) {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            return new Reply(status, "application/json", text.getBytes(StandardCharsets.UTF_8));
        }
        public static Reply json(Object value) { return json(200, value); }
        public static Reply status(int status) { return new Reply(status, "text/plain", new byte[0]); }
    }

    private static final class Route {
        final String method; final Pattern pattern; final Handler handler;
        Route(String method, Pattern pattern, Handler handler) { this.method = method; this.pattern = pattern; this.handler = handler; }
    }

    public static final Gson GSON = new Gson();
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    /** The in-memory state: one JSON array of records per collection name. */
    public final JsonObject db;
    private long nextId = 1000;

    private StubServer(int port, JsonObject seed) throws IOException {
        db = seed;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        // Each area's routes register here.
        LoginRoutes.register(this);
        HomeRoutes.register(this);
        RequestRoutes.register(this);
        ProfileRoutes.register(this);
        PortalRoutes.register(this);
        ContactsRoutes.register(this);
        BulletinRoutes.register(this);
        ServicesRoutes.register(this);
        CalendarRoutes.register(this);
        InstructionRoutes.register(this);
        CloudRoutes.register(this);
    }

    /**
     * Starts on the given port (0: a free one), seeded from the JSON files in stubs/server/seed (or the folder that
     * -Dstub.seed names): each file maps collection names to arrays of records, and the files' arrays are joined.
     */
    public static StubServer start(int port) throws IOException {
        JsonObject seed = new JsonObject();
        File[] files = new File(System.getProperty("stub.seed", "stubs/server/seed")).listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
                    if (!seed.has(entry.getKey())) seed.add(entry.getKey(), new JsonArray());
                    seed.getAsJsonArray(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
                }
            }
        }
        StubServer server = new StubServer(port, seed);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in server on " + server.url());
    }

    public void stop() { http.stop(0); }

    /** This server's base address, ending in a slash. */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** Registers a handler for a method and a path pattern (a regular expression over the raw path, groups for parameters). */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    /** The records of a collection, created empty when the seed has none. */
    public synchronized JsonArray collection(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first record of a collection whose field equals the value, or null. */
    public synchronized JsonObject find(String collection, String field, String value) {
        for (JsonElement e : collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    public synchronized long newId() { return ++nextId; }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            Call call = new Call(exchange, new String(buffer.toByteArray(), StandardCharsets.UTF_8));
            reply = Reply.status(404);
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(call.path);
                if (route.method.equals(call.method) && m.matches()) {
                    call.match = m;
                    synchronized (this) { reply = route.handler.handle(call); }
                    break;
                }
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(reply.body); }
    }

    static String decode(String s) {
        try { return s == null ? null : URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(decode(pair), "");
            else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }
}

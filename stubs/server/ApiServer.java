// Stand-in for the app's API server ("Up" service), which can't be had here. Started by the
// launcher/tests on 127.0.0.1; answers the UpService endpoints from an in-memory Store.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Routing table "METHOD /path" -> Handler; JSON envelope {code, message, info}; GET /img/NAME.png draws an image. */
public final class ApiServer {

    /** One endpoint: returns the envelope's info (any Gson-serialisable object, or null). */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by handlers for an answer with a non-zero code (sent with HTTP 200, as the app expects). */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A handler's answer sent as it is, without the JSON envelope (e.g. an HTML page). */
    public static final class Raw {
        public final String contentType;
        public final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static final int OK = 0, FAILED = -1, NO_LOGIN = -201;
    static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Store store;
    private HttpServer http;

    private ApiServer(Store store) {
        this.store = store;
    }

    /** Loads the data file (system property server.data) and listens on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(Store.load(new File(System.getProperty("server.data", "stubs/server/data.json"))));
            Endpoints.register(s);
            ShellEndpoints.register(s);
            FeedEndpoints.register(s);
            ContentEndpoints.register(s);
            GameEndpoints.register(s);
            AccountEndpoints.register(s);
            ImEndpoints.register(s);
            SettingEndpoints.register(s);
            SdkEndpoints.register(s);
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.http.createContext("/", s::serve);
            // each exchange on its own thread: a client that connects and is slow to send must not hold up the others
            s.http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** Registers (or replaces) one endpoint, e.g. route("GET", "/api/app/config/start", handler). */
    public void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            if ("GET".equals(method) && path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", images.computeIfAbsent(path, ApiServer::png));
                return;
            }
            Handler h = routes.get(method + " " + path);
            // a route ending in "/*" takes the paths below it (path parameters, read by the handler)
            for (int cut = path.lastIndexOf('/'); h == null && cut > 0; cut = path.lastIndexOf('/', cut - 1)) {
                h = routes.get(method + " " + path.substring(0, cut) + "/*");
            }
            if (h == null) {
                boolean known = routes.keySet().stream().anyMatch(k -> k.endsWith(" " + path));
                send(ex, known ? 405 : 404, "text/plain", (known ? "Method Not Allowed" : "Not Found").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(ex, store);
            JsonObject env = new JsonObject();
            try {
                Object info;
                synchronized (store) {
                    info = h.handle(r);
                }
                if (info instanceof Raw) {
                    send(ex, 200, ((Raw) info).contentType, ((Raw) info).body);
                    return;
                }
                env.addProperty("code", OK);
                env.addProperty("message", "success");
                if (info != null) {
                    env.add("info", expand(GSON.toJsonTree(info))); // toJsonTree copies, so stored rows stay as they are
                }
            } catch (ApiError e) {
                env.addProperty("code", e.code);
                env.addProperty("message", e.getMessage());
            } catch (IllegalArgumentException e) {
                env.addProperty("code", FAILED);
                env.addProperty("message", "bad request: " + e.getMessage());
            }
            r.setCookies.forEach(c -> ex.getResponseHeaders().add("Set-Cookie", c));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The data file names images "img/NAME.png"; answers carry them as absolute URLs on this server. */
    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(en -> en.setValue(expand(en.getValue())));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, expand(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img/")) {
            return new JsonPrimitive(baseUrl() + e.getAsString());
        }
        return e;
    }

    /** A 64x64 solid-colour PNG (8-bit RGB) whose colour follows the name. */
    static byte[] png(String name) {
        int size = 64, c = name.hashCode();
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + size * 3); // 0 = the row's filter byte
            raw[i] = x == 0 ? 0 : (byte) (64 + ((c >> (8 * ((x - 1) % 3))) & 0x7f));
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}

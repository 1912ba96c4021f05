// Stand-in for the servers the app and its SDKs call (the app's backend and the ad and content
// services; none of them can be reached here): one small HTTP server on loopback, plain JDK.
package com.zenvitec.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes requests by path to handlers. A handler returns a Map or List (sent as JSON), a Raw body,
 * or throws ApiError, which is sent as {"error":{"code","message"}}.
 *
 * Start: StubServer.start(0) returns the base URL (e.g. "http://127.0.0.1:PORT"); set it as the
 * system property "zenvitec.server" for the app. From a shell: java com.zenvitec.stubserver.StubServer
 * [port] [storeDir]. Properties: zenvitec.server.files (data files, default "stubs/server-data"),
 * zenvitec.server.store (folder for accounts and ledger, default a new temp folder).
 */
public class StubServer {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A server error code the client reacts to, with its message. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A non-JSON answer, e.g. an HTML page or an image. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** HTTP status sent with an error envelope; the client reads the code from the body. */
    static final int ERROR_STATUS = 200;

    private static StubServer running;

    public final File files;
    public final Store store;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    public StubServer(int port, File files, File storeDir) throws IOException {
        if (!new File(files, "app_config.json").isFile()) {
            throw new IOException("server data files not found in " + files.getAbsolutePath());
        }
        this.files = files;
        this.store = new Store(storeDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        AppBackend backend = AppBackend.register(this);
        AdServices.register(this);
        AppStore.register(this, backend);
    }

    /** Starts the shared server on the given port (0 = a free one) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (running == null) {
            String storeDir = System.getProperty("zenvitec.server.store");
            File dir = storeDir != null ? new File(storeDir)
                    : Files.createTempDirectory("zenvitec-server").toFile();
            running = new StubServer(port, new File(System.getProperty("zenvitec.server.files",
                    "stubs/server-data")), dir);
            running.http.start();
        }
        return running.baseUrl();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The running server, e.g. for a service that credits the ledger. */
    public static synchronized StubServer get() {
        return running;
    }

    public String baseUrl() {
        InetSocketAddress a = http.getAddress();
        String host = a.getAddress().getHostAddress();
        if (a.getAddress() instanceof Inet6Address) host = "[" + host + "]";
        return "http://" + host + ":" + a.getPort();
    }

    /** Registers a handler for an exact path, or for every path under it when it ends with "*". */
    public void route(String path, Handler handler) {
        if (path.endsWith("*")) {
            prefixes.put(path.substring(0, path.length() - 1), handler);
        } else {
            exact.put(path, handler);
        }
    }

    public String readFile(String name) throws IOException {
        return new String(Files.readAllBytes(new File(files, name).toPath()), StandardCharsets.UTF_8);
    }

    public Map<String, Object> readJson(String name) throws IOException {
        return Json.parseObject(readFile(name));
    }

    private Handler find(String path) {
        Handler h = exact.get(path);
        if (h != null) return h;
        for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
            if (path.startsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex, baseUrl());
            Handler h = find(r.path);
            Object out;
            int status = 200;
            try {
                if (h == null) {
                    status = 404;
                    throw new ApiError(404, "Unknown path " + r.path);
                }
                synchronized (this) {
                    out = h.handle(r);
                }
            } catch (ApiError e) {
                if (status == 200) status = e.code == 403 || e.code == 404 ? e.code : ERROR_STATUS;
                out = error(e.code, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = error(500, "Server error: " + e);
            }
            int code = out instanceof Map && ((Map<?, ?>) out).get("error") instanceof Map
                    ? ((Number) ((Map<?, ?>) ((Map<?, ?>) out).get("error")).get("code")).intValue() : 0;
            System.out.println(r.method + " " + r.path + (code != 0 ? " -> error " + code : ""));
            byte[] body;
            String type;
            if (out instanceof Raw) {
                body = ((Raw) out).body;
                type = ((Raw) out).type;
            } else {
                body = Json.write(out == null ? new LinkedHashMap<>() : out).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            ex.close();
        }
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", code);
        e.put("message", message == null ? "" : message);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", e);
        return m;
    }

    /** One request: method, path, headers, query and form parameters, and a JSON body if sent. */
    public static class Req {
        public final String method;
        public final String path;
        /** Query and form parameters exactly as sent (a null on the phone arrives as "null"). */
        public final Map<String, String> params = new HashMap<>();
        /** The body when it is a JSON object, else null. */
        public Map<String, Object> json;
        /** Base URL as the client addressed this server, for links in answers. */
        public final String base;
        private final HttpExchange ex;

        Req(HttpExchange ex, String ownBase) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = host != null ? "http://" + host : ownBase;
            decode(ex.getRequestURI().getRawQuery());
            String body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json")) {
                try {
                    json = Json.parseObject(body);
                } catch (RuntimeException e) {
                    json = null;
                }
            } else {
                decode(body);
            }
        }

        private void decode(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The parameter, or null when absent, empty or the text "null". */
        public String opt(String key) {
            String v = params.get(key);
            return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
        }

        /** The parameter, or "" when absent. */
        public String val(String key) {
            String v = opt(key);
            return v == null ? "" : v;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1) System.setProperty("zenvitec.server.store", args[1]);
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Server listening at " + base + " (data in " + running.store.dir + ")");
        System.out.println("Point the app at it with -Dzenvitec.server=" + base);
    }
}

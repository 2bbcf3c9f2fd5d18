// Stand-in for the app's API server, in process, for runs and tests here: the HTTP side (JDK HttpServer on 127.0.0.1).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the app's API (GET, parameters in the query string, JSON envelope), the reverse geocoder at
 * /maps/api/geocode/json and an upload target at /oss/KEY (POST or PUT stores the body, GET serves it;
 * GET /oss/avatar/ACCOUNT serves that user's picture).
 * Start: StubServer.start(port) in process (0 = a free port), or main with the port as first argument.
 */
public class StubServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Routes routes;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(int port) throws IOException {
        InputStream seed = StubServer.class.getResourceAsStream("seed.json");
        if (seed == null) {
            throw new IOException("stubserver/seed.json is not on the class path");
        }
        try {
            store = Store.load(seed);
        } finally {
            seed.close();
        }
        routes = new Routes(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The server's state, for tests to read. */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub API server on " + server.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String answer;
            if (path.startsWith("/oss/")) {
                answer = oss(ex, path.substring(5));
                if (answer == null) {
                    return;
                }
            } else if (path.equals("/maps/api/geocode/json")) {
                // Only the latlng parameter reaches the geocoder, so a missing or wrong API key
                // never changes the answer in this stub, unlike the public Google Geocoding API,
                // which rejects a request without a valid key.
                answer = gson.toJson(Geocoder.reverse(query.get("latlng")));
            } else {
                answer = routes.answer(path, query);
            }
            send(ex, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", "1");
            env.put("msg", "server error: " + e);
            send(ex, 200, "application/json", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Stores or serves the bytes under key; null when the answer (the file or a 404) was already sent. */
    private String oss(HttpExchange ex, String key) throws IOException {
        Map<String, Object> env = new LinkedHashMap<>();
        String method = ex.getRequestMethod();
        if (method.equals("POST") || method.equals("PUT")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            if (key.isEmpty()) {
                env.put("code", "1");
                env.put("msg", "missing key after /oss/");
                return gson.toJson(env);
            }
            synchronized (store) {
                store.files.put(key, body.toByteArray());
            }
            env.put("code", "0");
            env.put("msg", "ok");
            env.put("data", key);
            return gson.toJson(env);
        }
        if (key.startsWith("avatar/")) {
            // A user's avatar by account: the file of the user's current picture.
            Store.User user = store.user(key.substring(7));
            key = user == null || user.picture == null ? key : user.picture;
        }
        byte[] data = store.file(key);
        if (data == null) {
            send(ex, 404, "text/plain", ("no file " + key).getBytes(StandardCharsets.UTF_8));
        } else {
            String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
            String type = ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                    : ext.equals("png") || ext.equals("gif") || ext.equals("webp") ? "image/" + ext
                    : "application/octet-stream";
            send(ex, 200, type, data);
        }
        return null;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}

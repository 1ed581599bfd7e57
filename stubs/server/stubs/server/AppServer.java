package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A replacement for the app's own HTTP servers, on 127.0.0.1: it serves the endpoints the app calls,
 * keeps what the app sends (users, sessions, rooms, follows, messages, balances) and answers from it.
 * Recharge and pay answer unpaid. The app is pointed at it by the system property "app.server".
 */
public final class AppServer {
    /** The setting that points the app's base URLs at this machine. */
    public static final String SETTING = "app.server";

    public interface Handler {
        /** Answers one call: form and query parameters in, the "data" of the response out. */
        JsonElement handle(Call call) throws ApiError;
    }

    /** A call the app made: its parameters and the user its token names (0 when none). */
    public static final class Call {
        public final Map<String, String> params;
        public final int uid;

        Call(Map<String, String> params, int uid) {
            this.params = params;
            this.uid = uid;
        }

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name, int fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }
    }

    /** A refusal with the app's error code and message. */
    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final Gson gson = new Gson();
    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    public final AtomicInteger ids = new AtomicInteger(10000);
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final HttpServer http;

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
    }

    /** Starts a server on a free port of 127.0.0.1 and points the app at it. */
    public static AppServer start() throws IOException {
        AppServer server = new AppServer();
        server.http.start();
        System.setProperty(SETTING, server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves a path (without the leading slash), whatever the method. */
    public AppServer on(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null) {
            token = params.get("token");
        }
        Integer uid = token == null ? null : tokens.get(token);
        JsonObject body = new JsonObject();
        Handler handler = handlers.get(path);
        int status = 200;
        if (handler == null) {
            status = 404;
            body.addProperty("code", 404);
            body.addProperty("message", "no such api: " + path);
        } else {
            try {
                JsonElement data = handler.handle(new Call(params, uid == null ? 0 : uid));
                body.addProperty("code", 0);
                body.addProperty("message", "ok");
                body.add("data", data);
            } catch (ApiError e) {
                body.addProperty("code", e.code);
                body.addProperty("message", e.getMessage());
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty() || text.startsWith("{")) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}

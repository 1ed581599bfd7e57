package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A replacement for the app's own servers, on 127.0.0.1: the HTTP APIs (this class, handlers in the
 * *Api classes) and the chat gateway (Gateway). It keeps what the app sends (users, sessions, rooms,
 * follows, messages, balances; see Store) and answers from it. Recharge and pay answer unpaid.
 * start() points the app at it through the system properties "app.server" and "chat.server".
 */
public final class AppServer {
    /** The setting that points the app's base URLs at this machine. */
    public static final String SETTING = "app.server";
    /** The setting that points the app's chat gateway at this machine. */
    public static final String CHAT_SETTING = "chat.server";

    public interface Handler {
        /** Answers one call: form and query parameters in, the "data" of the response out. */
        JsonElement handle(Call call) throws ApiError;
    }

    /** A call the app made: its parameters, the user its token names (0 when none), path arguments. */
    public static final class Call {
        public final Map<String, String> params;
        public final int uid;
        /** The path segment that stood in for "{}" in the handler's path, or null. */
        public final String pathArg;
        /** The file parts of a multipart body: field name -> content. */
        public final Map<String, byte[]> files;
        /** The HTTP method ("GET", "POST"...), for paths whose reading and writing differ only in it. */
        public String method = "GET";

        Call(Map<String, String> params, int uid, String pathArg, Map<String, byte[]> files) {
            this.params = params;
            this.uid = uid;
            this.pathArg = pathArg;
            this.files = files;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int getInt(String name, int fallback) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The logged-in user's id; refuses the call when no user is logged in. */
        public int requireUid() throws ApiError {
            if (uid == 0) {
                throw new ApiError(401, "not logged in");
            }
            return uid;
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

    /** Where uploaded files are served: {url}files/{id}. */
    static final String FILES = "files/";

    private static AppServer running;
    public final Store store = new Store();
    public final Gateway gateway;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Boolean> rawPaths = new ConcurrentHashMap<>();
    private final HttpServer http;
    /** Requests being answered right now. */
    private final AtomicInteger busy = new AtomicInteger();

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            busy.incrementAndGet();
            try {
                serve(exchange);
            } finally {
                busy.decrementAndGet();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        gateway = new Gateway(store);
        new AccountApi(this).register();
        new HomeApi(this).register();
        new RoomApi(this).register();
        new MoneyApi(this).register();
        new VipApi(this).register();
        new ReportApi(this).register();
        new CoverApi(this).register();
        new DynamicApi(this).register();
        SkillApi skills = new SkillApi(this);
        skills.register();
        new FriendApi(this, skills).register();
        new FriendHomeApi(this, skills).register();
        new OrderApi(this, skills).register();
        new LaiseeApi(this).register();
        new DailyTaskApi(this).register();
        new SigninApi(this).register();
        new YouthApi(this).register();
        new MobileApi(this).register();
        new ImApi(this).register();
        new SettingApi(this).register();
        new UserPageApi(this).register();
        new MedalApi(this).register();
        new NobleApi(this).register();
        new UserRoomApi(this).register();
        new GuardApi(this).register();
        new LotApi(this).register();
        new LogApi(this).register();
    }

    /** Starts the HTTP server and the chat gateway on free ports of 127.0.0.1 and points the app at them. */
    public static synchronized AppServer start() throws IOException {
        // The app's clients are made once per process, so every caller in a process shares one server;
        // the settings are put back each time, since a test with a server of its own clears them.
        AppServer server = running;
        if (server == null) {
            server = running = new AppServer();
            server.http.start();
            server.gateway.start();
        }
        System.setProperty(SETTING, server.url());
        System.setProperty(CHAT_SETTING, "127.0.0.1:" + server.gateway.port());
        return server;
    }

    /** Runs the replacement on its own until stopped, printing where it listens. */
    public static void main(String[] args) throws IOException {
        AppServer server = start();
        System.out.println(SETTING + "=" + server.url() + " " + CHAT_SETTING + "=" + System.getProperty(CHAT_SETTING));
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Leaves the shared server running: the app keeps the address it read for the whole process, so
     * a later caller in the same process must find the same server. It ends with the process.
     */
    public void stop() {
    }

    /**
     * Waits, at most 5 s, until no request has been in progress for 200 ms: an app that ends then
     * leaves no answer on its way to the next test's app.
     */
    public static void awaitQuiet() throws InterruptedException {
        AppServer server = running;
        long end = System.currentTimeMillis() + 5000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 200) {
            if (server != null && server.busy.get() > 0) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** Serves a path (without the leading slash; a "{}" segment takes any value), whatever the method. */
    public AppServer on(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    /** Serves a path whose answer is the handler's result itself, not wrapped in {"code","message","data"}. */
    public AppServer onRaw(String path, Handler handler) {
        rawPaths.put(path, true);
        return on(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "").trim();
        if (path.startsWith(FILES)) {
            byte[] file = store.files.get(path.substring(FILES.length()));
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file == null ? new byte[0] : file);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
        } else {
            parse(new String(raw, StandardCharsets.UTF_8), params);
        }
        // The query goes last, so the session parameters the app's interceptors add win over body fields.
        Map<String, String> query = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), query);
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            token = query.get("token");
        }
        params.putAll(query);
        Integer uid = token == null ? null : store.uidOf(token);
        String key = path;
        String pathArg = null;
        if (!handlers.containsKey(key) && path.lastIndexOf('/') > 0) {
            key = path.substring(0, path.lastIndexOf('/')) + "/{}";
            pathArg = path.substring(path.lastIndexOf('/') + 1);
        }
        if (!handlers.containsKey(key)) {
            // a path argument in the middle: "api/laisee/{}/history"
            String[] parts = path.split("/");
            for (int i = 0; i < parts.length && !handlers.containsKey(key); i++) {
                String[] copy = parts.clone();
                copy[i] = "{}";
                key = String.join("/", copy);
                pathArg = parts[i];
            }
        }
        Handler handler = handlers.get(key);
        JsonElement answer;
        int status = 200;
        if (handler == null) {
            status = 404;
            answer = envelope(404, "no such api: " + path, null);
        } else {
            try {
                Call call = new Call(params, uid == null ? 0 : uid, pathArg, files);
                call.method = exchange.getRequestMethod();
                JsonElement data = handler.handle(call);
                answer = rawPaths.containsKey(key) ? data : envelope(0, "ok", data);
            } catch (ApiError e) {
                answer = envelope(e.code, e.getMessage(), null);
            } catch (RuntimeException e) {
                status = 500;
                answer = envelope(500, String.valueOf(e), null);
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        if (data != null) {
            body.add("data", data);
        }
        return body;
    }

    /** Reads a multipart/form-data body: text parts into params, parts with a file name into files. */
    private static void parseMultipart(byte[] raw, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        // ISO-8859-1 maps bytes to chars one to one, so offsets in the text are offsets in the bytes
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Reads a form or query string, or the top-level fields of a JSON object body. */
    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (text.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (eq < 0 && key.contains("=")) {
                // a whole query sent as one encoded name (@QueryName(encoded = true) "a=1&b=2")
                parse(key, into);
                continue;
            }
            // a parameter sent twice (the interceptors append) keeps its last non-empty value
            if (!value.isEmpty() || !into.containsKey(key)) {
                into.put(key, value);
            }
        }
    }
}

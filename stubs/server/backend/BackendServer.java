// Stand-in for the app's REST backend: loopback HTTP server (JDK httpserver + Gson, in memory) that routes the app's /v1 calls, the file upload and the file downloads.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * One HTTP server on 127.0.0.1 serves everything the app asks of its backend:
 * <ul>
 * <li>the REST calls of RestService under /v1/... (GET query or form-urlencoded POST; both are read
 * the same way), answered as {"code":0,"message":"ok","result":{...}}; a failure carries a
 * non-zero code and its text in "message" (the app's BaseResponse.getReason() shows it);</li>
 * <li>the upload of QiniuClientAPI: multipart POST to "/" with the parts "file" and "token",
 * answered as {"hash":..,"key":..};</li>
 * <li>GET /files/&lt;key&gt;: the stored bytes, so that domain + key (get_cdn_token's domain) is a
 * working URL.</li>
 * </ul>
 * Every call except the sign-in ones must carry a valid access_token. All state lives in one
 * {@link Store}, and requests are handled one at a time under its lock.
 */
public class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Codes of the "code" field. */
    static final int OK = 0;
    static final int ERR_PARAM = 1001;
    static final int ERR_TOKEN = 1002;
    static final int ERR_CODE = 1003;
    static final int ERR_PHONE = 1004;
    static final int ERR_PASSWORD = 1005;
    static final int ERR_USER = 1006;
    static final int ERR_RELATION = 1007;

    /** A failed call: code and message go back to the app in the envelope. */
    static class ApiException extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Does one call and returns its result object (the envelope's "result"). */
    interface Handler {
        JsonObject handle(Request request) throws ApiException;
    }

    private static final class Route {
        final Handler handler;
        final boolean open;

        Route(Handler handler, boolean open) {
            this.handler = handler;
            this.open = open;
        }
    }

    /** One parsed request: query and form fields by name (a name may repeat), multipart parts. */
    static final class Request {
        final String method;
        final String path;
        final String baseUrl;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        Store.User caller;

        Request(String method, String path, String baseUrl) {
            this.method = method;
            this.path = path;
            this.baseUrl = baseUrl;
        }

        /** First value of the field, or null when it was not sent. */
        String str(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        String need(String name) throws ApiException {
            String value = str(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiException(ERR_PARAM, "missing " + name);
            }
            return value.trim();
        }

        long needLong(String name) throws ApiException {
            String value = need(name);
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw new ApiException(ERR_PARAM, "bad " + name + ": " + value);
            }
        }

        int integer(String name, int fallback) throws ApiException {
            String value = str(name);
            if (value == null || value.trim().isEmpty()) {
                return fallback;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new ApiException(ERR_PARAM, "bad " + name + ": " + value);
            }
        }
    }

    /** One part of a multipart body. */
    static final class Part {
        final String contentType;
        final byte[] bytes;

        Part(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        UserApi.register(this, store);
        RelationApi.register(this, store);
        VersionApi.register(this, store);
        WalletApi.register(this, store);
        ShopApi.register(this, store);
        MissionApi.register(this, store);
        CallApi.register(this, store);
        ProfileApi.register(this, store);
        SettingsApi.register(this, store);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        log("listening on http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Serves until the process is killed. Port from args[0], default 8086. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        start(port);
    }

    /** A call that needs no access_token (sign-in, codes). */
    void open(String path, Handler handler) {
        routes.put(path, new Route(handler, true));
    }

    /** A call that needs a valid access_token; request.caller is its user. */
    void secured(String path, Handler handler) {
        routes.put(path, new Route(handler, false));
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
        System.out.flush();
    }

    private void serve(HttpExchange exchange) throws IOException {
        long started = System.currentTimeMillis();
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String outcome;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String baseUrl = "http://" + (host != null && !host.isEmpty() ? host : "127.0.0.1:" + port()) + "/";
            Request request = new Request(method, path, baseUrl);
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
            } else if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
                parseMultipart(contentType, body, request.parts);
            }

            if (path.startsWith("/files/") && ("GET".equals(method) || "HEAD".equals(method))) {
                outcome = serveFile(exchange, path.substring("/files/".length()));
            } else if ("/".equals(path) && "POST".equals(method)) {
                outcome = serveUpload(exchange, request);
            } else {
                outcome = serveApi(exchange, request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, error(500, "server error: " + e));
            outcome = "HTTP 500 " + e;
        }
        log(method + " " + path + " -> " + outcome + " (" + (System.currentTimeMillis() - started) + " ms)");
    }

    private String serveApi(HttpExchange exchange, Request request) throws IOException {
        Route route = routes.get(stripSlash(request.path));
        if (route == null) {
            sendJson(exchange, 404, error(404, "no such endpoint: " + request.path));
            return "HTTP 404";
        }
        String json;
        int code;
        String message;
        synchronized (store) {
            try {
                if (!route.open) {
                    request.caller = store.userByToken(request.str("access_token"));
                    if (request.caller == null) {
                        throw new ApiException(ERR_TOKEN, "invalid token");
                    }
                    request.caller.lastSeen = System.currentTimeMillis();
                }
                JsonObject result = route.handler.handle(request);
                JsonObject envelope = new JsonObject();
                envelope.addProperty("code", OK);
                envelope.addProperty("message", "ok");
                envelope.add("result", result == null ? new JsonObject() : result);
                json = GSON.toJson(envelope);
                code = OK;
                message = "ok";
            } catch (ApiException e) {
                json = GSON.toJson(error(e.code, e.getMessage()));
                code = e.code;
                message = e.getMessage();
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        return (request.caller != null ? "user " + request.caller.id + ": " : "") + "code " + code + " " + message;
    }

    /** QiniuClientAPI's upload: parts "file" and "token"; answers the stored key and its hash. */
    private String serveUpload(HttpExchange exchange, Request request) throws IOException {
        Part file = request.parts.get("file");
        Part tokenPart = request.parts.get("token");
        String token = tokenPart == null ? null : tokenPart.text().trim();
        if (token != null && token.length() >= 2 && token.startsWith("\"") && token.endsWith("\"")) {
            // a String part may come Gson-encoded
            token = token.substring(1, token.length() - 1);
        }
        String key;
        synchronized (store) {
            if (token == null || !store.isUploadToken(token)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("error", "bad token");
                sendJson(exchange, 401, answer);
                return "HTTP 401 bad token";
            }
            if (file == null) {
                JsonObject answer = new JsonObject();
                answer.addProperty("error", "file is missing");
                sendJson(exchange, 400, answer);
                return "HTTP 400 no file";
            }
            // Qiniu's form upload takes an optional "key" part that names the stored object. This
            // stub ignores any such part and lets the store pick the key.
            key = store.putFile(file.bytes, file.contentType);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hash", key);
        answer.addProperty("key", key);
        sendJson(exchange, 200, answer);
        return "stored " + file.bytes.length + " bytes as " + key;
    }

    private String serveFile(HttpExchange exchange, String key) throws IOException {
        Store.FileEntry entry;
        synchronized (store) {
            entry = store.file(key);
        }
        if (entry == null) {
            sendJson(exchange, 404, error(404, "no such file: " + key));
            return "HTTP 404";
        }
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Type", entry.contentType);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else {
            send(exchange, 200, entry.contentType, entry.bytes);
        }
        return entry.bytes.length + " bytes " + entry.contentType;
    }

    static JsonObject error(int code, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        return envelope;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
            exchange.close();
        }
    }

    private static String stripSlash(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = into.get(name);
            if (values == null) {
                values = new ArrayList<>();
                into.put(name, values);
            }
            values.add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Splits a multipart/form-data body into its named parts. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, Part> into) {
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase().startsWith("boundary=")) {
                boundary = param.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() >= 2) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end, into);
            pos = next;
        }
    }

    private static void readPart(byte[] body, int start, int end, Map<String, Part> into) {
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(body, headerEnd, start);
        int contentStart;
        if (split < 0 || split > end) {
            split = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split < 0 || split > end) {
                return;
            }
            contentStart = split + 2;
        } else {
            contentStart = split + 4;
        }
        String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
        String name = null;
        String type = null;
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = headerParam(line, "name");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] content = new byte[Math.max(0, end - contentStart)];
        System.arraycopy(body, contentStart, content, 0, content.length);
        into.put(name, new Part(type, content));
    }

    private static String headerParam(String line, String param) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(param + "=")) {
                String value = piece.substring(param.length() + 1).trim();
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] body, int pos) {
        if (pos < body.length && body[pos] == '\r') {
            pos++;
        }
        if (pos < body.length && body[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

/*
 * Stand-in for the app's backend (the API behind https://portal.example/api/, which can't be had
 * here): an HTTP server on 127.0.0.1 that serves each endpoint of IvfApiService that the app calls,
 * over an in-memory Store, with its content from the data files beside it. The tests and the start
 * command run it in-process; `main` runs it alone. Successful bodies come wrapped as {"data": ...},
 * errors as {"code": n, "message": "..."}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalServer {

    /** The system property that IvfRemoteDataService reads for its base URL. */
    public static final String URL_PROPERTY = "ivf.api.url";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    public final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    /** A test's own switch: while set, every connection is dropped, as for a phone without a network. */
    public volatile boolean unreachable;

    private LocalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        Api.register(this);
        store.servePostImages(baseUrl());
    }

    /** Starts a server on a free port and points the app at it. */
    public static LocalServer start() throws IOException {
        LocalServer server = new LocalServer(0);
        server.http.start();
        System.setProperty(URL_PROPERTY, server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.http.start();
        System.out.println("Local backend at " + server.baseUrl() + " (set -D" + URL_PROPERTY + "=" + server.baseUrl() + ")");
    }

    // ---- routing ----

    interface Handler {
        Object handle(Request request) throws ApiError;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean authenticated;
        final Handler handler;

        Route(String method, String path, boolean authenticated, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)"));
            this.authenticated = authenticated;
            this.handler = handler;
        }
    }

    /** A route under /api/; {name} segments become request.path(0), path(1)... */
    void route(String method, String path, boolean authenticated, Handler handler) {
        routes.add(new Route(method, path, authenticated, handler));
    }

    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (unreachable) {
            exchange.close();
            return;
        }
        int status;
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        try {
            Request request = new Request(exchange);
            Object result = dispatch(request);
            if (result instanceof Upload) {
                out = ((Upload) result).bytes;
                contentType = ((Upload) result).contentType;
            } else {
                JsonObject envelope = new JsonObject();
                envelope.add("data", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
                out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            }
            status = 200;
        } catch (ApiError e) {
            status = e.code;
            out = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = error(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    private Object dispatch(Request request) throws ApiError {
        String path = request.exchange.getRequestURI().getPath();
        if (!path.startsWith("/api/")) throw new ApiError(404, "Not found: " + path);
        path = path.substring("/api/".length());
        boolean pathMatched = false;
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!m.matches()) continue;
            pathMatched = true;
            if (!route.method.equals(request.method)) continue;
            for (int i = 1; i <= m.groupCount(); i++) request.pathParams.add(URLDecoder.decode(m.group(i), StandardCharsets.UTF_8));
            if (route.authenticated) {
                request.user = store.userByApiKey(request.header("apikey"));
                if (request.user == null) throw new ApiError(401, "Invalid or missing apikey");
            }
            synchronized (store) {
                return route.handler.handle(request);
            }
        }
        throw new ApiError(pathMatched ? 405 : 404, (pathMatched ? "Method not allowed: " : "Not found: ") + request.method + " " + path);
    }

    /** A stored file sent back as it is. */
    static final class Upload {
        final String name;
        final String contentType;
        final byte[] bytes;

        Upload(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType == null ? "application/octet-stream" : contentType;
            this.bytes = bytes;
        }
    }

    // ---- requests ----

    static final class Request {
        final HttpExchange exchange;
        final String method;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        final List<String> pathParams = new ArrayList<>();
        JsonElement json;
        Store.User user;

        Request(HttpExchange exchange) throws IOException, ApiError {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || body.length == 0) return;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            } else if (type.startsWith("multipart/form-data")) {
                Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (!b.find()) throw new ApiError(400, "Multipart request without a boundary");
                parseMultipart(body, b.group(1));
            } else if (type.startsWith("application/json")) {
                json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
            }
        }

        String path(int index) {
            return pathParams.get(index);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A form field or multipart text part. */
        String field(String name) {
            return form.get(name);
        }

        String requireField(String name) throws ApiError {
            String value = field(name);
            if (value == null || value.isEmpty()) throw new ApiError(422, "Missing field " + name);
            return value;
        }

        /** The JSON body's object under key (the app nests its fields under "user", "board" ...), or the body itself. */
        JsonObject jsonObject(String key) throws ApiError {
            if (json == null || !json.isJsonObject()) throw new ApiError(400, "Expected a JSON object");
            JsonObject o = json.getAsJsonObject();
            return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : o;
        }

        private static void parseUrlEncoded(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.put(key, value);
            }
        }

        /** multipart/form-data: text parts go to form (a JSON string part is unquoted), file parts to files. */
        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, start);
                if (headersEnd < 0 || next < 0) break;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                Matcher partType = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n;]+)").matcher(headers);
                String contentType = partType.find() ? partType.group(1).trim() : null;
                if (name.find()) {
                    if (fileName.find()) {
                        files.put(name.group(1), new Upload(fileName.group(1), contentType, content));
                    } else {
                        String text = new String(content, StandardCharsets.UTF_8);
                        if ("application/json".equals(contentType) && text.startsWith("\"")) text = GSON.fromJson(text, String.class);
                        form.put(name.group(1), text);
                    }
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}

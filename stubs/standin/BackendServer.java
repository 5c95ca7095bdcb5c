package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend servers, which can't be had here. One HTTP server on the JDK's
 * com.sun.net.httpserver answers every host the app names: the app's JVM reaches it through the
 * standard proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so each request
 * arrives with its absolute URL and Host header, and is routed by host, method and path.
 * State lives in memory, seeded from a JSON file, and changes only through the app's requests.
 *
 * Start: java -cp <classes and gson> standin.BackendServer PORT SEED.json
 */
public class BackendServer {

    /** What a route does with one request. */
    public interface Handler {
        Reply handle(Call call);
    }

    /** One request: path groups, query, headers, body, and the user its token names. */
    public static class Call {
        public Matcher path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public JsonObject body = new JsonObject();
        public String userId;
    }

    /** A reply: status and JSON body (null for none). */
    public static class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private static class Route {
        String method;
        String host;
        Pattern path;
        boolean auth;
        Handler handler;
    }

    private static final String IM = "im.backend.example";
    private static final String BUSINESS = "business.backend.example";

    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final JsonObject db;
    private final HttpServer server;
    private long lastTime;

    public BackendServer(int port, String seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (String table : new String[]{"users", "files"}) {
            if (!db.has(table)) db.add(table, new JsonArray());
        }
        dataServer();
        businessServer();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a route; a later route for the same request is tried first. */
    public void route(String method, String host, String path, boolean auth, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.host = host;
        route.path = Pattern.compile(path);
        route.auth = auth;
        route.handler = handler;
        routes.add(0, route);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("stand-in backend on 127.0.0.1:" + server.getPort());
    }

    /*--------------------------------------------------------------------------------------------*/
    // 数据服务器：用户与用户文件

    private void dataServer() {
        route("POST", IM, "v1/users/register", false, call -> {
            String email = str(call.body, "email");
            if (email.isEmpty()) return error(400, "参数错误");
            if (find("users", "email", email) != null) return error(400, "此帐号已经注册");
            JsonObject user = new JsonObject();
            user.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
            user.addProperty("email", email);
            user.addProperty("name", str(call.body, "name"));
            user.addProperty("password", str(call.body, "password"));
            user.addProperty("role", "user");
            user.addProperty("avatarUrl", "/images/default.jpg");
            user.addProperty("createdAt", now());
            user.addProperty("updatedAt", str(user, "createdAt"));
            db.getAsJsonArray("users").add(user);
            return ok(publicUser(user));
        });
        route("POST", IM, "v1/users/login", false, call -> {
            JsonObject user = find("users", "email", str(call.body, "email"));
            if (user == null || !str(user, "password").equals(str(call.body, "password"))) {
                return error(401, "帐号或密码错误");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, str(user, "id"));
            JsonObject login = publicUser(user);
            login.addProperty("token", token);
            login.addProperty("key", "key-" + str(user, "id"));
            login.addProperty("secret", "secret-" + str(user, "id"));
            login.addProperty("expires", "86400");
            return ok(login);
        });
        route("GET", IM, "v1/users/([^/]+)", true, call -> {
            JsonObject user = find("users", "id", call.path.group(1));
            return user == null ? error(404, "用户不存在") : ok(publicUser(user));
        });
        route("PUT", IM, "v1/users/([^/]+)", true, call -> {
            JsonObject user = find("users", "id", call.path.group(1));
            if (user == null) return error(404, "用户不存在");
            if (!call.path.group(1).equals(call.userId)) return error(403, "没有权限");
            for (String field : new String[]{"name", "role", "avatarUrl"}) {
                if (call.body.has(field)) user.addProperty(field, str(call.body, field));
            }
            user.addProperty("updatedAt", now());
            return ok(publicUser(user));
        });
        route("GET", IM, "v1/users/([^/]+)/files", true, call -> {
            long since = parseTime(call.headers.get("client-sync-time"));
            int limit = call.query.containsKey("limit") ? Integer.parseInt(call.query.get("limit")) : 100;
            List<JsonObject> changed = new ArrayList<>();
            for (JsonElement file : db.getAsJsonArray("files")) {
                JsonObject item = file.getAsJsonObject();
                if (call.path.group(1).equals(str(item, "ownerId")) && parseTime(str(item, "updatedAt")) > since) {
                    changed.add(item);
                }
            }
            changed.sort((a, b) -> str(a, "updatedAt").compareTo(str(b, "updatedAt")));
            JsonObject result = new JsonObject();
            result.addProperty("total_count", changed.size());
            JsonArray entries = new JsonArray();
            for (JsonObject item : changed.subList(0, Math.min(limit, changed.size()))) entries.add(item);
            result.add("entries", entries);
            return ok(result);
        });
        route("DELETE", IM, "v1/users/([^/]+)/files/([^/]+)", true, call -> {
            JsonObject file = find("files", "id", call.path.group(2));
            if (file == null || !call.path.group(1).equals(str(file, "ownerId"))) return error(404, "文件不存在");
            file.addProperty("isDelete", true);
            file.addProperty("updatedAt", now());
            return new Reply(200, null);
        });
    }

    /*--------------------------------------------------------------------------------------------*/
    // 企业数据服务器

    private void businessServer() {
        // 支付结果：替身从不确认支付
        route("GET", BUSINESS, "v1/pay/keeplive/([^/]+)", true, call -> ok(JsonParser.parseString("{\"back\":false}")));
    }

    /*--------------------------------------------------------------------------------------------*/

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = dispatch(exchange);
            }
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = uri.getHost();
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        String path = uri.getRawPath().replaceFirst("^/", "");
        for (Route route : routes) {
            if (!route.method.equals(exchange.getRequestMethod()) || !route.host.equals(host)) continue;
            Matcher matcher = route.path.matcher(path);
            if (!matcher.matches()) continue;
            Call call = new Call();
            call.path = matcher;
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                call.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            decodeForm(uri.getRawQuery(), call.query);
            String body = read(exchange.getRequestBody());
            if (body.trim().startsWith("{")) {
                call.body = JsonParser.parseString(body).getAsJsonObject();
            } else {
                Map<String, String> form = new HashMap<>();
                decodeForm(body, form);
                for (Map.Entry<String, String> field : form.entrySet()) call.body.addProperty(field.getKey(), field.getValue());
            }
            String auth = call.headers.get("authorization");
            call.userId = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
            if (route.auth && call.userId == null) return error(401, "token无效");
            return route.handler.handle(call);
        }
        return error(404, "no route for " + exchange.getRequestMethod() + " " + host + "/" + path);
    }

    /*--------------------------------------------------------------------------------------------*/
    // helpers

    public Reply ok(Object body) {
        return new Reply(200, body instanceof JsonElement ? body.toString() : gson.toJson(body));
    }

    public Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("message", message);
        return new Reply(status, body.toString());
    }

    public JsonObject find(String table, String field, String value) {
        for (JsonElement row : db.getAsJsonArray(table)) {
            if (value != null && value.equals(str(row.getAsJsonObject(), field))) return row.getAsJsonObject();
        }
        return null;
    }

    public static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** ISO time in UTC, strictly increasing, so that changes sort by it. */
    public String now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date(lastTime));
    }

    /** A stored ISO time or a client's start time ("yyyy-MM-dd HH:mm:ss[.SSS]", UTC); none is 0. */
    public static long parseTime(String time) {
        if (time == null || time.isEmpty()) return 0;
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                return format(pattern).parse(time).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        throw new IllegalArgumentException("bad time " + time);
    }

    private static void decodeForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

/*
 * Serves the app's backend calls from an in-memory JSON database. The constructor loads the seed,
 * adds any missing tables as empty arrays, gives company and club items a running seq, registers
 * every route and starts the listeners. serve runs dispatch while holding this object's lock, so
 * handlers and the synchronized helpers (deliver, drain, changeItem, joinCompany, addFile) never
 * run at the same time, and the push poll waits on that same lock until deliver notifies it.
 * dispatch picks the newest route that matches the method, the host without its port and the path.
 * It fills a Call and looks up the user from the bearer token. With no matching route, a GET falls
 * back to the seed's media files.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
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

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend servers, which can't be had here. One HTTP server on the JDK's
 * com.sun.net.httpserver answers every host the app names: the app's JVM reaches it through the
 * standard proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so each request
 * arrives with its absolute URL and Host header, and is routed by host, method and path.
 * State lives in memory, seeded from a JSON file, and changes only through the app's requests.
 * The https:// hosts are reached through a CONNECT proxy on a second port (https.proxyHost and
 * https.proxyPort) that tunnels to an HTTPS server of its own, with a self-signed certificate kept
 * in the key store that javax.net.ssl.trustStore names (made with keytool when missing), so that
 * the app's JVM trusts it.
 *
 * Start: java -Djavax.net.ssl.trustStore=FILE -cp <classes and gson> standin.BackendServer PORT SEED.json
 */
public class BackendServer {

    /** What a route does with one request. */
    public interface Handler {
        Reply handle(Call call) throws IOException;
    }

    /** One request: path groups, query, headers, body, and the user its token names. */
    public static class Call {
        public Matcher path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public JsonObject body = new JsonObject();
        public String userId;
    }

    /** A reply: status and body (null for none), JSON unless a type is given. */
    public static class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, String body) {
            this(status, body == null ? null : body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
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
    // the IM code names the IM server by its own host; it serves the same users, tokens and sessions
    private static final String IM_SDK = "im.yun2win.com";
    // how long a poll of the push channel waits for a message
    private static final long POLL_WAIT = 20000;
    private static final String BUSINESS = "business.backend.example";
    private static final String ENTERPRISE = "enterprise.backend.example";
    private static final String TV_MANAGER = "tvmanager.backend.example";
    private static final String SDK = "api.backend.example";
    private static final String UPDATE = "update.tvapp.example";

    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    final JsonObject db;
    private final File seedDir;
    private final HttpServer server;
    private HttpsServer tlsServer;
    private ServerSocket tunnel;
    private long lastTime;

    public BackendServer(int port, String seedFile) throws IOException {
        seedDir = new File(seedFile).getAbsoluteFile().getParentFile();
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (String table : new String[]{"users", "files", "sessions", "companies", "publicClubItems", "numbers", "privateRooms", "reserves", "messages", "praises", "nameCards", "sdkApps", "members"}) {
            if (!db.has(table)) db.add(table, new JsonArray());
        }
        for (JsonElement company : db.getAsJsonArray("companies")) numberItems(company.getAsJsonObject().getAsJsonArray("items"));
        numberItems(db.getAsJsonArray("publicClubItems"));
        dataServer();
        imServer();
        businessServer();
        new MeetingServer(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String keyStore = System.getProperty("javax.net.ssl.trustStore");
        if (keyStore != null) startTls(keyStore, System.getProperty("javax.net.ssl.trustStorePassword", "standin"));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The port of the CONNECT proxy for https://, or -1 when no key store is set. */
    public int getTlsProxyPort() {
        return tunnel == null ? -1 : tunnel.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        if (tlsServer != null) tlsServer.stop(0);
        try {
            if (tunnel != null) tunnel.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    private void startTls(String keyStore, String password) throws IOException {
        try {
            File file = new File(keyStore);
            if (!file.exists()) {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=standin",
                        "-ext", "SAN=dns:doc2pi.yun2win.com,dns:attachment.yun2win.com,dns:im.yun2win.com", "-storetype", "PKCS12",
                        "-keystore", file.getPath(), "-storepass", password, "-keypass", password).inheritIO().start();
                if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file.toPath())) {
                store.load(in, password.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(context));
            tlsServer.createContext("/", this::serve);
            tlsServer.setExecutor(Executors.newCachedThreadPool());
            tlsServer.start();
        } catch (Exception e) {
            throw new IOException("can't serve https: " + e, e);
        }
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    new Thread(() -> connect(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-tunnel");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Answers a CONNECT and then passes the bytes both ways between the client and the HTTPS server. */
    private void connect(Socket client) {
        try (Socket c = client; Socket target = new Socket("127.0.0.1", tlsServer.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            // the request head ends with an empty line
            for (int state = 0; state < 4; ) {
                int b = in.read();
                if (b < 0) return;
                state = (b == '\r' && state % 2 == 0) || (b == '\n' && state % 2 == 1) ? state + 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> pipe(target, c));
            back.start();
            pipe(c, target);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the tunnel ends with either side
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    /** Adds a route on each host; a later route for the same request is tried first. */
    public void route(String method, String[] hosts, String path, boolean auth, Handler handler) {
        for (String host : hosts) route(method, host, path, auth, handler);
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
        String[] im = {IM, IM_SDK};
        route("POST", im, "v1/users/register", false, call -> {
            String email = str(call.body, "email");
            if (email.isEmpty()) return error(400, "参数错误");
            if (find("users", "email", email) != null) return error(400, "此帐号已经注册");
            JsonObject user = new JsonObject();
            // user ids are numbers: the call screens use them as RTC uids
            user.addProperty("id", String.valueOf(20001 + db.getAsJsonArray("users").size()));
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
        route("POST", im, "v1/users/login", false, call -> {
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
        route("GET", im, "v1/users/([^/]+)", true, call -> {
            JsonObject user = find("users", "id", call.path.group(1));
            return user == null ? error(404, "用户不存在") : ok(publicUser(user));
        });
        route("PUT", im, "v1/users/([^/]+)", true, call -> {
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
    // IM服务器：会话与推送通道（长轮询）

    private final Map<String, List<JsonObject>> queues = new HashMap<>();

    private void imServer() {
        String[] im = {IM, IM_SDK};
        route("GET", im, "v1/sessions/p2p/([^/]+)/([^/]+)", true, call -> {
            String a = call.path.group(1), b = call.path.group(2);
            for (JsonElement row : db.getAsJsonArray("sessions")) {
                JsonObject session = row.getAsJsonObject();
                JsonArray members = session.getAsJsonArray("members");
                if ("p2p".equals(str(session, "type")) && members.contains(new com.google.gson.JsonPrimitive(a))
                        && members.contains(new com.google.gson.JsonPrimitive(b))) {
                    return ok(session);
                }
            }
            JsonObject session = new JsonObject();
            session.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
            session.addProperty("type", "p2p");
            JsonArray members = new JsonArray();
            members.add(a);
            members.add(b);
            session.add("members", members);
            session.addProperty("updatedAt", now());
            db.getAsJsonArray("sessions").add(session);
            return ok(session);
        });
        route("GET", im, "v1/sessions/([^/]+)", true, call -> {
            JsonObject session = find("sessions", "id", call.path.group(1));
            return session == null ? error(404, "会话不存在") : ok(session);
        });
        route("GET", im, "v1/sessions/([^/]+)/members", true, call -> {
            JsonObject session = find("sessions", "id", call.path.group(1));
            if (session == null) return error(404, "会话不存在");
            JsonArray entries = new JsonArray();
            for (JsonElement member : session.getAsJsonArray("members")) {
                JsonObject user = find("users", "id", member.getAsString());
                JsonObject entry = new JsonObject();
                entry.addProperty("userId", member.getAsString());
                entry.addProperty("name", user == null ? "" : str(user, "name"));
                entry.addProperty("avatarUrl", user == null ? "" : str(user, "avatarUrl"));
                entries.add(entry);
            }
            JsonObject result = new JsonObject();
            result.add("entries", entries);
            return ok(result);
        });
        // 会话消息：按类型过滤，取客户端开始时间之后的
        route("GET", im, "v1/sessions/([^/]+)/messages", true, call -> {
            long since = parseTime(call.headers.get("client-sync-time"));
            List<String> types = java.util.Arrays.asList(call.query.getOrDefault("filter_term", "").split(","));
            int limit = call.query.containsKey("limit") ? Integer.parseInt(call.query.get("limit")) : 100;
            JsonArray entries = new JsonArray();
            for (JsonElement row : db.getAsJsonArray("messages")) {
                JsonObject message = row.getAsJsonObject();
                if (call.path.group(1).equals(str(message, "sessionId")) && parseTime(str(message, "updatedAt")) > since
                        && (types.contains("") || types.contains(str(message, "type"))) && entries.size() < limit) {
                    entries.add(message);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("total_count", entries.size());
            result.add("entries", entries);
            return ok(result);
        });
        route("POST", im, "v1/sessions/([^/]+)/messages", true, call -> {
            if (find("sessions", "id", call.path.group(1)) == null) return error(404, "会话不存在");
            JsonObject message = new JsonObject();
            message.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
            message.addProperty("sessionId", call.path.group(1));
            message.addProperty("sender", call.userId);
            message.addProperty("type", str(call.body, "type"));
            message.addProperty("content", str(call.body, "content"));
            message.addProperty("createdAt", now());
            message.addProperty("updatedAt", str(message, "createdAt"));
            db.getAsJsonArray("messages").add(message);
            return ok(message);
        });
        // 文件的批注会话：每个文件一个群会话，调用者成为成员
        route("POST", im, "v1/users/([^/]+)/files/([^/]+)/getMarkSession", true, call -> {
            JsonObject session = find("sessions", "fileId", call.path.group(2));
            if (session == null) {
                session = new JsonObject();
                session.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
                session.addProperty("type", "group");
                session.addProperty("fileId", call.path.group(2));
                session.addProperty("name", str(call.body, "fileName"));
                session.add("members", new JsonArray());
                session.addProperty("updatedAt", now());
                db.getAsJsonArray("sessions").add(session);
            }
            if (!session.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(call.userId))) {
                session.getAsJsonArray("members").add(call.userId);
            }
            JsonObject result = new JsonObject();
            result.addProperty("sessionId", str(session, "id"));
            return ok(result);
        });
        route("POST", im, "v1/push/connect", true, call -> {
            queues.computeIfAbsent(call.userId, k -> new ArrayList<>());
            return ok(new JsonObject());
        });
        route("GET", im, "v1/push/poll", true, call -> {
            List<JsonObject> queue = queues.computeIfAbsent(call.userId, k -> new ArrayList<>());
            long deadline = System.currentTimeMillis() + POLL_WAIT;
            while (queue.isEmpty() && System.currentTimeMillis() < deadline) {
                try {
                    wait(Math.max(1, deadline - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            return ok(messages(drain(call.userId)));
        });
        route("POST", im, "v1/push/send", true, call -> {
            String channel = str(call.body, "channel");
            String[] parts = channel.split("_");
            List<String> to = new ArrayList<>();
            if (parts.length == 4) {
                // a third-party app's channel: p2p_<app>_<user>_<tv>
                to.add(parts[2]);
            } else {
                JsonObject session = parts.length == 2 ? find("sessions", "id", parts[1]) : null;
                if (session == null) return error(404, "会话不存在");
                for (JsonElement member : session.getAsJsonArray("members")) {
                    if (!member.getAsString().equals(call.userId)) to.add(member.getAsString());
                }
            }
            for (String user : to) deliver(call.userId, user, channel, str(call.body, "payload"));
            return ok(new JsonObject());
        });
    }

    /** Queues a payload for a user's push channel, as a sender in that channel would. */
    public synchronized void deliver(String from, String to, String channel, String payload) {
        JsonObject message = new JsonObject();
        message.addProperty("from", from);
        message.addProperty("channel", channel);
        message.addProperty("payload", payload);
        queues.computeIfAbsent(to, k -> new ArrayList<>()).add(message);
        notifyAll();
    }

    /** Takes what is queued for a user, as that user's poll would. */
    public synchronized List<JsonObject> drain(String userId) {
        List<JsonObject> queue = queues.computeIfAbsent(userId, k -> new ArrayList<>());
        List<JsonObject> taken = new ArrayList<>(queue);
        queue.clear();
        return taken;
    }

    private static JsonObject messages(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject message : list) array.add(message);
        JsonObject result = new JsonObject();
        result.add("messages", array);
        return result;
    }

    /*--------------------------------------------------------------------------------------------*/
    // 企业数据服务器

    private void businessServer() {
        // 支付结果：替身从不确认支付
        route("GET", BUSINESS, "v1/pay/keeplive/([^/]+)", true, call -> ok(JsonParser.parseString("{\"back\":false}")));
        // 企业数据：企业的成员取得该企业在时间戳之后的变更，其他用户没有企业
        route("GET", BUSINESS, "v1/company/textItems/pull", true, call -> {
            JsonObject company = companyOf(call.userId);
            if (company == null) {
                JsonObject none = new JsonObject();
                none.addProperty("type", "个人");
                none.add("items", new JsonArray());
                none.addProperty("all", true);
                none.addProperty("timestamp", "");
                return ok(none);
            }
            return ok(pull(company.getAsJsonArray("items"), "企业", call));
        });
        route("GET", BUSINESS, "v1/club/public/textItems/pull", true, call -> ok(pull(db.getAsJsonArray("publicClubItems"), "企业圈", call)));
        // UI管理数据
        route("GET", TV_MANAGER, "binding", true, call -> db.has("uiManager") ? ok(db.get("uiManager")) : error(404, "没有数据"));
        // 企业圈活动的点赞：每人一次
        route("GET", BUSINESS, "v1/social/([^/]+)/praises", true, call -> {
            JsonArray list = new JsonArray();
            for (JsonElement row : db.getAsJsonArray("praises")) {
                if (call.path.group(1).equals(str(row.getAsJsonObject(), "messageId"))) list.add(row);
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", list.size());
            result.add("list", list);
            return ok(result);
        });
        route("POST", BUSINESS, "v1/social/([^/]+)/praises/([^/]+)", true, call -> {
            for (JsonElement row : db.getAsJsonArray("praises")) {
                JsonObject praise = row.getAsJsonObject();
                if (call.path.group(1).equals(str(praise, "messageId")) && call.path.group(2).equals(str(praise, "userId"))) {
                    return error(400, "已经点过赞了");
                }
            }
            JsonObject praise = new JsonObject();
            praise.addProperty("messageId", call.path.group(1));
            praise.addProperty("userId", call.path.group(2));
            praise.addProperty("userName", str(call.body, "userName"));
            praise.addProperty("userAvatarUrl", str(call.body, "userAvatarUrl"));
            praise.addProperty("device", str(call.body, "device"));
            praise.addProperty("createdAt", now());
            db.getAsJsonArray("praises").add(praise);
            return ok(JsonParser.parseString("{\"success\":true}"));
        });
        route("DELETE", BUSINESS, "v1/social/([^/]+)/praises/([^/]+)", true, call -> {
            JsonArray praises = db.getAsJsonArray("praises");
            for (int i = praises.size() - 1; i >= 0; i--) {
                JsonObject praise = praises.get(i).getAsJsonObject();
                if (call.path.group(1).equals(str(praise, "messageId")) && call.path.group(2).equals(str(praise, "userId"))) praises.remove(i);
            }
            return ok(JsonParser.parseString("{\"success\":true}"));
        });
        // 名片
        route("GET", BUSINESS, "v1/nameCards/([^/]+)", true, call -> {
            JsonObject card = find("nameCards", "id", call.path.group(1));
            return card == null ? error(404, "名片不存在") : ok(card);
        });
        // 咨询服务：分类与地区、机构、专家、排班（按星期排）
        route("GET", ENTERPRISE, "v1/consultation/dataSources", false, call -> {
            JsonObject sources = db.getAsJsonObject("consultation").getAsJsonObject("dataSources");
            JsonObject result = new JsonObject();
            String category = call.query.getOrDefault("category", "");
            result.add("list", sources.has(category) ? sources.get(category) : new JsonArray());
            return ok(result);
        });
        route("GET", ENTERPRISE, "v1/consultation/entities", false, call -> {
            JsonArray list = new JsonArray();
            for (JsonElement row : db.getAsJsonObject("consultation").getAsJsonArray("entities")) {
                if (str(row.getAsJsonObject(), "type").equals(call.query.get("type"))) list.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return ok(result);
        });
        route("GET", ENTERPRISE, "v1/consultation/entities/([^/]+)/professors", false, call -> {
            JsonArray list = new JsonArray();
            for (JsonElement row : db.getAsJsonObject("consultation").getAsJsonArray("professors")) {
                if (call.path.group(1).equals(str(row.getAsJsonObject(), "companyId"))) list.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return ok(result);
        });
        route("GET", ENTERPRISE, "v1/consultation/entities/([^/]+)/schedules", false, call -> {
            java.util.Calendar day = java.util.Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
            day.setTimeInMillis(Long.parseLong(call.query.getOrDefault("date", "0")));
            String weekday = String.valueOf(day.get(java.util.Calendar.DAY_OF_WEEK));
            JsonArray list = new JsonArray();
            for (JsonElement row : db.getAsJsonObject("consultation").getAsJsonArray("schedules")) {
                JsonObject slot = row.getAsJsonObject();
                if (call.path.group(1).equals(str(slot, "companyId")) && slot.getAsJsonArray("weekdays").contains(new com.google.gson.JsonPrimitive(weekday))) {
                    list.add(slot);
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return ok(result);
        });
        // 退出企业：不再是成员，并被通知同步企业数据（同步通知类型14）
        route("POST", BUSINESS, "v1/admin/companies/([^/]+)/leaveCompany", true, call -> {
            JsonObject company = find("companies", "id", call.path.group(1));
            if (company == null || !company.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(call.userId))) {
                return error(404, "不是该企业的成员");
            }
            deliver("system", call.userId, "system", "{\"syncs\":[{\"type\":\"14\"}]}");
            return ok(JsonParser.parseString("{\"state\":\"success\"}"));
        });
        // 版本更新：发布的最新版本
        route("GET", UPDATE, "businessTV/cotv.json", false, call -> ok(db.get("release")));
        // 会员等级：没有会员记录的用户为0级
        route("GET", ENTERPRISE, "v1/member/info/([^/]+)", true, call -> {
            JsonObject member = find("members", "userId", call.path.group(1));
            if (member != null) return ok(member);
            JsonObject none = new JsonObject();
            none.addProperty("userId", call.path.group(1));
            none.addProperty("level", 0);
            return ok(none);
        });
        // 会员的话费（分）：没有会员记录或话费的用户为0
        route("GET", ENTERPRISE, "v1/member/info/([^/]+)/meeting/telephonefare", true, call -> {
            JsonObject member = find("members", "userId", call.path.group(1));
            JsonObject fare = new JsonObject();
            fare.addProperty("telephonefare", member != null && member.has("telephonefare") ? member.get("telephonefare").getAsLong() : 0);
            return ok(fare);
        });
        // 第三方应用（SDK）：连接电视时展示的广告图与背景
        route("POST", SDK, "tvConnect/info", false, call -> {
            JsonObject app = find("sdkApps", "appKey", str(call.body, "appKey"));
            return app == null ? error(404, "应用不存在") : ok(app);
        });
        // 电视号：查询、创建、按号码查用户
        route("GET", ENTERPRISE, "v1/number/([^/]+)/number", true, call -> ok(number(call.path.group(1), false)));
        route("GET", ENTERPRISE, "v1/number/([^/]+)/init", true, call -> ok(number(call.path.group(1), true)));
        route("GET", ENTERPRISE, "v1/number/([^/]+)/userId", true, call -> {
            JsonObject row = find("numbers", "number", call.path.group(1));
            return row == null ? error(404, "号码不存在") : ok(row);
        });
    }

    private static void numberItems(JsonArray items) {
        if (items == null) return;
        int seq = 0;
        for (JsonElement item : items) item.getAsJsonObject().addProperty("seq", ++seq);
    }

    JsonObject companyOf(String userId) {
        for (JsonElement row : db.getAsJsonArray("companies")) {
            JsonObject company = row.getAsJsonObject();
            if (company.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(userId))) return company;
        }
        return null;
    }

    /** The items changed after the caller's timestamp (a change number), a page at a time. */
    private JsonObject pull(JsonArray items, String type, Call call) {
        String since = call.query.get("timestamp");
        long after = since == null || since.isEmpty() ? 0 : Long.parseLong(since);
        int limit = call.query.containsKey("limit") ? Integer.parseInt(call.query.get("limit")) : 999;
        JsonArray page = new JsonArray();
        long last = after;
        boolean all = true;
        for (JsonElement row : items) {
            JsonObject item = row.getAsJsonObject();
            if (item.get("seq").getAsLong() <= after) continue;
            if (page.size() == limit) {
                all = false;
                break;
            }
            JsonObject out = item.deepCopy();
            out.remove("seq");
            // the content travels as JSON text
            if (out.get("content").isJsonObject()) out.addProperty("content", out.get("content").toString());
            page.add(out);
            last = item.get("seq").getAsLong();
        }
        JsonObject result = new JsonObject();
        result.addProperty("type", type);
        result.add("items", page);
        result.addProperty("all", all);
        result.addProperty("timestamp", String.valueOf(last));
        return result;
    }

    private JsonObject number(String userId, boolean create) {
        JsonObject row = find("numbers", "userId", userId);
        if (row == null && create) {
            row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("number", String.valueOf(80000000 + db.getAsJsonArray("numbers").size() + 1));
            db.getAsJsonArray("numbers").add(row);
        }
        if (row != null) return row;
        JsonObject none = new JsonObject();
        none.addProperty("userId", userId);
        none.addProperty("number", "");
        return none;
    }

    /*--------------------------------------------------------------------------------------------*/
    // 企业后台的操作（替身的调用者以企业管理员的身份进行）

    /**
     * Records a change of one company item (oper insert, update or delete); the next pull gets it,
     * and the company's members are told to sync (sync notice type 14).
     */
    public synchronized void changeItem(String companyId, String type, String id, String oper, JsonObject content) {
        JsonObject company = find("companies", "id", companyId);
        JsonArray items = company.getAsJsonArray("items");
        long seq = 0;
        for (int i = items.size() - 1; i >= 0; i--) {
            JsonObject item = items.get(i).getAsJsonObject();
            seq = Math.max(seq, item.get("seq").getAsLong());
            if (type.equals(str(item, "type")) && id.equals(str(item, "id"))) items.remove(i);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("type", type);
        item.addProperty("oper", oper);
        item.addProperty("companyId", companyId);
        item.add("content", content);
        item.addProperty("seq", seq + 1);
        items.add(item);
        for (JsonElement member : company.getAsJsonArray("members")) {
            deliver("system", member.getAsString(), "system", "{\"syncs\":[{\"type\":\"14\"}]}");
        }
    }

    /** Makes a user a member of a company: the company itself reaches the user as an insert. */
    public synchronized void joinCompany(String companyId, String userId) {
        JsonObject company = find("companies", "id", companyId);
        company.getAsJsonArray("members").add(userId);
        JsonObject content = new JsonObject();
        content.addProperty("id", companyId);
        content.addProperty("name", str(company, "name"));
        changeItem(companyId, "company", companyId, "insert", content);
    }

    /**
     * A file sent to a user (as a phone does), listed from now on in that user's files; the user is
     * told to sync its files (sync notice type 15).
     */
    public synchronized void addFile(String ownerId, JsonObject file) {
        file.addProperty("ownerId", ownerId);
        file.addProperty("createdAt", now());
        file.addProperty("updatedAt", str(file, "createdAt"));
        file.addProperty("isDelete", false);
        db.getAsJsonArray("files").add(file);
        deliver("system", ownerId, "system", "{\"syncs\":[{\"type\":\"15\"}]}");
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
        byte[] bytes = reply.body == null ? new byte[0] : reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.type);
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
        // the files the seed names (media: "host/path" -> file beside the seed)
        JsonObject media = db.getAsJsonObject("media");
        if (exchange.getRequestMethod().equals("GET") && media != null && media.has(host + "/" + path)) {
            return file(media.get(host + "/" + path).getAsString());
        }
        return error(404, "no route for " + exchange.getRequestMethod() + " " + host + "/" + path);
    }

    /*--------------------------------------------------------------------------------------------*/
    // helpers

    /** A file beside the seed. */
    Reply file(String relativePath) throws IOException {
        File file = new File(seedDir, relativePath);
        String name = file.getName();
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".json") ? "application/json" : "application/octet-stream";
        return new Reply(200, Files.readAllBytes(file.toPath()), type);
    }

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

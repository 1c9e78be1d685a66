package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the app's server (not the real one): a plain JDK HttpServer on this machine that
 * answers the app's endpoints from the JSON files in its data folder (stubs/server/data), keeping
 * what users write (accounts, codes, sessions) in memory.
 *
 * Protocol: every reply is {"status":..,"message":..,"data":..} whose status equals the HTTP code
 * (200; 201 for creates); 401 = login required. Parameters come from the query, a form, a JSON
 * body or a multipart body alike; the token arrives as "Authorization: Bearer <token>".
 * It never grants VIP: no coupon activity is live and users are not VIP.
 *
 * Each endpoint is served at /api/<name>, the name of its field in the app's ApiUrls
 * (routes.json maps each name to the handler doing its work).
 */
public class StandInServer {

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final File dataDir;
    private final JsonObject config;
    private final JsonObject hot;
    private final JsonObject routes;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new SecureRandom();
    private HttpServer server;

    public StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        config = read("config.json");
        hot = read("hot.json");
        routes = read("routes.json");
    }

    private JsonObject read(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir, name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on the loopback address; port 0 takes a free one. */
    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to a phone (it goes to the output instead of a phone). */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
            JsonObject params = params(ex);
            String user = user(ex);
            JsonElement route = routes.get(name);
            reply = route == null ? new Reply(404, "no such endpoint: " + name, JsonNull.INSTANCE)
                    : dispatch(route.getAsString(), params, user, ex);
        } catch (RuntimeException e) {
            reply = new Reply(400, String.valueOf(e.getMessage()), JsonNull.INSTANCE);
        }
        byte[] body = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(String handler, JsonObject p, String user, HttpExchange ex) {
        switch (handler) {
            case "config":
                return config(p);
            case "hot":
                return hot(p);
            case "activities":
                return new Reply(200, "ok", new JsonArray());
            case "coupon":
                return coupon(p, user, ex);
            case "sendCode":
                return sendCode(p);
            case "register":
                return register(p);
            case "login":
                return login(p);
            case "resetPassword":
                return resetPassword(p);
            case "userInfo":
                return user == null ? loginRequired() : new Reply(200, "ok", users.get(user));
            case "logout":
                sessions.values().remove(user);
                return new Reply(200, "ok", new JsonObject());
            case "sink":
                return new Reply(201, "ok", new JsonObject());
            default:
                return new Reply(404, "no handler " + handler, JsonNull.INSTANCE);
        }
    }

    private Reply config(JsonObject p) {
        JsonElement doc = config.get(str(p, "skey"));
        return doc == null ? new Reply(404, "unknown skey", new JsonObject()) : new Reply(200, "ok", doc);
    }

    private Reply hot(JsonObject p) {
        JsonElement list = hot.get(str(p, "hotkey"));
        return new Reply(200, "ok", list == null ? new JsonArray() : list);
    }

    /** A check answers whether the coupon may be claimed; no activity is live, so it never may. */
    private Reply coupon(JsonObject p, String user, HttpExchange ex) {
        if (user == null) {
            return loginRequired();
        }
        boolean claim = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json");
        if (claim) {
            return new Reply(409, "活动已结束", new JsonObject());
        }
        Reply reply = new Reply(200, "ok", new JsonObject());
        reply.body.addProperty("is_part", false);
        return reply;
    }

    private Reply sendCode(JsonObject p) {
        String phone = str(p, "phone");
        if (phone.isEmpty()) {
            return new Reply(409, "手机号不能为空", new JsonObject());
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
        return new Reply(200, "ok", new JsonObject());
    }

    private boolean codeMatches(JsonObject p) {
        String code = codes.get(str(p, "phone"));
        return code != null && code.equals(str(p, "captcha"));
    }

    private Reply register(JsonObject p) {
        String phone = str(p, "phone");
        if (users.containsKey(phone)) {
            return new Reply(410, "该手机号已注册", new JsonObject());
        }
        if (!codeMatches(p)) {
            return new Reply(409, "验证码错误", new JsonObject());
        }
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("name", p.has("name") ? str(p, "name") : phone);
        user.addProperty("password", str(p, "password"));
        user.addProperty("avatar", "");
        user.addProperty("is_vip", false);
        users.put(phone, user);
        codes.remove(phone);
        return new Reply(201, "ok", publicUser(user));
    }

    private Reply login(JsonObject p) {
        String phone = str(p, "phone");
        JsonObject user = users.get(phone);
        if (user == null) {
            return new Reply(404, "该账号未注册", new JsonObject());
        }
        String source = str(p, "login_source");
        if ("sms".equals(source)) {
            if (!codeMatches(p)) {
                return new Reply(409, "验证码错误", new JsonObject());
            }
            codes.remove(phone);
        } else if ("normal".equals(source)) {
            if (str(user, "password").isEmpty()) {
                return new Reply(410, "请先设置密码", new JsonObject());
            }
            if (!str(user, "password").equals(str(p, "password"))) {
                return new Reply(409, "密码错误", new JsonObject());
            }
        } else {
            return new Reply(404, "不支持的登录方式", new JsonObject());
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, phone);
        Reply reply = new Reply(200, "ok", publicUser(user));
        reply.body.addProperty("token", token);
        return reply;
    }

    private Reply resetPassword(JsonObject p) {
        JsonObject user = users.get(str(p, "phone"));
        if (user == null) {
            return new Reply(404, "该账号未注册", new JsonObject());
        }
        if (!codeMatches(p)) {
            return new Reply(409, "验证码错误", new JsonObject());
        }
        user.addProperty("password", str(p, "password"));
        codes.remove(str(p, "phone"));
        return new Reply(201, "ok", new JsonObject());
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private Reply loginRequired() {
        return new Reply(401, "请先登录", new JsonObject());
    }

    private String user(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        return sessions.get(auth.substring(7).trim());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Query, urlencoded form, JSON object and multipart fields, merged. */
    private JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.contains("json") || text.trim().startsWith("{")) {
            JsonElement json = JsonParser.parseString(text.isEmpty() ? "{}" : text);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    p.add(e.getKey(), e.getValue());
                }
            }
        } else if (type.contains("multipart/form-data")) {
            multipart(text, type.substring(type.indexOf("boundary=") + 9), p);
        } else {
            form(text, p);
        }
        return p;
    }

    private static void form(String query, JsonObject p) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            p.add(key, new JsonPrimitive(value));
        }
    }

    private static void multipart(String text, String boundary, JsonObject p) {
        for (String part : text.split("--" + boundary)) {
            int name = part.indexOf("name=\"");
            int head = part.indexOf("\r\n\r\n");
            if (name < 0 || head < 0) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            p.addProperty(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static final class Reply {
        final int status;
        final JsonObject body = new JsonObject();

        Reply(int status, String message, JsonElement data) {
            this.status = status;
            body.addProperty("status", status);
            body.addProperty("message", message);
            body.add("data", data == null ? JsonNull.INSTANCE : data);
        }
    }

    /** Runs the stand-in alone: [port] (default 8080), data folder from -Dstandin.data. */
    public static void main(String[] args) throws IOException {
        File data = new File(System.getProperty("standin.data", "stubs/server/data"));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = new StandInServer(data).start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + s.port());
    }
}

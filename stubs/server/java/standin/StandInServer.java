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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in of the app's server (not the real one): a plain JDK HttpServer on this machine that
 * answers the app's endpoints from the JSON files in its data folder (stubs/server/data: a small
 * fictitious corpus of companies, bosses and their records), keeping what users write (accounts,
 * codes, sessions, groups, collections, monitors, settings, contacts, invoices, feedback, error
 * reports, uploaded pictures) in memory.
 *
 * Protocol: every reply is {"status":..,"message":..,"data":..} whose status equals the HTTP code
 * (200; 201 for creates); 401 = login required; 419/420 = VIP required. Parameters come from the
 * query, a form, a JSON body or a multipart body alike; the token arrives as
 * "Authorization: Bearer <token>". A request sent as HTTP DELETE is a delete, a JSON body a write.
 * It never grants VIP: no coupon activity is live, pay orders stay unpaid and users are not VIP.
 *
 * Each endpoint is served at /api/<name>, the name of its field in the app's ApiUrls
 * (routes.json maps each name to the handler doing its work). Whatever the path, skey=.. answers a
 * config document, hotkey=.. a hot list and keys=.. a batch lookup. Pictures users send are
 * served back under /static/.
 */
public class StandInServer {

    private static final int PAGE_SIZE = 20;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final File dataDir;
    private final JsonObject config;
    private final JsonObject hot;
    private final JsonObject routes;
    private final JsonObject shop;
    private final JsonObject search;
    private final JsonObject records;
    private final Map<String, JsonObject> companies = new LinkedHashMap<>();
    private final Map<String, JsonObject> bosses = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> stores = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final JsonArray feedback = new JsonArray();
    private final JsonArray errorReports = new JsonArray();
    private final JsonArray orders = new JsonArray();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Random random = new SecureRandom();
    private HttpServer server;

    public StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        config = read("config.json");
        hot = read("hot.json");
        routes = read("routes.json");
        shop = read("shop.json");
        search = read("search.json");
        records = read("records.json");
        JsonObject corpus = read("corpus.json");
        for (JsonElement e : corpus.getAsJsonArray("companies")) {
            companies.put(str(e.getAsJsonObject(), "company_id"), e.getAsJsonObject());
        }
        for (JsonElement e : corpus.getAsJsonArray("bosses")) {
            bosses.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        // Each person in a company's lists carries the number of companies that person is in.
        for (JsonObject c : companies.values()) {
            for (String list : new String[]{"stockinfo", "mainmember"}) {
                for (JsonElement m : c.getAsJsonArray(list)) {
                    JsonObject info = m.getAsJsonObject().getAsJsonObject("info");
                    int n = bossCompanies(str(info, "id"), "gl").size();
                    info.addProperty("count", n);
                    m.getAsJsonObject().addProperty("companycount", n == 0 ? "" : String.valueOf(n));
                }
            }
        }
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

    /**
     * What the app sent that it cannot read back, for tests: "feedback" (feedback and error
     * corrections), "errorReports" or "orders" (pay orders, paid=false). Copies, oldest first;
     * each as kept (the request's parameters + user + time; an order's id, user, product, paid).
     */
    public List<JsonObject> received(String what) {
        JsonArray list = "feedback".equals(what) ? feedback : "errorReports".equals(what) ? errorReports
                : "orders".equals(what) ? orders : null;
        if (list == null) {
            throw new IllegalArgumentException("feedback, errorReports or orders: " + what);
        }
        List<JsonObject> out = new ArrayList<>();
        synchronized (list) {
            for (JsonElement e : list) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ transport

    /** One request: merged parameters, the signed-in user (phone) or null, and the body kind. */
    private static final class Req {
        JsonObject p;
        String user;
        String token;
        String kind; // form, json, multipart, delete
        String base; // http://host:port
        String name;
        Map<String, byte[]> fileParts = new LinkedHashMap<>();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/static/")) {
                byte[] bytes = files.get(path.substring(8));
                send(ex, bytes == null ? 404 : 200, "application/octet-stream", bytes == null ? new byte[0] : bytes);
                return;
            }
            Req r = new Req();
            r.name = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            r.token = token(ex);
            r.user = r.token == null ? null : sessions.get(r.token);
            r.p = params(ex, r);
            JsonElement route = routes.get(r.name);
            reply = route == null ? new Reply(404, "no such endpoint: " + r.name, JsonNull.INSTANCE)
                    : dispatch(route.getAsString(), r);
        } catch (RuntimeException e) {
            reply = new Reply(400, String.valueOf(e.getMessage()), JsonNull.INSTANCE);
        }
        if (reply.html != null) {
            send(ex, reply.status, "text/html; charset=utf-8", reply.html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, reply.status, "application/json; charset=utf-8", gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(String handler, Req r) {
        JsonObject p = r.p;
        // One name may carry several request shapes; these parameters say which, on any path.
        if (p.has("skey")) {
            return config(p);
        }
        if (p.has("hotkey")) {
            return hot(p);
        }
        if (p.has("keys")) {
            return "bossKeys".equals(handler) ? bossesByKeys(p) : companiesByKeys(r);
        }
        switch (handler) {
            case "login": return login(p);
            case "loginByToken": return new Reply(404, "一键登录不可用", new JsonObject());
            case "register": return register(p);
            case "sendCode": return sendCode(p);
            case "resetPassword": return resetPassword(p);
            case "logout":
                if (r.token != null) {
                    sessions.remove(r.token);
                }
                return new Reply(200, "ok", new JsonObject());
            case "userInfo": return userInfo(r);
            case "config": return config(p);
            case "activities": return list(shop.getAsJsonArray("activities"));
            case "coupon": return coupon(r);
            case "products": return list(shop.getAsJsonArray("products"));
            case "wxOrder": return order(r, true);
            case "aliOrder": return order(r, false);
            case "errorReport": return keep(errorReports, r, "error report");
            case "hot": return hot(p);
            case "companySearch": return companySearch(r);
            case "bossKeys": return bossesByKeys(p);
            case "bossSearch": return bossSearch(r);
            case "bossCompanies": return bossCompanyList(r);
            case "personSearch": return personSearch(p);
            case "companyInfo": return companyInfo(r);
            case "nearby": return nearby(r);
            case "investList": return investList(p);
            case "investDetail": return investDetail(p);
            case "categoryList":
                return str(p, "company_id").isEmpty() ? search(r) : categoryList(r);
            case "detail": return detail(p);
            case "search": return search(r);
            case "groups": return groups(r);
            case "groupCompanies": return groupCompanies(r);
            case "collect": return collect(r);
            case "monitor": return monitor(r);
            case "setup": return setup(r);
            case "contacts": return contacts(r);
            case "addContact": return saveContact(r, false);
            case "updateContact": return saveContact(r, true);
            case "deleteContact": return delete(r, "contacts");
            case "invoices": return "delete".equals(r.kind) ? delete(r, "invoices") : invoices(r);
            case "submitInvoice": return saveInvoice(r, false);
            case "saveInvoice": return saveInvoice(r, true);
            case "feedback": return feedback(r);
            case "page": return page(r);
            case "document": return document(r.name);
            default:
                return new Reply(404, "no handler " + handler, JsonNull.INSTANCE);
        }
    }

    // ------------------------------------------------------------------ accounts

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
        if (phone.isEmpty()) {
            return new Reply(417, "注册失败", new JsonObject());
        }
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
        user.addProperty("unionid", str(p, "unionid"));
        user.addProperty("avatar", "");
        for (String field : new String[]{"email", "real_name", "company", "position", "industry", "vip_endtime"}) {
            user.addProperty(field, "");
        }
        user.addProperty("is_vip", false);
        users.put(phone, user);
        codes.remove(phone);
        return new Reply(201, "ok", publicUser(user));
    }

    private Reply login(JsonObject p) {
        String source = str(p, "login_source");
        JsonObject user = null;
        if ("wechat".equals(source)) {
            for (JsonObject u : users.values()) {
                if (!str(p, "unionid").isEmpty() && str(p, "unionid").equals(str(u, "unionid"))) {
                    user = u;
                }
            }
            if (user == null) {
                return new Reply(404, "该微信未绑定手机号", new JsonObject());
            }
        } else {
            user = users.get(str(p, "phone"));
            if (user == null) {
                return new Reply(404, "该账号未注册", new JsonObject());
            }
            if ("sms".equals(source)) {
                if (!codeMatches(p)) {
                    return new Reply(409, "验证码错误", new JsonObject());
                }
                codes.remove(str(p, "phone"));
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
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, str(user, "phone"));
        return new Reply(200, "ok", publicUser(user)).put("token", new JsonPrimitive(token));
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

    /** Read (form), avatar upload (multipart) or one-field update (JSON). */
    private Reply userInfo(Req r) {
        if (r.user == null) {
            return loginRequired();
        }
        JsonObject user = users.get(r.user);
        if ("multipart".equals(r.kind)) {
            byte[] avatar = r.fileParts.get("avatar");
            if (avatar == null) {
                return new Reply(409, "请选择头像", new JsonObject());
            }
            user.addProperty("avatar", storeFile(avatar));
            return new Reply(201, "ok", publicUser(user));
        }
        if ("json".equals(r.kind)) {
            for (String field : new String[]{"name", "email", "real_name", "company", "position", "industry"}) {
                if (r.p.has(field)) {
                    user.addProperty(field, str(r.p, field));
                }
            }
            return new Reply(201, "ok", publicUser(user));
        }
        JsonObject data = publicUser(user);
        data.addProperty("url", r.base + "/static");
        return new Reply(200, "ok", data).put("url", new JsonPrimitive(r.base + "/static"));
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("unionid");
        return copy;
    }

    private boolean vip(String user) {
        return user != null && users.get(user).get("is_vip").getAsBoolean();
    }

    // ------------------------------------------------------------------ config, hot, coupons, pay

    private Reply config(JsonObject p) {
        JsonElement doc = config.get(str(p, "skey"));
        return doc == null ? new Reply(404, "unknown skey", new JsonObject()) : new Reply(200, "ok", doc);
    }

    private Reply hot(JsonObject p) {
        String key = str(p, "hotkey");
        JsonArray out = new JsonArray();
        JsonArray ids = hot.has(key) ? hot.getAsJsonArray(key) : new JsonArray();
        for (JsonElement id : ids) {
            String s = id.getAsString();
            if ("hotboss".equals(key)) {
                JsonObject b = bossSummary(s, false);
                if (b != null) {
                    out.add(b);
                }
            } else if ("hotcompany".equals(key)) {
                JsonObject c = companyDoc(s, null);
                if (c != null) {
                    out.add(c);
                }
            } else if ("hotkey".equals(key)) {
                out.add(s);
            } else {
                JsonObject rec = recordById(null, s);
                String category = rec == null ? "" : str(rec, "_category");
                JsonObject cfg = searchConfigFor(category);
                JsonObject item = new JsonObject();
                item.addProperty("id", s);
                item.addProperty("name", rec == null || cfg == null ? "" : str(rec, str(cfg, "highlight")));
                item.addProperty("type", rec != null && rec.has("type") ? str(rec, "type") : category);
                out.add(item);
            }
        }
        return list(out);
    }

    /** A check answers whether the coupon may be claimed (form); a claim is JSON. No activity is live. */
    private Reply coupon(Req r) {
        if (r.user == null) {
            return loginRequired();
        }
        if ("json".equals(r.kind)) {
            return new Reply(409, "活动已结束", new JsonObject());
        }
        return new Reply(200, "ok", new JsonObject()).put("is_part", new JsonPrimitive(false));
    }

    /** Creates a pay order that stays unpaid (nothing here takes payments). */
    private Reply order(Req r, boolean wechat) {
        if (r.user == null) {
            return loginRequired();
        }
        JsonObject product = null;
        for (JsonElement e : shop.getAsJsonArray("products")) {
            if (str(e.getAsJsonObject(), "product_id").equals(str(r.p, "product_id"))) {
                product = e.getAsJsonObject();
            }
        }
        if (product == null) {
            return new Reply(404, "没有该商品", new JsonObject());
        }
        String orderId = "order" + ids.incrementAndGet();
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("user", r.user);
        order.addProperty("product_id", str(product, "product_id"));
        order.addProperty("paid", false);
        synchronized (orders) {
            orders.add(order);
        }
        if (!wechat) {
            return new Reply(200, "ok", new JsonPrimitive("out_trade_no=" + orderId + "&product_id="
                    + str(product, "product_id") + "&total_amount=" + str(product, "price") + "&subject=" + str(product, "desc")));
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", "");
        pay.addProperty("partnerid", "");
        pay.addProperty("prepayid", orderId);
        pay.addProperty("noncestr", Long.toHexString(random.nextLong()));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("sign", "");
        return new Reply(200, "ok", pay);
    }

    // ------------------------------------------------------------------ companies and bosses

    /** A company's full record, with the signed-in user's monitor and collect flags and its record counts. */
    private JsonObject companyDoc(String id, String user) {
        JsonObject c = companies.get(id);
        if (c == null) {
            return null;
        }
        JsonObject doc = c.deepCopy();
        doc.addProperty("stockinfoCount", doc.getAsJsonArray("stockinfo").size());
        doc.addProperty("mainmemberCount", doc.getAsJsonArray("mainmember").size());
        JsonObject counts = new JsonObject();
        String[][] names = {{"abnormal", "abnormal"}, {"aic_license", "aic_l"}, {"aic_penalty", "aic_p"},
                {"annual_report", "annualReport"}, {"broken_promises", "broken_prom"}, {"chattel_mortgage", "chattel_m"},
                {"company_app", "app"}, {"court_notice", "c_notice"}, {"equity_pledge", "equity_pledge"},
                {"executor", "executor"}, {"financing", "finance"}, {"illegality", "illegality"}, {"judgment", "judgment"},
                {"judicial_assist", "judicial_a"}, {"judicial_sale", "judicial_sale"}, {"liquidation", "liquidation"},
                {"owntax_notice", "owntax_notice"}, {"patent", "patent"}, {"software_copyright", "software_cr"},
                {"spotcheck", "spotcheck"}, {"tender", "tender"}, {"trademark", "trademark"}, {"website", "web"},
                {"works_copyright", "works_cr"}};
        int intellectual = 0;
        for (String[] n : names) {
            int count = companyRecords(n[1], id).size();
            counts.addProperty(n[0], count);
            if (n[0].matches("patent|trademark|software_copyright|works_copyright")) {
                intellectual += count;
            }
        }
        counts.addProperty("intellectual", intellectual);
        counts.addProperty("credit_license", 0);
        counts.addProperty("credit_penalty", 0);
        doc.add("filed_count", counts);
        doc.addProperty("is_monitor", user != null && findIn(store(user), "monitors", "obj_id", id) != null);
        doc.addProperty("is_collect", user != null && findIn(store(user), "collects", "company_id", id) != null);
        return doc;
    }

    /** The fields a search hit's _source carries (flat values, as the list rows read them). */
    private JsonObject companySource(JsonObject c) {
        JsonObject s = new JsonObject();
        for (String f : new String[]{"company_id", "entname", "director", "regcapital", "estdate", "regstate", "address",
                "businessrange", "econkind"}) {
            s.add(f, c.get(f));
        }
        JsonObject area = c.getAsJsonObject("area");
        s.add("province", area.get("province"));
        s.add("city", area.get("city"));
        s.add("country", area.get("county"));
        s.add("contactinfo", c.get("contactinfo"));
        s.add("location", c.getAsJsonObject("geometry").get("coordinates"));
        JsonArray trade = new JsonArray();
        trade.add(c.getAsJsonObject("trade").get("name"));
        s.add("trade", trade);
        s.addProperty("oldname", String.join(",", strings(c.getAsJsonArray("oldname"))));
        return s;
    }

    private JsonObject companyHit(JsonObject c, String key) {
        JsonObject hit = hit(str(c, "company_id"), "company", companySource(c));
        JsonObject hl = new JsonObject();
        JsonArray name = new JsonArray();
        if (!key.isEmpty() && str(c, "entname").contains(key)) {
            name.add(mark(str(c, "entname"), key));
        }
        hl.add("entname", name);
        hit.add("highlight", hl);
        hit.addProperty("Company_imgurl", str(c, "Company_imgurl"));
        return hit;
    }

    private static JsonObject hit(String id, String index, JsonObject source) {
        JsonObject hit = new JsonObject();
        hit.addProperty("_id", id);
        hit.addProperty("_index", index);
        hit.addProperty("_type", "_doc");
        hit.addProperty("_score", 1.0);
        hit.add("_source", source);
        return hit;
    }

    private static String mark(String text, String key) {
        return key.isEmpty() ? text : text.replace(key, "<font color='#ff0000'>" + key + "</font>");
    }

    private Reply companiesByKeys(Req r) {
        JsonArray out = new JsonArray();
        for (String id : str(r.p, "keys").split(",")) {
            JsonObject doc = companyDoc(id.trim(), r.user);
            if (doc != null) {
                out.add(doc);
            }
        }
        return list(out);
    }

    private Reply companyInfo(Req r) {
        JsonObject doc = companyDoc(str(r.p, "company_id"), r.user);
        if (doc == null) {
            return new Reply(404, "没有该企业", new JsonObject());
        }
        companies.get(str(r.p, "company_id")).addProperty("view_count", doc.get("view_count").getAsInt() + 1);
        return new Reply(200, "ok", doc);
    }

    /** Does the company pass the search filters of the company and nearby searches. */
    private boolean companyMatches(JsonObject c, JsonObject p) {
        String key = str(p, "key").trim();
        if (!key.isEmpty()) {
            List<String> fields = new ArrayList<>();
            for (String f : str(p, "search_range").split(",")) {
                if (!f.trim().isEmpty()) {
                    fields.add(f.trim());
                }
            }
            if (fields.isEmpty()) {
                fields.add("entname");
                fields.add("director");
                fields.add("oldname");
            }
            boolean hit = false;
            for (String f : fields) {
                hit |= text(c.get(f)).contains(key);
            }
            // a number finds the companies it is a contact number of
            for (JsonElement phone : asArray(c.getAsJsonObject("contactinfo").get("phonenumber"))) {
                hit |= phone.getAsString().replace("-", "").contains(key.replace("-", ""));
            }
            if (!hit) {
                return false;
            }
        }
        JsonObject area = c.getAsJsonObject("area");
        for (String f : new String[]{"province", "city", "county"}) {
            String v = str(p, f);
            if (!v.isEmpty() && !v.equals("全国") && !v.equals("不限") && !str(area, f).startsWith(v)) {
                return false;
            }
        }
        if (!str(p, "regstate").isEmpty() && !str(c, "regstate").equals(str(p, "regstate"))) {
            return false;
        }
        if (!str(p, "category").isEmpty()
                && !java.util.Arrays.asList(str(p, "category").split(",")).contains(str(c.getAsJsonObject("trade"), "name"))) {
            return false;
        }
        String est = str(c, "estdate");
        if (!str(p, "start_time").isEmpty() && est.compareTo(str(p, "start_time")) < 0
                || !str(p, "end_time").isEmpty() && est.compareTo(str(p, "end_time")) > 0) {
            return false;
        }
        if (!within(yuan(str(c, "regcapital")), p, "capital_min", "capital_max")
                || !within(number(str(c, "insure_num")), p, "insure_min", "insure_max")) {
            return false;
        }
        JsonObject contact = c.getAsJsonObject("contactinfo");
        boolean landline = false;
        boolean mobile = false;
        for (JsonElement phone : asArray(contact.get("phonenumber"))) {
            landline |= phone.getAsString().contains("-");
            mobile |= phone.getAsString().matches("1\\d{10}");
        }
        String id = str(c, "company_id");
        Object[][] has = {{"ex_telephone", landline}, {"ex_phonenumber", mobile},
                {"ex_email", asArray(contact.get("email")).size() > 0}, {"ex_website", !text(contact.get("website")).isEmpty()},
                {"ex_trademark", "trademark"}, {"ex_patent", "patent"}, {"ex_software_copyright", "software_cr"},
                {"ex_works_copyright", "works_cr"}, {"ex_financing", "finance"}, {"ex_broken_promises", "broken_prom"},
                {"ex_chattel_mortgage", "chattel_m"}, {"ex_liquidation", "liquidation"}, {"ex_tender", "tender"}};
        for (Object[] h : has) {
            String want = str(p, (String) h[0]);
            if (want.isEmpty()) {
                continue;
            }
            boolean yes = h[1] instanceof Boolean ? (Boolean) h[1] : !companyRecords((String) h[1], id).isEmpty();
            if (yes != "1".equals(want)) {
                return false;
            }
        }
        return true;
    }

    /** An amount such as "1000万元人民币" in yuan (the capital filter's bounds come in yuan). */
    private static double yuan(String s) {
        return number(s) * (s.contains("万") ? 10000 : 1);
    }

    /** min/max in the value's unit; -1 or absent = no bound. */
    private static boolean within(double value, JsonObject p, String min, String max) {
        double lo = number(str(p, min));
        double hi = number(str(p, max));
        return (str(p, min).isEmpty() || lo < 0 || value >= lo) && (str(p, max).isEmpty() || hi < 0 || value <= hi);
    }

    private List<JsonObject> sorted(List<JsonObject> list, String sortBy) {
        if (sortBy.endsWith("_asc") || sortBy.endsWith("_desc")) {
            String field = sortBy.substring(0, sortBy.lastIndexOf('_'));
            Comparator<JsonObject> cmp = field.equals("regcapital")
                    ? Comparator.comparingDouble(c -> number(str(c, field)))
                    : Comparator.comparing(c -> str(c, field));
            list.sort(sortBy.endsWith("_desc") ? cmp.reversed() : cmp);
        }
        return list;
    }

    private Reply companySearch(Req r) {
        Reply export = exportCheck(r);
        if (export != null) {
            return export;
        }
        String key = str(r.p, "key").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : companies.values()) {
            if (companyMatches(c, r.p)) {
                found.add(c);
            }
        }
        JsonArray hits = new JsonArray();
        for (JsonObject c : sorted(found, str(r.p, "sort_by"))) {
            hits.add(companyHit(c, key));
        }
        Reply reply = paged(r, hits, true);
        // people of that name, shown beside the companies
        JsonArray namesakes = new JsonArray();
        for (JsonObject b : bosses.values()) {
            if (!key.isEmpty() && str(b, "name").equals(key)) {
                namesakes.add(bossSummary(str(b, "id"), true));
            }
        }
        JsonObject boss = new JsonObject();
        boss.addProperty("total", namesakes.size());
        boss.add("data", namesakes);
        return reply.status == 200 ? reply.put("boss", boss) : reply;
    }

    /** Export e-mails search results: signed-in VIP users only, and no user is VIP here. */
    private Reply exportCheck(Req r) {
        if (!"true".equals(str(r.p, "is_export"))) {
            return null;
        }
        if (r.user == null) {
            return loginRequired();
        }
        return new Reply(419, "请购买VIP", new JsonObject());
    }

    private Reply nearby(Req r) {
        double lng = number(str(r.p, "longitude"));
        double lat = number(str(r.p, "latitude"));
        double max = str(r.p, "distance").isEmpty() ? 1000 : number(str(r.p, "distance"));
        List<Object[]> found = new ArrayList<>();
        for (JsonObject c : companies.values()) {
            JsonArray xy = c.getAsJsonObject("geometry").getAsJsonArray("coordinates");
            double d = meters(lng, lat, xy.get(0).getAsDouble(), xy.get(1).getAsDouble());
            if (d <= max && companyMatches(c, r.p)) {
                found.add(new Object[]{d, c});
            }
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        JsonArray hits = new JsonArray();
        for (Object[] o : found) {
            JsonObject c = (JsonObject) o[1];
            // one row read both as a search hit and as a map point
            JsonObject hit = companyHit(c, "");
            hit.addProperty("distance", String.valueOf(Math.round((Double) o[0])));
            for (String f : new String[]{"company_id", "entname", "director", "address", "regcapital", "regstate", "estdate", "geometry"}) {
                hit.add(f, c.get(f));
            }
            hit.add("bd09", c.getAsJsonObject("geometry").get("coordinates"));
            hits.add(hit);
        }
        return paged(r, hits, false);
    }

    private static double meters(double lng1, double lat1, double lng2, double lat2) {
        double rad = Math.PI / 180;
        double a = Math.pow(Math.sin((lat2 - lat1) * rad / 2), 2)
                + Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.pow(Math.sin((lng2 - lng1) * rad / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The companies a boss is in: gl = any role, dr = legal representative, sk = shareholder, mm = executive. */
    private List<JsonObject> bossCompanies(String bossId, String relater) {
        List<JsonObject> out = new ArrayList<>();
        if (bossId.isEmpty()) {
            return out;
        }
        for (JsonObject c : companies.values()) {
            boolean dr = bossId.equals(str(c, "director_id"));
            boolean sk = false;
            boolean mm = false;
            for (JsonElement s : c.getAsJsonArray("stockinfo")) {
                sk |= bossId.equals(str(s.getAsJsonObject().getAsJsonObject("info"), "id"));
            }
            for (JsonElement m : c.getAsJsonArray("mainmember")) {
                mm |= bossId.equals(str(m.getAsJsonObject().getAsJsonObject("info"), "id"));
            }
            if ("dr".equals(relater) ? dr : "sk".equals(relater) ? sk : "mm".equals(relater) ? mm : dr || sk || mm) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * A boss as the boss lists read it. com_list holds the company names, or for the boss searches
     * (rows read as BossListV2Bean) one text [area, [company, companies of the boss]] a company.
     */
    private JsonObject bossSummary(String id, boolean places) {
        JsonObject b = bosses.get(id);
        if (b == null) {
            return null;
        }
        List<JsonObject> cs = bossCompanies(id, "gl");
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("name", str(b, "name"));
        out.add("areas", b.get("areas"));
        out.addProperty("count", cs.size());
        out.addProperty("number", cs.size());
        JsonArray comList = new JsonArray();
        for (JsonObject c : cs) {
            if (!places) {
                comList.add(str(c, "entname"));
                continue;
            }
            JsonArray place = new JsonArray();
            place.add(str(c.getAsJsonObject("area"), "city") + str(c.getAsJsonObject("area"), "county"));
            JsonArray name = new JsonArray();
            name.add(str(c, "entname"));
            name.add(cs.size());
            place.add(name);
            comList.add(place.toString());
        }
        out.add("com_list", comList);
        JsonObject first = cs.isEmpty() ? null : cs.get(0);
        out.addProperty("company_name", first == null ? "" : str(first, "entname"));
        out.addProperty("address", first == null ? "" : str(first, "address"));
        out.addProperty("relater", first == null ? "" : id.equals(str(first, "director_id")) ? "法定代表人"
                : !bossCompanies(id, "sk").contains(first) ? "高管" : "股东");
        return out;
    }

    private Reply bossesByKeys(JsonObject p) {
        JsonArray out = new JsonArray();
        for (String id : str(p, "keys").split(",")) {
            JsonObject b = bossSummary(id.trim(), false);
            if (b != null) {
                out.add(b);
            }
        }
        return list(out);
    }

    private Reply bossSearch(Req r) {
        Reply export = exportCheck(r);
        if (export != null) {
            return export;
        }
        String key = str(r.p, "key").trim();
        JsonArray hits = new JsonArray();
        for (JsonObject b : bosses.values()) {
            if (!key.isEmpty() && !str(b, "name").contains(key)) {
                continue;
            }
            boolean inArea = false;
            for (JsonObject c : bossCompanies(str(b, "id"), "gl")) {
                inArea |= companyMatches(c, areaOnly(r.p));
            }
            if (inArea) {
                hits.add(bossSummary(str(b, "id"), true));
            }
        }
        return paged(r, hits, true);
    }

    private static JsonObject areaOnly(JsonObject p) {
        JsonObject a = new JsonObject();
        for (String f : new String[]{"province", "city", "county"}) {
            if (p.has(f)) {
                a.add(f, p.get(f));
            }
        }
        return a;
    }

    /**
     * A boss's companies for one tab, with the counts of every tab, whether the user monitors the
     * boss and the boss's summary (re_dict).
     */
    private Reply bossCompanyList(Req r) {
        String id = str(r.p, "key");
        String relater = str(r.p, "relater").isEmpty() ? "gl" : str(r.p, "relater");
        JsonArray rows = new JsonArray();
        for (JsonObject c : bossCompanies(id, relater)) {
            JsonObject row = new JsonObject();
            for (String f : new String[]{"company_id", "entname", "director", "estdate", "regcapital", "regstate"}) {
                row.add(f, c.get(f));
            }
            rows.add(row);
        }
        Reply reply = paged(r, rows, false);
        reply.put("size", new JsonPrimitive(bossCompanies(id, "gl").size()));
        reply.put("directorCount", new JsonPrimitive(bossCompanies(id, "dr").size()));
        reply.put("stockCount", new JsonPrimitive(bossCompanies(id, "sk").size()));
        reply.put("memberCount", new JsonPrimitive(bossCompanies(id, "mm").size()));
        if (bosses.containsKey(id)) {
            // the person as the visit records keep it (the app saves it as a person it has seen)
            reply.put("re_dict", bossSummary(id, false));
        }
        return reply.put("is_monitor", new JsonPrimitive(r.user != null && findIn(store(r.user), "monitors", "obj_id", id) != null));
    }

    /** The ids of the people of that name in a company. */
    private Reply personSearch(JsonObject p) {
        JsonArray out = new JsonArray();
        JsonObject c = companies.get(str(p, "key"));
        if (c != null) {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonElement s : c.getAsJsonArray("stockinfo")) {
                if (str(s.getAsJsonObject(), "name").equals(str(p, "name"))) {
                    ids.add(str(s.getAsJsonObject().getAsJsonObject("info"), "id"));
                }
            }
            for (JsonElement m : c.getAsJsonArray("mainmember")) {
                if (str(m.getAsJsonObject(), "name").equals(str(p, "name"))) {
                    ids.add(str(m.getAsJsonObject().getAsJsonObject("info"), "id"));
                }
            }
            if (str(c, "director").equals(str(p, "name"))) {
                ids.add(str(c, "director_id"));
            }
            ids.remove("");
            for (String id : ids) {
                out.add(id);
            }
        }
        return list(out);
    }

    /** The companies a company holds shares in. */
    private List<JsonObject> investments(String companyId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : companies.values()) {
            for (JsonElement s : c.getAsJsonArray("stockinfo")) {
                if (!companyId.isEmpty() && companyId.equals(str(s.getAsJsonObject(), "stockid"))) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    private Reply investList(JsonObject p) {
        JsonArray detail = new JsonArray();
        for (JsonObject c : investments(str(p, "key"))) {
            JsonObject edge = new JsonObject();
            edge.addProperty("from", str(p, "key"));
            edge.addProperty("to", str(c, "company_id"));
            edge.addProperty("name", str(c, "entname"));
            detail.add(edge);
        }
        JsonObject data = new JsonObject();
        data.add("detailList", detail);
        return new Reply(200, "ok", data);
    }

    private Reply investDetail(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement key : asArray(p.get("invest_keys"))) {
            JsonObject c = companies.get(key.getAsString());
            if (c == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String f : new String[]{"company_id", "entname", "director", "regcapital", "regstate"}) {
                row.add(f, c.get(f));
            }
            for (JsonElement s : c.getAsJsonArray("stockinfo")) {
                if (str(p, "key").equals(str(s.getAsJsonObject(), "stockid"))) {
                    row.add("rate", s.getAsJsonObject().get("rate"));
                    row.add("pay", s.getAsJsonObject().getAsJsonObject("should").get("shouldpay"));
                }
            }
            out.add(row);
        }
        return list(out);
    }

    // ------------------------------------------------------------------ records

    private List<JsonObject> companyRecords(String category, String companyId) {
        List<JsonObject> out = new ArrayList<>();
        if (records.has(category)) {
            for (JsonElement e : records.getAsJsonArray(category)) {
                if (str(e.getAsJsonObject(), "company_id").equals(companyId)) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** One record by id, in its category (or any category when that is not known); "_category" says where. */
    private JsonObject recordById(String category, String id) {
        for (Map.Entry<String, JsonElement> cat : records.entrySet()) {
            if (category != null && !category.isEmpty() && !cat.getKey().equals(category)) {
                continue;
            }
            for (JsonElement e : cat.getValue().getAsJsonArray()) {
                if (str(e.getAsJsonObject(), "_id").equals(id)) {
                    JsonObject rec = e.getAsJsonObject().deepCopy();
                    rec.addProperty("_category", cat.getKey());
                    return rec;
                }
            }
        }
        return null;
    }

    /** A company's records of one category, paged; the judgment list also filters and lists its reasons and years. */
    private Reply categoryList(Req r) {
        String category = str(r.p, "category");
        String companyId = str(r.p, "company_id");
        JsonArray rows = new JsonArray();
        if ("invoice".equals(category)) {
            JsonObject c = companies.get(companyId);
            if (c != null) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"company_id", "entname", "uniscid", "address"}) {
                    row.add(f, c.get(f));
                }
                row.add("name", c.get("entname"));
                rows.add(row);
            }
            return list(rows);
        }
        Set<String> reasons = new LinkedHashSet<>();
        Set<String> dates = new LinkedHashSet<>();
        for (JsonObject rec : companyRecords(category, companyId)) {
            reasons.add(str(rec, "casereason"));
            dates.add(year(str(rec, "judgedate")));
            if (!str(r.p, "casereason").isEmpty() && !str(rec, "casereason").equals(str(r.p, "casereason"))
                    || !str(r.p, "date").isEmpty() && !str(rec, "judgedate").startsWith(str(r.p, "date"))) {
                continue;
            }
            rows.add(rec);
        }
        Reply reply = paged(r, rows, false).put("base_url", new JsonPrimitive(r.base + "/static"));
        if ("judgment".equals(category)) {
            Set<String> years = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
            years.addAll(dates);
            reply.put("reason", strings(reasons)).put("date", strings(years));
        }
        return reply;
    }

    private Reply detail(JsonObject p) {
        JsonObject rec = recordById(str(p, "category"), str(p, "key"));
        if (rec == null) {
            return new Reply(404, "没有该记录", new JsonObject());
        }
        rec.remove("_category");
        return new Reply(200, "ok", rec);
    }

    private JsonObject searchConfigFor(String recordCategory) {
        for (Map.Entry<String, JsonElement> e : search.entrySet()) {
            for (JsonElement from : e.getValue().getAsJsonObject().getAsJsonArray("from")) {
                if (from.getAsString().equals(recordCategory)) {
                    return e.getValue().getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Search of one kind of record over every company: keyword, filters, facet lists and pages (search.json). */
    private Reply search(Req r) {
        String category = str(r.p, "category");
        JsonObject cfg = search.has(category) ? search.getAsJsonObject(category) : searchConfigFor(category);
        if (cfg == null) {
            return new Reply(404, "unknown category", new JsonArray()).put("total", new JsonPrimitive(0));
        }
        String key = str(r.p, str(cfg, "keyword")).trim();
        JsonObject filters = cfg.has("filters") ? cfg.getAsJsonObject("filters") : new JsonObject();
        JsonObject since = cfg.has("since") ? cfg.getAsJsonObject("since") : new JsonObject();
        JsonObject facets = cfg.has("facets") ? cfg.getAsJsonObject("facets") : new JsonObject();
        Map<String, Set<String>> facetValues = new LinkedHashMap<>();
        for (String f : facets.keySet()) {
            facetValues.put(f, new LinkedHashSet<>());
        }
        String highlight = str(cfg, "highlight");
        JsonArray hits = new JsonArray();
        for (JsonElement from : cfg.getAsJsonArray("from")) {
            for (JsonElement e : records.getAsJsonArray(from.getAsString())) {
                JsonObject rec = e.getAsJsonObject();
                boolean match = key.isEmpty();
                for (JsonElement f : cfg.getAsJsonArray("fields")) {
                    match |= str(rec, f.getAsString()).contains(key);
                }
                if (!match) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> f : facets.entrySet()) {
                    String field = f.getValue().getAsString();
                    facetValues.get(f.getKey()).add(field.startsWith("year:") ? year(str(rec, field.substring(5))) : str(rec, field));
                }
                for (Map.Entry<String, JsonElement> f : filters.entrySet()) {
                    String want = str(r.p, f.getKey());
                    match &= want.isEmpty() || str(rec, f.getValue().getAsString()).startsWith(want);
                }
                for (Map.Entry<String, JsonElement> f : since.entrySet()) {
                    String want = str(r.p, f.getKey());
                    match &= want.isEmpty() || str(rec, f.getValue().getAsString()).compareTo(want) >= 0;
                }
                if (!match) {
                    continue;
                }
                JsonObject source = rec.deepCopy();
                if (source.get("flowstatus") != null && source.get("flowstatus").isJsonArray()) {
                    // the search rows read the trademark's current status (the flow's newest step, first) as text
                    JsonArray flow = source.getAsJsonArray("flowstatus");
                    source.addProperty("flowstatus", flow.size() == 0 ? "" : str(flow.get(0).getAsJsonObject(), "status"));
                }
                JsonObject h = hit(str(rec, "_id"), from.getAsString(), source);
                JsonObject hl = new JsonObject();
                JsonArray marked = new JsonArray();
                marked.add(mark(str(rec, highlight), key));
                hl.add("title", marked);
                hl.add("entname", marked);
                h.add("highlight", hl);
                if (rec.has("imageurl")) {
                    h.add("imageurl", rec.get("imageurl"));
                }
                hits.add(h);
            }
        }
        Reply reply = paged(r, hits, true);
        if (reply.status != 200) {
            return reply;
        }
        for (Map.Entry<String, Set<String>> f : facetValues.entrySet()) {
            Set<String> values = f.getValue();
            if (facets.get(f.getKey()).getAsString().startsWith("year:")) {
                values = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
                values.addAll(f.getValue());
            }
            reply.put(f.getKey(), strings(values));
        }
        return reply.put("base_url", new JsonPrimitive(r.base + "/static"));
    }

    // ------------------------------------------------------------------ per-user data

    private JsonObject store(String user) {
        return stores.computeIfAbsent(user, u -> {
            JsonObject s = new JsonObject();
            JsonArray groups = new JsonArray();
            JsonObject first = new JsonObject();
            first.addProperty("_id", "g" + ids.incrementAndGet());
            first.addProperty("group_name", "默认分组");
            first.addProperty("is_del", false); // the default group can be neither renamed nor deleted
            groups.add(first);
            s.add("groups", groups);
            for (String list : new String[]{"collects", "monitors", "contacts", "invoices"}) {
                s.add(list, new JsonArray());
            }
            JsonObject setup = new JsonObject();
            for (String sw : new String[]{"abnormal", "boss_bp", "boss_ex", "chattel_mortgage", "court_notice", "director",
                    "ent_bp", "ent_ex", "ent_judg", "equity", "equity_pledge", "invest", "judicial_assist", "judicial_sale",
                    "owntax_notice", "position", "spotcheck", "realTime", "aic_penalty", "sdgg", "rzdt", "sswf", "tddy",
                    "sjkzrbg", "dgdbg", "hbcf", "yzwf", "ktgg"}) {
                setup.addProperty(sw, true);
            }
            for (String sw : new String[]{"timing", "push_email", "push_wechat", "push_phone"}) {
                setup.addProperty(sw, false);
            }
            for (String f : new String[]{"email", "phone", "wechat"}) {
                setup.addProperty(f, "");
            }
            s.add("setup", setup);
            return s;
        });
    }

    private static JsonObject findIn(JsonObject store, String list, String field, String value) {
        for (JsonElement e : store.getAsJsonArray(list)) {
            if (value.equals(text(e.getAsJsonObject().get(field)))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject oid(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("$oid", id);
        return o;
    }

    /** Groups: form = list, JSON {group_name} = create, JSON {group_id, group_name} = rename, DELETE {group_id} = delete. */
    private Reply groups(Req r) {
        if (r.user == null) {
            return loginRequired();
        }
        JsonObject st = store(r.user);
        synchronized (st) {
            JsonArray groups = st.getAsJsonArray("groups");
            String id = str(r.p, "group_id");
            String name = str(r.p, "group_name").trim();
            if ("delete".equals(r.kind)) {
                JsonObject g = findIn(st, "groups", "_id", id);
                if (g == null) {
                    return new Reply(404, "没有该分组", new JsonObject());
                }
                groups.remove(g);
                JsonArray collects = st.getAsJsonArray("collects");
                for (int i = collects.size() - 1; i >= 0; i--) {
                    if (str(collects.get(i).getAsJsonObject(), "group_id").equals(id)) {
                        collects.remove(i);
                    }
                }
                return new Reply(200, "ok", new JsonObject());
            }
            if ("json".equals(r.kind)) {
                boolean rename = !id.isEmpty();
                JsonObject same = findIn(st, "groups", "group_name", name);
                if (same != null && !str(same, "_id").equals(id)) {
                    return new Reply(rename ? 410 : 409, "分组名已存在", new JsonObject());
                }
                if (name.isEmpty() || name.length() > 16) {
                    return new Reply(409, "分组名须为1-16个字", new JsonObject());
                }
                if (rename) {
                    JsonObject g = findIn(st, "groups", "_id", id);
                    if (g == null) {
                        return new Reply(404, "没有该分组", new JsonObject());
                    }
                    g.addProperty("group_name", name);
                    return new Reply(200, "ok", g);
                }
                if (groups.size() >= 20) {
                    return new Reply(403, "分组数量已达上限", new JsonObject());
                }
                JsonObject g = new JsonObject();
                g.addProperty("_id", "g" + ids.incrementAndGet());
                g.addProperty("group_name", name);
                g.addProperty("is_del", true);
                groups.add(g);
                return new Reply(201, "ok", g);
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : groups) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                int count = 0;
                for (JsonElement c : st.getAsJsonArray("collects")) {
                    count += str(c.getAsJsonObject(), "group_id").equals(str(g, "_id")) ? 1 : 0;
                }
                g.addProperty("count", count);
                out.add(g);
            }
            return list(out);
        }
    }

    /** The collected companies, of one group or of all. */
    private Reply groupCompanies(Req r) {
        if (r.user == null) {
            return loginRequired();
        }
        JsonArray out = new JsonArray();
        String group = str(r.p, "group_id");
        for (JsonElement e : store(r.user).getAsJsonArray("collects")) {
            if (group.isEmpty() || group.equals(str(e.getAsJsonObject(), "group_id"))) {
                out.add(e);
            }
        }
        return list(out);
    }

    /** Collect a company into a group (form or JSON {group_id, id, name}), or drop it (DELETE {id}). */
    private Reply collect(Req r) {
        if (r.user == null) {
            return loginRequired();
        }
        JsonObject st = store(r.user);
        synchronized (st) {
            String id = str(r.p, "id");
            JsonObject old = findIn(st, "collects", "company_id", id);
            if ("delete".equals(r.kind)) {
                if (old == null) {
                    return new Reply(404, "未收藏该企业", new JsonObject());
                }
                st.getAsJsonArray("collects").remove(old);
                return new Reply(200, "ok", new JsonObject());
            }
            if (!companies.containsKey(id)) {
                return new Reply(404, "没有该企业", new JsonObject());
            }
            if (findIn(st, "groups", "_id", str(r.p, "group_id")) == null) {
                return new Reply(404, "没有该分组", new JsonObject());
            }
            if (old != null) {
                st.getAsJsonArray("collects").remove(old);
            }
            JsonObject c = new JsonObject();
            c.addProperty("company_id", id);
            c.addProperty("name", str(companies.get(id), "entname"));
            c.addProperty("group_id", str(r.p, "group_id"));
            c.addProperty("time", now());
            st.getAsJsonArray("collects").add(c);
            return new Reply(201, "ok", c);
        }
    }

    /** Monitors: form = list, JSON {monitor:[{id,name,type}], type} = add, DELETE {id, type} = cancel. */
    private Reply monitor(Req r) {
        if (r.user == null) {
            return loginRequired();
        }
        JsonObject st = store(r.user);
        synchronized (st) {
            JsonArray monitors = st.getAsJsonArray("monitors");
            if ("delete".equals(r.kind)) {
                for (JsonElement e : monitors) {
                    JsonObject m = e.getAsJsonObject();
                    if (str(m, "obj_id").equals(str(r.p, "id")) && (str(r.p, "type").isEmpty() || str(m, "type").equals(str(r.p, "type")))) {
                        monitors.remove(m);
                        return new Reply(200, "ok", new JsonObject());
                    }
                }
                return new Reply(404, "未监控", new JsonObject());
            }
            if ("json".equals(r.kind)) {
                JsonArray added = new JsonArray();
                for (JsonElement e : asArray(r.p.get("monitor"))) {
                    JsonObject item = e.getAsJsonObject();
                    String type = str(item, "type").isEmpty() ? str(r.p, "type") : str(item, "type");
                    String id = str(item, "id");
                    boolean known = "boss".equals(type) ? bosses.containsKey(id) : companies.containsKey(id);
                    if (!known || findIn(st, "monitors", "obj_id", id) != null) {
                        continue;
                    }
                    JsonObject m = new JsonObject();
                    m.addProperty("obj_id", id);
                    m.addProperty("name", str(item, "name").isEmpty()
                            ? str("boss".equals(type) ? bosses.get(id) : companies.get(id), "boss".equals(type) ? "name" : "entname")
                            : str(item, "name"));
                    m.addProperty("type", type);
                    m.addProperty("time", now());
                    m.addProperty("user_id", r.user);
                    monitors.add(m);
                    added.add(m);
                }
                return new Reply(201, "ok", added);
            }
            return list(monitors.deepCopy());
        }
    }

    /** Monitor settings: read, or a JSON of the switches and addresses to change. */
    private Reply setup(Req r) {
        if (r.user == null) {
            return loginRequired();
        }
        JsonObject setup = store(r.user).getAsJsonObject("setup");
        if ("json".equals(r.kind)) {
            for (Map.Entry<String, JsonElement> e : r.p.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    setup.add(e.getKey(), e.getValue());
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("config", setup.deepCopy());
        return new Reply(200, "ok", data);
    }

    /** Contacts: form = list (+ picture base url), JSON {comm_list:[{name, phone[]}]} = import from the phone book. */
    private Reply contacts(Req r) {
        if (r.user == null) {
            return loginRequired();
        }
        JsonObject st = store(r.user);
        synchronized (st) {
            JsonArray contacts = st.getAsJsonArray("contacts");
            if ("json".equals(r.kind)) {
                for (JsonElement e : asArray(r.p.get("comm_list"))) {
                    JsonObject in = e.getAsJsonObject();
                    boolean known = false;
                    for (JsonElement c : contacts) {
                        known |= str(c.getAsJsonObject(), "name").equals(str(in, "name"))
                                && c.getAsJsonObject().get("phone").equals(asArray(in.get("phone")));
                    }
                    if (!known) {
                        JsonObject c = new JsonObject();
                        c.addProperty("name", str(in, "name"));
                        c.add("phone", asArray(in.get("phone")));
                        contacts.add(newContact(c));
                    }
                }
                return new Reply(201, "ok", new JsonObject());
            }
            return list(contacts.deepCopy()).put("url", new JsonPrimitive(r.base + "/static"));
        }
    }

    private JsonObject newContact(JsonObject c) {
        c.add("_id", oid("ct" + ids.incrementAndGet()));
        for (String f : new String[]{"address", "industry", "position", "img", "business_card"}) {
            if (!c.has(f)) {
                c.addProperty(f, "");
            }
        }
        for (String f : new String[]{"phone", "email", "companys"}) {
            if (!c.has(f)) {
                c.add(f, new JsonArray());
            }
        }
        return c;
    }

    /** Add (201) or update by key (200, the contact back) one contact; pictures come as base64 text. */
    private Reply saveContact(Req r, boolean update) {
        if (r.user == null) {
            return loginRequired();
        }
        JsonObject st = store(r.user);
        synchronized (st) {
            JsonObject c;
            if (update) {
                c = null;
                for (JsonElement e : st.getAsJsonArray("contacts")) {
                    if (str(e.getAsJsonObject().getAsJsonObject("_id"), "$oid").equals(str(r.p, "key"))) {
                        c = e.getAsJsonObject();
                    }
                }
                if (c == null) {
                    return new Reply(404, "没有该联系人", new JsonObject());
                }
            } else {
                if (str(r.p, "name").trim().isEmpty()) {
                    return new Reply(409, "姓名不能为空", new JsonObject());
                }
                c = newContact(new JsonObject());
                st.getAsJsonArray("contacts").add(c);
            }
            for (String f : new String[]{"name", "address", "industry", "position"}) {
                if (r.p.has(f)) {
                    c.addProperty(f, str(r.p, f));
                }
            }
            if (r.p.has("phone")) {
                c.add("phone", asArray(r.p.get("phone")));
            }
            if (r.p.has("email") && (!r.p.has("update_email") || r.p.get("update_email").getAsBoolean())) {
                c.add("email", asArray(r.p.get("email")));
            }
            if (r.p.has("companys") && (!r.p.has("update_com") || r.p.get("update_com").getAsBoolean())) {
                c.add("companys", asArray(r.p.get("companys")));
            }
            for (String f : new String[]{"img", "business_card"}) {
                if (!str(r.p, f).isEmpty()) {
                    c.addProperty(f, storeFile(Base64.getMimeDecoder().decode(str(r.p, f))));
                }
            }
            Reply reply = new Reply(update ? 200 : 201, "ok", c.deepCopy());
            return reply.put("url", new JsonPrimitive(r.base + "/static"));
        }
    }

    /** DELETE {key}: removes the contact or invoice title with that id. */
    private Reply delete(Req r, String list) {
        if (r.user == null) {
            return loginRequired();
        }
        JsonObject st = store(r.user);
        synchronized (st) {
            JsonArray items = st.getAsJsonArray(list);
            for (JsonElement e : items) {
                if (str(e.getAsJsonObject().getAsJsonObject("_id"), "$oid").equals(str(r.p, "key"))) {
                    items.remove(e);
                    return new Reply(200, "ok", new JsonObject());
                }
            }
            return new Reply(404, "没有该记录", new JsonObject());
        }
    }

    private Reply invoices(Req r) {
        if (r.user == null) {
            return loginRequired();
        }
        return paged(r, store(r.user).getAsJsonArray("invoices").deepCopy(), false);
    }

    /** Create (201) or update by key (200) an invoice title. */
    private Reply saveInvoice(Req r, boolean update) {
        if (r.user == null) {
            return loginRequired();
        }
        JsonObject st = store(r.user);
        synchronized (st) {
            JsonObject inv = null;
            if (update) {
                for (JsonElement e : st.getAsJsonArray("invoices")) {
                    if (str(e.getAsJsonObject().getAsJsonObject("_id"), "$oid").equals(str(r.p, "key"))) {
                        inv = e.getAsJsonObject();
                    }
                }
                if (inv == null) {
                    return new Reply(404, "没有该发票抬头", new JsonObject());
                }
            } else {
                if (str(r.p, "name").trim().isEmpty()) {
                    return new Reply(409, "名称不能为空", new JsonObject());
                }
                inv = new JsonObject();
                inv.add("_id", oid("iv" + ids.incrementAndGet()));
                st.getAsJsonArray("invoices").add(inv);
            }
            for (String f : new String[]{"name", "uniscid", "phone", "address", "bank", "bank_account"}) {
                if (r.p.has(f) || !update) {
                    inv.addProperty(f, str(r.p, f));
                }
            }
            return new Reply(update ? 200 : 201, "ok", inv.deepCopy());
        }
    }

    /** Feedback and error corrections: kept, printed; a picture over 2 MB is refused. */
    private Reply feedback(Req r) {
        if (str(r.p, "img").length() > 2 * 1024 * 1024 * 4 / 3) {
            return new Reply(409, "图片过大", new JsonObject());
        }
        JsonObject item = r.p.deepCopy();
        if (!str(item, "img").isEmpty()) {
            item.addProperty("img", storeFile(Base64.getMimeDecoder().decode(str(item, "img"))));
        }
        return keep(feedback, r, item.has("plate") ? "error correction" : "feedback", item);
    }

    private Reply keep(JsonArray list, Req r, String what) {
        return keep(list, r, what, r.p.deepCopy());
    }

    private Reply keep(JsonArray list, Req r, String what, JsonObject item) {
        item.addProperty("user", r.user == null ? "" : r.user);
        item.addProperty("time", now());
        synchronized (list) {
            list.add(item);
        }
        System.out.println("[stand-in server] " + what + ": " + item);
        return new Reply(201, "ok", new JsonObject());
    }

    // ------------------------------------------------------------------ web pages

    /** The graph and report pages the app shows in its web view, as plain HTML lists from the corpus. */
    private Reply page(Req r) {
        String key = str(r.p, "key");
        StringBuilder html = new StringBuilder();
        String title;
        switch (r.name) {
            case "REPORT_URL":
                if (r.user == null) {
                    return htmlPage(401, "请先登录", "");
                }
                if (!vip(r.user)) {
                    return htmlPage(420, "请购买VIP", "企业报告仅对VIP会员开放。");
                }
                title = "企业报告";
                html.append(companyLines(companies.get(key)));
                break;
            case "EQUITY_URL":
            case "relationGraphUrl":
                if ("boss".equals(str(r.p, "category")) || "EQUITY_URL".equals(r.name)) {
                    String boss = key.startsWith("boss/") ? key : "boss/" + key;
                    title = ("EQUITY_URL".equals(r.name) ? "股权结构：" : "关系图谱：") + str(bosses.get(boss), "name");
                    for (JsonObject c : bossCompanies(boss, "EQUITY_URL".equals(r.name) ? "sk" : "gl")) {
                        html.append(li(str(c, "entname")));
                    }
                    break;
                }
                title = "关系图谱";
                for (JsonObject c : companies.values()) {
                    if (!str(c, "company_id").equals(key) && companies.containsKey(key)) {
                        Set<String> a = bossIds(companies.get(key));
                        a.retainAll(bossIds(c));
                        if (!a.isEmpty()) {
                            html.append(li(str(c, "entname")));
                        }
                    }
                }
                break;
            case "investmentUrl":
                title = "对外投资";
                for (JsonObject c : investments(key)) {
                    html.append(li(str(c, "entname")));
                }
                break;
            default: // companyGraphUrl, shareholderGraphUrl, shareholdersUrl
                title = "股东";
                JsonObject c = companies.get(key);
                if (c != null) {
                    for (JsonElement s : c.getAsJsonArray("stockinfo")) {
                        html.append(li(str(s.getAsJsonObject(), "name") + " " + str(s.getAsJsonObject(), "rate")));
                    }
                }
        }
        if (html.length() == 0 && !"EQUITY_URL".equals(r.name) && !companies.containsKey(key) && !bosses.containsKey("boss/" + key)
                && !bosses.containsKey(key)) {
            return htmlPage(404, "没有该企业", "");
        }
        return htmlPage(200, title, "<ul>" + html + "</ul>");
    }

    /** The user agreement and privacy policy, plain pages from the config data's documents. */
    private Reply document(String name) {
        JsonObject doc = config.getAsJsonObject("documents").getAsJsonObject(name);
        return htmlPage(200, str(doc, "title"), "<p>" + str(doc, "text") + "</p>");
    }

    private Set<String> bossIds(JsonObject c) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement s : c.getAsJsonArray("stockinfo")) {
            ids.add(str(s.getAsJsonObject(), "stockid"));
            ids.add(str(s.getAsJsonObject().getAsJsonObject("info"), "id"));
        }
        for (JsonElement m : c.getAsJsonArray("mainmember")) {
            ids.add(str(m.getAsJsonObject().getAsJsonObject("info"), "id"));
        }
        ids.remove("");
        return ids;
    }

    private String companyLines(JsonObject c) {
        if (c == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String f : new String[]{"entname", "director", "regcapital", "estdate", "regstate", "address", "businessrange"}) {
            sb.append(li(str(c, f)));
        }
        return sb.toString();
    }

    private static String li(String s) {
        return "<li>" + s.replace("&", "&amp;").replace("<", "&lt;") + "</li>";
    }

    private static Reply htmlPage(int status, String title, String body) {
        Reply reply = new Reply(status, title, JsonNull.INSTANCE);
        reply.html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return reply;
    }

    // ------------------------------------------------------------------ helpers

    private Reply loginRequired() {
        return new Reply(401, "请先登录", new JsonObject());
    }

    private static Reply list(JsonArray data) {
        return new Reply(200, "ok", data).put("total", new JsonPrimitive(data.size()));
    }

    /**
     * One page (page from 1, pagesize, default 20) of the rows, with the total. For a search, rows past
     * the first page are for VIP users only (420); an empty page is answered as such.
     */
    private Reply paged(Req r, JsonArray rows, boolean vipBeyondFirst) {
        int page = Math.max(1, (int) number(str(r.p, "page").isEmpty() ? "1" : str(r.p, "page")));
        int size = str(r.p, "pagesize").isEmpty() ? PAGE_SIZE : Math.max(1, (int) number(str(r.p, "pagesize")));
        int from = (page - 1) * size;
        if (vipBeyondFirst && page > 1 && from < rows.size() && !vip(r.user)) {
            return new Reply(420, "请购买VIP", new JsonArray());
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            out.add(rows.get(i));
        }
        return new Reply(200, "ok", out).put("total", new JsonPrimitive(rows.size()));
    }

    private String storeFile(byte[] bytes) {
        String name = "f" + ids.incrementAndGet() + ".jpg";
        files.put(name, bytes);
        return name;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String year(String date) {
        return date.length() >= 4 ? date.substring(0, 4) : date;
    }

    /** The leading number of a text such as "1000万元人民币"; 0 when there is none. */
    private static double number(String s) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("-?\\d+(\\.\\d+)?").matcher(s);
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    private static JsonArray asArray(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        String s = e.getAsString().trim();
        if (s.startsWith("[")) {
            return JsonParser.parseString(s).getAsJsonArray();
        }
        JsonArray a = new JsonArray();
        if (!s.isEmpty()) {
            a.add(s);
        }
        return a;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static JsonArray strings(Set<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            if (!v.isEmpty()) {
                a.add(v);
            }
        }
        return a;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String str(JsonObject o, String key) {
        return o == null ? "" : text(o.get(key));
    }

    private static String token(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth == null || !auth.startsWith("Bearer ") ? null : auth.substring(7).trim();
    }

    /** Query, urlencoded form, JSON object and multipart fields, merged; notes the body kind and file parts. */
    private JsonObject params(HttpExchange ex, Req r) throws IOException {
        JsonObject p = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        r.kind = "form";
        if (type.contains("multipart/form-data")) {
            r.kind = "multipart";
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, r.fileParts);
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            r.kind = "json";
            JsonElement json = JsonParser.parseString(text.isEmpty() ? "{}" : text);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    p.add(e.getKey(), e.getValue());
                }
            }
        } else {
            form(text, p);
        }
        if ("DELETE".equals(ex.getRequestMethod())) {
            r.kind = "delete";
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

    /** Plain fields go to p; file parts (with a filename) to files, as bytes. */
    private static void multipart(byte[] body, String boundary, JsonObject p, Map<String, byte[]> files) {
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : latin.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int name = part.indexOf("name=\"");
            int head = part.indexOf("\r\n\r\n");
            if (name < 0 || head < 0) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                files.put(key, bytes);
                p.addProperty(key, "");
            } else {
                p.addProperty(key, new String(bytes, StandardCharsets.UTF_8));
            }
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
        String html;

        Reply(int status, String message, JsonElement data) {
            this.status = status;
            body.addProperty("status", status);
            body.addProperty("message", message);
            body.add("data", data == null ? JsonNull.INSTANCE : data);
        }

        /** Adds a top-level key beside data (total, token, base_url, facet lists ...). */
        Reply put(String key, JsonElement value) {
            body.add(key, value);
            return this;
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

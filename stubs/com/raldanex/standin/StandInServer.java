/*
 * Stand-in for the SDK's own server, which cannot be had here: one small HTTP server on
 * 127.0.0.1, started in-process by the tests and the start command. It speaks the two envelopes
 * the client uses, mirrored from the callers:
 * - polymer (SdkClient): form p + ts, key = first 16 hex of md5(ts); reply data {d, ts} keyed the
 *   same way from a fresh ts;
 * - platform (ApiClient): query ct, ac, p, ts, key = buildKey(B64(ts) twice); reply data.ts is
 *   B64 of a fresh time s, d is keyed with buildKey(s twice).
 * It keeps accounts, sessions, orders and roles in memory and reads what its init replies carry
 * from stubs/standin-settings.json. Every reply is computed from the request and that state.
 * Paths in the settings are answered as URLs on this server, which serves the pages itself and
 * the images from stubs/img.
 */
package com.raldanex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import cn.fenrarix.gthmta.util.Base64Util;
import cn.fenrarix.gthmta.util.CipherUtil;
import cn.fenrarix.gthmta.util.CommonUtils;

import com.fenrarix.wfatke.utils.HashUtils;

public class StandInServer {
    /** The port the manifest's awaken_url names. */
    public static final int PORT = 18765;

    /** What the init replies carry; a test may change it before the request. */
    public final JsonObject settings;
    /** Every request seen, as "path ct/ac". */
    public final Map<String, JsonObject> lastRequest = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final String base;
    /** Signs what this server issues, so that it can check them when they come back. */
    private final String secret = UUID.randomUUID().toString();
    private final AtomicInteger nextUserId = new AtomicInteger(100001);
    /** Accounts by name. */
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** Orders by order id, as the polymer server issued them. */
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** Purchase tokens already credited. */
    private final java.util.Set<String> creditedPurchases = ConcurrentHashMap.newKeySet();
    /** Roles by role id, as last reported, with the report types seen. */
    public final Map<String, JsonObject> roles = new ConcurrentHashMap<>();
    /** Account names by "provider:id" of a third-party login. */
    private final Map<String, String> thirdParty = new ConcurrentHashMap<>();
    /** When each device (utma) first asked for the polymer init, in seconds. */
    private final Map<String, Long> firstInit = new ConcurrentHashMap<>();

    public StandInServer(int port) throws IOException {
        String path = System.getProperty("standin.settings", "stubs/standin-settings.json");
        settings = JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + port;
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private String page(String name) {
        return base + settings.getAsJsonObject("pages").get(name).getAsString();
    }

    /** A copy of the settings object with each path in it (a value starting with "/") made a URL here. */
    private JsonObject withUrls(JsonObject setting) {
        JsonObject o = setting.deepCopy();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonObject()) {
                o.add(e.getKey(), withUrls(e.getValue().getAsJsonObject()));
            } else if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("/")) {
                o.addProperty(e.getKey(), base + e.getValue().getAsString());
            }
        }
        return o;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        String body;
        try {
            if (path.startsWith("/page/")) {
                body = "<html><body><h1>" + path.substring(6) + "</h1></body></html>";
                reply(ex, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/img/")) {
                File image = new File("stubs/img", path.substring(5));
                if (!image.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                reply(ex, "image/png", Files.readAllBytes(image.toPath()));
                return;
            }
            String ct = query.getOrDefault("ct", "");
            String ac = query.getOrDefault("ac", "");
            if (path.startsWith("/api.php") || path.startsWith("/polymer")) {
                Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
                String ts = form.get("ts");
                JsonObject params = JsonParser.parseString(CipherUtil.decrypt(form.get("p"), polymerKey(ts))).getAsJsonObject();
                lastRequest.put(path + " " + ct + "/" + ac, params);
                body = polymer(ct + "/" + ac, params);
            } else {
                String ts = query.get("ts");
                String b64 = Base64Util.encode(ts);
                JsonObject params = JsonParser.parseString(CipherUtil.decrypt(query.get("p"),
                        CommonUtils.buildKey(b64 + b64))).getAsJsonObject();
                lastRequest.put(path + " " + ct + "/" + ac, params);
                body = platform(ct + "/" + ac, params);
            }
        } catch (RuntimeException e) {
            body = error(500, "bad request: " + e);
        }
        reply(ex, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                try {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return map;
    }

    private static String polymerKey(String ts) {
        return HashUtils.md5(ts).substring(0, 16);
    }

    private static String error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply.toString();
    }

    /** A success reply of the polymer envelope carrying d. */
    private static String polymerOk(JsonObject d) {
        String ts = HashUtils.md5(UUID.randomUUID().toString());
        JsonObject data = new JsonObject();
        data.addProperty("d", CipherUtil.encrypt(d.toString(), polymerKey(ts)));
        data.addProperty("ts", ts);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "");
        reply.add("data", data);
        return reply.toString();
    }

    /** A success reply of the platform envelope carrying d. */
    private static String platformOk(JsonObject d) {
        String s = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject data = new JsonObject();
        data.addProperty("d", CipherUtil.encrypt(d.toString(), CommonUtils.buildKey(s + s)));
        data.addProperty("ts", Base64Util.encode(s));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "");
        reply.add("data", data);
        return reply.toString();
    }

    private JsonElement setting(String key) {
        return settings.get(key);
    }

    private String polymer(String action, JsonObject params) {
        switch (action) {
            case "api_url/get_setting": {
                JsonObject urls = new JsonObject();
                urls.addProperty("zf", page("pay"));
                urls.addProperty("user", page("user"));
                urls.addProperty("hb", page("hb"));
                urls.addProperty("rha", base + "/polymer");
                urls.addProperty("pfa", base + "/platform");
                urls.addProperty("pfp", base + "/notify");
                urls.addProperty("pfl", base + "/platform");
                urls.addProperty("notice_x", page("notice_x"));
                urls.addProperty("notice_y", page("notice_y"));
                urls.addProperty("vip_kefu", page("vip_kefu"));
                urls.addProperty("forget_password", page("forget_password"));
                urls.addProperty("hot", "");
                urls.addProperty("msg_list", "");
                urls.addProperty("coupon", "");
                return polymerOk(urls);
            }
            case "init/": {
                JsonObject d = new JsonObject();
                if (setting("notice").isJsonObject()) {
                    d.add("init_notice", setting("notice"));
                }
                d.add("isBan", setting("ban"));
                d.addProperty("xieyi_url", page("agreement"));
                d.add("package_status", setting("package_status"));
                d.addProperty("package_id", params.get("package_id").getAsString());
                if (setting("report_cfg").isJsonObject()) {
                    JsonObject cfg = setting("report_cfg").getAsJsonObject().deepCopy();
                    firstInit.putIfAbsent(str(params, "utma"), System.currentTimeMillis() / 1000);
                    cfg.getAsJsonObject("login").addProperty("register_time", firstInit.get(str(params, "utma")));
                    d.add("cfg", cfg);
                }
                return polymerOk(d);
            }
            case "spread/index": {
                if (!setting("spread").isJsonObject()) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("code", 0);
                    reply.addProperty("msg", "no spread");
                    return reply.toString();
                }
                JsonObject d = new JsonObject();
                d.add("spread", setting("spread"));
                return polymerOk(d);
            }
            case "user/verify": {
                String uid = str(params, "uid");
                if (!sign(uid, str(params, "time")).equals(str(params, "sign"))) {
                    return error(1, "login sign not valid");
                }
                JsonObject account = accountById(uid);
                JsonObject d = new JsonObject();
                d.addProperty("user_id", uid);
                d.addProperty("guid", HashUtils.md5(uid + "guid"));
                d.addProperty("cp_ext", "");
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                d.addProperty("timestamp", time);
                d.addProperty("new_sign", sign(uid, time));
                d.addProperty("adultStatus", account.get("real_name_status").getAsString());
                d.addProperty("isVisitors", account.get("isauto").getAsString());
                d.addProperty("age", account.get("age").getAsString());
                d.add("ext", new JsonObject());
                return polymerOk(d);
            }
            case "order/create": {
                if (accountById(str(params, "user_id")) == null) {
                    return error(1, "no such user");
                }
                JsonObject order = new JsonObject();
                String orderId = "NAF" + System.nanoTime();
                order.addProperty("order_id", orderId);
                order.addProperty("order_sign", HashUtils.md5(orderId + secret));
                for (String key : new String[]{"cp_order_id", "user_id", "product_id", "amount"}) {
                    order.addProperty(key, str(params, key));
                }
                order.addProperty("pay_type", 0);
                order.add("chmethod", setting("h5_pay"));
                order.addProperty("paid", false);
                orders.put(orderId, order);
                return polymerOk(order);
            }
            case "order/check_h5": {
                JsonObject order = orders.get(str(params, "order_id"));
                if (order == null || !str(order, "cp_order_id").equals(str(params, "cp_order_id"))) {
                    return error(1, "no such order");
                }
                JsonObject d = new JsonObject();
                d.addProperty("cp_order_id", str(order, "cp_order_id"));
                d.add("stauts", order.get("paid"));
                d.addProperty("type", "0");
                d.addProperty("amount", order.get("paid").getAsBoolean() ? str(order, "amount") : "0");
                d.addProperty("money", str(order, "amount"));
                d.addProperty("equal_date", order.get("paid").getAsBoolean() ? "1" : "0");
                return polymerOk(d);
            }
            case "user/after_login": {
                if (accountById(str(params, "user_id")) == null) {
                    return error(1, "no such user");
                }
                return polymerOk(setting("after_login").isJsonObject()
                        ? withUrls(setting("after_login").getAsJsonObject()) : new JsonObject());
            }
            case "role/add":
            case "role/login":
            case "role/level": {
                JsonObject role = params.deepCopy();
                JsonObject known = roles.get(str(params, "role_id"));
                role.add("reports", known == null ? new com.google.gson.JsonArray() : known.get("reports"));
                role.getAsJsonArray("reports").add(action.substring(5));
                roles.put(str(params, "role_id"), role);
                return polymerOk(new JsonObject());
            }
            case "init/restrict_package": {
                JsonObject d = new JsonObject();
                d.addProperty("restrict_package", setting("restrict_package").toString());
                return polymerOk(d);
            }
            case "user/forbids": {
                JsonObject d = new JsonObject();
                boolean banned = settings.getAsJsonArray("banned").contains(params.get("user_id"));
                d.addProperty("code", banned ? 1001 : 0);
                return polymerOk(d);
            }
            default:
                return error(404, "unknown action " + action);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String sign(String uid, String time) {
        return HashUtils.md5(uid + time + secret);
    }

    /** The account with that user id, or null. */
    private JsonObject accountById(String uid) {
        for (JsonObject a : accounts.values()) {
            if (a.get("user_id").getAsString().equals(uid)) {
                return a;
            }
        }
        return null;
    }

    public JsonObject newAccount(String name, String password, int isAuto) {
        JsonObject a = new JsonObject();
        a.addProperty("user_id", String.valueOf(nextUserId.getAndIncrement()));
        a.addProperty("name", name);
        a.addProperty("password", password);
        a.addProperty("isauto", isAuto);
        a.addProperty("age", 18);
        a.addProperty("real_name_status", 0);
        accounts.put(name, a);
        return a;
    }

    /** The platform's user reply for a login: the account with a fresh time and sign. */
    private String userReply(JsonObject account, boolean registered) {
        JsonObject d = account.deepCopy();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        d.addProperty("timestamp", time);
        d.addProperty("sign", sign(account.get("user_id").getAsString(), time));
        d.addProperty("is_register", registered ? 1 : 0);
        return platformOk(d);
    }

    private String platform(String action, JsonObject params) {
        switch (action) {
            case "init/": {
                JsonObject d = new JsonObject();
                for (String key : new String[]{"phone_login_cfg", "reg_auto_passwd_cfg", "reg_ui_cfg"}) {
                    d.add(key, setting(key));
                }
                d.addProperty("zhengce_url", page("policy"));
                d.addProperty("xieyi_url", page("agreement"));
                d.add("help_url", setting("help_contact"));
                d.addProperty("forget_url", page("forget_password"));
                d.add("wx_app_name", setting("wx_app_name"));
                d.add("wx_code", setting("wx_code"));
                for (String key : new String[]{"phone_auth", "data_push", "quick_register", "hongbao", "isdisplay",
                        "login_type"}) {
                    d.add(key, setting(key));
                }
                for (Map.Entry<String, JsonElement> logo : withUrls(setting("float_logos").getAsJsonObject()).entrySet()) {
                    d.add(logo.getKey(), logo.getValue());
                }
                return platformOk(d);
            }
            case "user/register": {
                String name = str(params, "account");
                if (accounts.containsKey(name)) {
                    return error(1, "account " + name + " exists");
                }
                return userReply(newAccount(name, str(params, "password"), params.get("isauto").getAsInt()), true);
            }
            case "user/login": {
                JsonObject account = accounts.get(str(params, "account"));
                if (account == null || !account.get("password").getAsString().equals(str(params, "password"))) {
                    return error(1, "wrong account or password");
                }
                return userReply(account, false);
            }
            case "user/charge_check": {
                if (accountById(str(params, "user_id")) == null) {
                    return error(1, "no such user");
                }
                JsonObject d = new JsonObject();
                d.addProperty("charge_real_name_cfg", 0);
                JsonObject mode = new JsonObject();
                mode.addProperty("mode", 0);
                d.add("charge_limit_cfg", mode);
                JsonObject type = new JsonObject();
                type.addProperty("type", 0);
                d.add("charge_nonage_cfg", type);
                return platformOk(d);
            }
            case "vip/buoy": {
                JsonObject d = new JsonObject();
                if (setting("vip_buoy").isJsonObject()) {
                    d.add("vip_buoy", withUrls(setting("vip_buoy").getAsJsonObject()));
                }
                return platformOk(d);
            }
            case "user/user_online_time": {
                JsonObject account = accountById(str(params, "user_id"));
                if (account == null) {
                    return error(1, "no such user");
                }
                long total = (account.has("online_time") ? account.get("online_time").getAsLong() : 0)
                        + params.get("online_time").getAsLong();
                account.addProperty("online_time", total);
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 0);
                reply.addProperty("msg", "online " + total + " s");
                return reply.toString();
            }
            case "user/real_name": {
                JsonObject account = accountById(str(params, "user_id"));
                String id = str(params, "id_number");
                if (account == null || !id.matches("\\d{17}[\\dXx]") || str(params, "real_name").isEmpty()) {
                    return error(105, "real name refused");
                }
                int born = Integer.parseInt(id.substring(6, 10));
                account.addProperty("real_name_status", 1);
                account.addProperty("age", java.time.Year.now().getValue() - born);
                JsonObject d = new JsonObject();
                d.addProperty("real_name_status", "1");
                d.add("age", account.get("age"));
                return platformOk(d);
            }
            case "abroad/notify": {
                JsonObject purchase = JsonParser.parseString(str(params, "notify_info")).getAsJsonObject();
                JsonObject order = orders.get(str(purchase, "obfuscatedProfileId"));
                String token = str(purchase, "purchaseToken");
                if (order == null || !str(order, "product_id").equals(str(purchase, "productId"))
                        || token.isEmpty() || !creditedPurchases.add(token)) {
                    return error(1, "purchase not credited");
                }
                order.addProperty("paid", true);
                order.addProperty("purchase_token", token);
                JsonObject d = new JsonObject();
                d.addProperty("status", true);
                return platformOk(d);
            }
            case "abroad/login": {
                String type = str(params, "login_type");
                JsonObject info = JsonParser.parseString(str(params, "login_info")).getAsJsonObject();
                String id = str(info, "google".equals(type) ? "id" : "user_id");
                if (id.isEmpty()) {
                    return error(1, type + " login without a user id");
                }
                String name = thirdParty.get(type + ":" + id);
                boolean created = name == null;
                if (created) {
                    // A name the SDK's account rules take (6 to 20 letters, digits or _).
                    name = type + "_" + HashUtils.md5(id).substring(0, 8);
                    thirdParty.put(type + ":" + id, name);
                    // The account gets a password, so that the SDK's auto-login can replay it.
                    newAccount(name, HashUtils.md5(name + secret).substring(0, 12), 0);
                }
                return userReply(accounts.get(name), created);
            }
            default:
                return error(404, "unknown action " + action);
        }
    }
}

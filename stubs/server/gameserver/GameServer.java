/*
 * Stand-in for the game's servers (user center, H5 game center, pay, anti-addiction, platform):
 * one HTTPS server on 127.0.0.1:443 with a self-signed certificate (stubs/server/server.p12) for
 * every host the code names. stubs/hosts maps those hosts to this machine and stubs/server/trust.p12
 * trusts the certificate (see the surefire argLine). State is plain and in memory, and every answer
 * is computed from the request, in the {"meta":{"errCode","errMsg"},"data"} envelope the beans read.
 * SMS codes are issued per mobile and printed; an order stays unpaid until a test calls markPaid.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.Clock;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GameServer {

    /** The app version the platform offers; a client below it is offered an update. */
    public static volatile int latestVersion = 139;
    /** Whether the offered update must be installed. */
    public static volatile boolean forcedUpdate = false;
    /** The WeChat app id of each game the pay server serves. */
    public static final Map<String, String> WECHAT_APP_IDS = Map.of("xyzwdouyinh5", "YOUR_WECHAT_APP_ID");
    /** The servers' clock, which the anti-addiction play times follow. */
    public static volatile Clock clock = Clock.systemDefaultZone();
    /** Goods the pay server sells, in fen. */
    public static final Map<String, Integer> GOODS = Map.of("goods_6", 600, "goods_30", 3000, "goods_98", 9800);

    public static final class User {
        public String uniqueId, name, mobile, realName, birthday, token;
        public int userId;
    }

    public static final class Order {
        public String orderId, uniqueId, goodsId, platType;
        public int money;
        public boolean paid;
    }

    public static final Map<String, String> smsCodes = new HashMap<>();
    public static final Map<String, User> users = new HashMap<>();
    public static final Map<String, Order> orders = new HashMap<>();
    public static final List<Map<String, Object>> logs = new ArrayList<>();
    public static int activations, pings;

    private static HttpsServer server;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File("stubs/server/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", GameServer::handle);
        server.start();
    }

    /** A test's own call: the pay app took the money for this order. */
    public static synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    /** The last code issued to the mobile. */
    public static synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static synchronized void reset() {
        smsCodes.clear();
        users.clear();
        orders.clear();
        logs.clear();
        activations = 0;
        pings = 0;
        latestVersion = 139;
        forcedUpdate = false;
        clock = Clock.systemDefaultZone();
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/apk/")) {
                out = apk(path);
                type = "application/vnd.android.package-archive";
            } else {
                Map<String, Object> in = new HashMap<>(query(ex.getRequestURI().getRawQuery()));
                byte[] body = ex.getRequestBody().readAllBytes();
                if (body.length > 0) {
                    in.putAll(GSON.<Map<String, Object>>fromJson(new String(body, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType()));
                }
                Object[] answer;
                synchronized (GameServer.class) {
                    answer = route(ex.getRequestMethod() + " " + path, in, ex);
                }
                Map<String, Object> meta = new LinkedHashMap<>();
                meta.put("errCode", answer[0]);
                meta.put("errMsg", answer[1]);
                Map<String, Object> envelope = new LinkedHashMap<>();
                envelope.put("meta", meta);
                envelope.put("data", answer[2]);
                out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
        } catch (NotFound e) {
            out = new byte[0];
            ex.sendResponseHeaders(404, -1);
        }
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static final class NotFound extends RuntimeException {
    }

    private static Object[] ok(Object data) {
        return new Object[]{0, "success", data};
    }

    private static Object[] error(int code, String msg) {
        return new Object[]{code, msg, null};
    }

    private static Object[] route(String request, Map<String, Object> in, HttpExchange ex) {
        switch (request) {
            // user center
            case "POST /ucenter-app-server/api/v1/login/verify/code":
                return issueCode(str(in, "accountNum"), new HashMap<>());
            case "POST /ucenter-app-server/api/v3/login":
                return login(in);
            case "POST /ucenter-app-server/api/v1/login/token": {
                User user = byToken(str(in, "token"));
                return user == null ? error(20010, "token expired") : ok(loginData(user, false));
            }
            case "GET /ucenter-app-server/api/v3/lifecycle/ping":
                pings++;
                return users.containsKey(str(in, "uniqueId")) ? ok(new HashMap<>()) : error(20011, "unknown user");
            case "GET /ucenter-app-server/api/v1/account/name/check": {
                User user = users.get(str(in, "uniqueId"));
                return user == null ? error(20011, "unknown user") : ok(realName(user));
            }
            case "GET /ucenter-app-server/api/v1/login/config":
                return ok(Arrays.asList("app-mobile", "app-we", "app-qq", "app-visitor"));
            // H5 game center
            case "POST /gc/app/sms":
                return issueCode(str(in, "mobile"), "success");
            case "POST /gc/publisherapp/mobile/bind/sms":
                return users.containsKey(str(in, "uniqueId")) ? issueCode(str(in, "mobile"), "success") : error(20011, "unknown user");
            case "POST /gc/publisherapp/mobile/bind": {
                User user = users.get(str(in, "uniqueId"));
                if (user == null) return error(20011, "unknown user");
                if (!checkCode(str(in, "mobile"), str(in, "smsCode"))) return error(20002, "wrong sms code");
                user.mobile = str(in, "mobile");
                return ok("success");
            }
            case "POST /gc/publisherapp/identitycard":
            case "POST /gc/gcapp/identitycard":
                return verifyIdentity(in);
            case "GET /gc/publisherapp/identitycard": {
                User user = users.get(str(in, "uniqueId"));
                if (user == null || !sign(user.uniqueId, str(in, "time")).equals(str(in, "sign"))) return error(20001, "bad sign");
                return user.realName == null ? error(20056, "real name not registered") : ok(realName(user));
            }
            case "POST /gc/publisherapp/wx/login":
                return h5Login(in, ex);
            case "POST /gc/app/login/check": {
                User user = byToken(cookie(ex, "session"));
                return user != null && String.valueOf(in.get("gameUrl")).equals(entryUrl(user)) ? ok("success") : error(20003, "login expired");
            }
            case "GET /gc/publisherapp/anti/config":
            case "GET /gc/publisherapp/anti/ping": {
                int age = age(str(in, "birthday"));
                Map<String, Object> alert = new HashMap<>();
                if (age >= 0 && age < 18 && !playTime()) alert.put("msg", "Minors may play only from 20:00 to 21:00 on Fridays and weekends.");
                return ok(alert);
            }
            // pay
            case "GET /pay-app-server/api/v1/gameconfigs":
                return ok(Arrays.asList("wxPay", "aliPay"));
            case "POST /pay-app-server/api/v1/order/basic":
                return createOrder(in);
            case "POST /pay-app-server/api/v1/order/pay":
                return payOrder(in);
            case "POST /pay-app-server/api/v1/order/status": {
                Order order = orders.get(str(in, "orderId"));
                if (order == null) return error(30002, "unknown order");
                Map<String, Object> status = new HashMap<>();
                status.put("success", true);
                status.put("paySuccess", order.paid);
                return ok(status);
            }
            // anti-addiction
            case "GET /anti_addiction-server/api/v1/anti/config": {
                User user = users.get(str(in, "uniqueId"));
                Map<String, Object> config = new HashMap<>();
                config.put("antiAddiction", user == null || user.realName == null || age(user.birthday) < 18 ? 1 : 0);
                config.put("delay", 60);
                return ok(config);
            }
            case "POST /anti_addiction-server/api/v1/anti/ping": {
                User user = users.get(str(in, "uniqueId"));
                if (user == null) return error(20011, "unknown user");
                if (user.realName == null) return error(10004, "not verified");
                int age = age(user.birthday);
                if (age < 18 && !playTime()) return error(LocalDate.now(clock).getDayOfWeek().getValue() >= 5 ? 10007 : 10006, "out of play time");
                return ok(new HashMap<>());
            }
            // platform
            case "POST /htlog/api/v1/log":
                logs.add(in);
                return ok("success");
            case "POST /wxlog/api/v1/log/app/promptly":
                activations++;
                return ok("success");
            case "GET /common/api/v1/app/version": {
                if (num(in, "versionCode") >= latestVersion) return error(1, "no update");
                Map<String, Object> update = new HashMap<>();
                update.put("title", "Version " + latestVersion);
                update.put("desc", "A new version of the game is ready.");
                update.put("status", forcedUpdate ? "must" : "optional");
                update.put("appUrl", "https://platform.gamestudio.example/apk/xyzw-" + latestVersion + ".apk");
                return ok(update);
            }
            default:
                if (request.startsWith("GET /comb-ad-server/api/v1/combAd")) return ok(new HashMap<>());
                throw new NotFound();
        }
    }

    private static Object[] issueCode(String mobile, Object data) {
        if (mobile == null || !mobile.matches("1\\d{10}")) return error(20004, "bad mobile");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        smsCodes.put(mobile, code);
        System.out.println("[game server] SMS code for " + mobile + ": " + code);
        return ok(data);
    }

    private static boolean checkCode(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile)) && smsCodes.remove(mobile) != null;
    }

    private static Object[] login(Map<String, Object> in) {
        String tp = str(in, "tp");
        String key;
        if ("app-visitor".equals(tp)) {
            key = "device:" + str(in, "deviceId");
        } else if ("app-mobile".equals(tp)) {
            if (!checkCode(str(in, "mobile"), str(in, "smsCode"))) return error(20002, "wrong sms code");
            key = "mobile:" + str(in, "mobile");
        } else if ("app-qq".equals(tp) && in.get("qqOpenId") != null && in.get("qqAccessToken") != null) {
            key = "qq:" + str(in, "qqOpenId");
        } else if ("app-we".equals(tp) && in.get("code") != null) {
            key = "we:" + str(in, "code");
        } else {
            return error(20005, "unsupported login");
        }
        boolean isNew = !users.containsKey(key);
        User user = user(key);
        user.token = token();
        return ok(loginData(user, isNew));
    }

    private static User user(String key) {
        User user = users.get(key);
        if (user == null) {
            user = new User();
            user.userId = users.size() / 2 + 1;
            user.uniqueId = "u" + (100000 + user.userId);
            user.name = key.startsWith("mobile:") ? key.substring(7) : "player" + user.userId;
            users.put(key, user);
            users.put(user.uniqueId, user);
        }
        return user;
    }

    private static Map<String, Object> loginData(User user, boolean isNew) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uniqueId", user.uniqueId);
        info.put("userId", user.userId);
        info.put("userName", user.name);
        info.put("timestamp", now);
        info.put("sign", sign(user.uniqueId, String.valueOf(now)));
        info.put("isRealName", user.realName != null);
        info.put("birthday", user.birthday == null ? "" : user.birthday);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isNewUser", isNew);
        data.put("userInfo", info);
        data.put("token", user.token);
        data.put("needLogin", false);
        data.put("pingDurationSec", 60);
        data.put("openRealName", user.realName == null);
        data.put("loginRealName", 1);
        return data;
    }

    private static Object[] h5Login(Map<String, Object> in, HttpExchange ex) {
        String code = str(in, "code");
        String key = code != null ? "we:" + code : in.get("mobile") != null && checkCode(str(in, "mobile"), str(in, "smsCaptcha")) ? "mobile:" + str(in, "mobile") : null;
        if (key == null) return error(20005, "bad login");
        User user = user(key);
        user.token = token();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        ex.getResponseHeaders().add("Set-Cookie", "session=" + user.token + "; Max-Age=604800; Domain=mp.gamestudio.example; Path=/");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("entryUrl", entryUrl(user));
        data.put("uniqueId", user.uniqueId);
        data.put("time", time);
        data.put("sign", sign(user.uniqueId, time));
        return ok(data);
    }

    private static Object[] verifyIdentity(Map<String, Object> in) {
        User user = users.get(str(in, "uniqueId"));
        String id = str(in, "identityCard");
        if (user == null) return error(20011, "unknown user");
        if (str(in, "realName") == null || id == null || id.length() != 18) return error(20057, "invalid identity");
        user.realName = str(in, "realName");
        user.birthday = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
        return ok(realName(user));
    }

    private static Object[] createOrder(Map<String, Object> in) {
        User user = users.get(str(in, "uniqueId"));
        Integer money = GOODS.get(str(in, "goodsId"));
        if (user == null) return error(20011, "unknown user");
        if (money == null) return error(30001, "unknown goods");
        if (user.realName == null) return error(10054, "real name required");
        int age = age(user.birthday);
        if (age < 8) return error(10055, "under 8");
        if (age < 16 && money > 5000) return error(10056, "8 to 16: at most 50 yuan");
        if (age < 18 && money > 10000) return error(10057, "16 to 18: at most 100 yuan");
        Order order = new Order();
        order.orderId = "o" + (orders.size() + 1000);
        order.uniqueId = user.uniqueId;
        order.goodsId = str(in, "goodsId");
        order.money = money;
        orders.put(order.orderId, order);
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", order.orderId);
        data.put("money", money);
        return ok(data);
    }

    private static Object[] payOrder(Map<String, Object> in) {
        Order order = orders.get(str(in, "orderId"));
        String platType = str(in, "platType");
        if (order == null) return error(30002, "unknown order");
        order.platType = platType;
        Map<String, Object> data = new HashMap<>();
        data.put("platType", platType);
        String nonce = token().substring(0, 16);
        if ("wxPay".equals(platType)) {
            Map<String, Object> wx = new HashMap<>();
            wx.put("app_id", WECHAT_APP_IDS.get(str(in, "gameId")));
            wx.put("partnerId", "1900000109");
            wx.put("prepayId", "wx" + order.orderId);
            wx.put("nonce_str", nonce);
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("package", "Sign=WXPay");
            wx.put("sign", sign(order.orderId, nonce));
            data.put("wxPayInfo", wx);
        } else if ("aliPay".equals(platType)) {
            data.put("aliPayInfo", "out_trade_no=" + order.orderId + "&total_amount=" + order.money / 100.0 + "&sign=" + sign(order.orderId, nonce));
        } else {
            return error(30003, "unknown pay type");
        }
        return ok(data);
    }

    private static Map<String, Object> realName(User user) {
        Map<String, Object> data = new HashMap<>();
        data.put("isRealName", user.realName != null);
        data.put("birthday", user.birthday == null ? "" : user.birthday);
        return data;
    }

    private static User byToken(String token) {
        for (User user : users.values()) {
            if (token != null && token.equals(user.token)) return user;
        }
        return null;
    }

    private static String entryUrl(User user) {
        return "https://mp.gamestudio.example/game/index.html?uniqueId=" + user.uniqueId;
    }

    /** Age in years of a yyyy-MM-dd birthday; -1 when unknown. */
    private static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now(clock)).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Minors play from 20:00 to 21:00 on Fridays and weekends. */
    private static boolean playTime() {
        LocalDateTime now = LocalDateTime.now(clock);
        return now.getDayOfWeek().getValue() >= DayOfWeek.FRIDAY.getValue() && now.getHour() == 20;
    }

    private static byte[] apk(String path) {
        if (!path.matches("/apk/xyzw-\\d+\\.apk")) throw new NotFound();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 4096; i++) out.writeBytes(path.getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static String token() {
        return String.format("%032x", new java.math.BigInteger(128, RANDOM));
    }

    private static String sign(String uniqueId, String time) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest((uniqueId + ":" + time).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";\\s*")) {
                if (part.startsWith(name + "=")) return part.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String str(Map<String, Object> in, String key) {
        Object value = in.get(key);
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) return String.valueOf(((Double) value).longValue());
        return value == null ? null : String.valueOf(value);
    }

    private static long num(Map<String, Object> in, String key) {
        String value = str(in, key);
        return value == null ? 0 : Long.parseLong(value);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}

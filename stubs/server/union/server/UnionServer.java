/*
 * Stand-in for the union server (accounts, SMS codes, tokens, config, statistics, orders and the
 * channel login check). It is NOT the real server: it keeps everything in memory, answers at the
 * paths that the SDK and COMMON_URL name (hosts are ignored) and does its checks on its own state.
 * Billing is not rebuilt: an order stays "unpaid"; only test code may flip ORDER_STATE.
 *
 * Run by itself:   java stubs/server/union/server/UnionServer.java 18080
 * Run in a test:   int port = UnionServer.start(0); ... UnionServer.stop();
 * An SMS code is printed to System.out and can be read back with lastSmsCode(phone).
 */
package union.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class UnionServer {

    // ---- settings (public, settable) ----
    /** The app's pay sign (manifest meta-data XQ_PAYSIGN); every signed request is checked with it. */
    public static volatile String paySign = "standin-pay-sign-0001";
    public static volatile String h5Url = "https://h5.union-stand-in.example/index.html";
    public static volatile String[] aConf = {"a", "w"};
    /** "1": wx pay native, "2": wx pay through H5. */
    public static volatile String wpIsH5 = "1";
    /** "1": pay landing page on, "2": off. */
    public static volatile String isLp = "2";
    public static volatile String wxAid = "wx0000standin";
    public static volatile String dv = "0";
    /** getPayType content.pay: "0" channel pay (XQ channel hands on to XQPay), "1" XQ pay. */
    public static volatile String pay = "0";
    /** user info isOpen: whether the real-name page is offered. */
    public static volatile boolean realNameOpen = true;
    /** Non-zero: every request is answered with this HTTP status (a network failure for the client). */
    public static volatile int failWithStatus = 0;

    // ---- state readable (and, for orders, writable) by tests ----
    /** Statistics events that reached /webapp/, one param map each (event, appid, device_info, ...). */
    public static final List<Map<String, String>> EVENTS = Collections.synchronizedList(new ArrayList<>());
    /** Orders by jh_order_sn: the posted params plus the parsed order_data fields. */
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    /** Order state by jh_order_sn: "unpaid" when created. Nothing in the server sets "paid". */
    public static final Map<String, String> ORDER_STATE = new ConcurrentHashMap<>();

    static final class Account {
        String uid, name, pwd /* md5 of the plain text */, tel = "", realName = "", idCard = "";
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Map<String, String> AUTH_CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** channel user id -> {union user name, plain password} */
    private static final Map<String, String[]> CHANNEL_LINKS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextUid = 10001;
    private static HttpServer server;
    /** Requests are answered one at a time; start/stop use the class lock, not this one. */
    private static final Object LOCK = new Object();

    private UnionServer() {
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("[UnionServer] stand-in listening on http://127.0.0.1:" + port);
    }

    /** Starts on the port (0 = any free port), clearing all state; returns the port. */
    public static synchronized int start(int port) {
        stop();
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", UnionServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized void reset() {
        failWithStatus = 0;
        ACCOUNTS.clear();
        SMS.clear();
        AUTH_CODES.clear();
        TOKENS.clear();
        CHANNEL_LINKS.clear();
        EVENTS.clear();
        ORDERS.clear();
        ORDER_STATE.clear();
    }

    /** The last SMS code sent to this phone, or null. */
    public static String lastSmsCode(String phone) {
        return SMS.get(phone);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        String answer;
        int status = 200;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(readBody(ex), p);
            String path = ex.getRequestURI().getPath();
            int fault = failWithStatus;
            answer = fault != 0 ? fail("stand-in set to fail") : route(path, p, ex.getRequestHeaders().getFirst("Host"));
            if (fault != 0) {
                status = fault;
            } else if (answer == null) {
                status = 404;
                answer = fail("no such path: " + path);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = fail("server error: " + e);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String route(String path, Map<String, String> p, String host) {
        synchronized (LOCK) {
            return routeLocked(path, p, host);
        }
    }

    private static String routeLocked(String path, Map<String, String> p, String host) {
        if (path.equals("/webapp/") || path.equals("/webapp")) {
            EVENTS.add(Collections.unmodifiableMap(new LinkedHashMap<>(p)));
            return ok(map());
        }
        if (path.equals("/api/getConfig")) {
            return ok(map("h5_url", h5Url, "a_conf", java.util.Arrays.asList(aConf), "a_wp_is_h5", wpIsH5,
                    "a_is_lp", isLp, "wx_aid", wxAid, "dv", dv));
        }
        if (path.equals("/YsdkApi/getPayType")) {
            return ok(map("pay", pay));
        }
        if (path.startsWith("/api/request/")) {
            return requestOrder(path.substring("/api/request/".length()), p, host);
        }
        if (path.equals("/oauth/token")) {
            String uid = AUTH_CODES.get(v(p, "authorize_code"));
            if (uid == null) {
                return fail("authorize_code无效");
            }
            String token = random(32);
            TOKENS.put(token, uid);
            return ok(map("access_token", token, "user_id", uid, "expire", "172800"));
        }
        if (path.equals("/Login/tanwan")) {
            return channelLogin(p);
        }
        if (!path.startsWith("/user/") && !path.startsWith("/oauth/") && !path.equals("/api/backState")) {
            return null;
        }
        if (!signOk(p)) {
            return fail("签名错误");
        }
        if (path.equals("/api/backState")) {
            String state = ORDER_STATE.get(v(p, "order_sn"));
            return state == null ? fail("订单不存在") : ok(map("order_sn", v(p, "order_sn"), "status", state));
        }
        return account(path, p);
    }

    // ---------------------------------------------------------------- accounts

    private static String account(String path, Map<String, String> p) {
        String name = v(p, "user_name"), tel = v(p, "tel_num"), code = v(p, "sms_code");
        Account a;
        switch (path) {
            case "/user/quickRegV3": {
                String n;
                do {
                    n = "sd" + (100000 + RANDOM.nextInt(900000)) + "a";
                } while (ACCOUNTS.containsKey(n));
                return ok(map("user_name", n, "password", random(8)));
            }
            case "/user/userRegV3":
            case "/user/userRegV3/slave": {
                String pattern = "4".equals(v(p, "reg_type")) ? "[0-9a-zA-Z.]{6,16}" : "[0-9a-zA-Z]{6,16}";
                if (!name.matches(pattern)) {
                    return fail("用户名格式不正确");
                }
                if (ACCOUNTS.containsKey(name) || byTel(name) != null) {
                    return fail("用户名已被注册");
                }
                if (v(p, "password").isEmpty()) {
                    return fail("密码不能为空");
                }
                a = create(name, v(p, "password"));
                return ok(map("uid", a.uid, "user_name", a.name));
            }
            case "/oauth/authorize":
                a = byNameOrTel(name);
                if (a == null || !a.pwd.equals(v(p, "password"))) {
                    return fail("用户名或密码错误");
                }
                return loginAnswer(a, map());
            case "/oauth/tokenAuthorize":
                a = ACCOUNTS.get(name);
                if (a == null || !a.uid.equals(TOKENS.get(v(p, "access_token")))) {
                    return fail("登录凭证无效");
                }
                return loginAnswer(a, map());
            case "/user/sendCode": {
                if (!tel.matches("1[0-9]{10}")) {
                    return fail("手机号码有误");
                }
                String type = v(p, "type");
                boolean known = byTel(tel) != null || ACCOUNTS.containsKey(tel);
                if ((type.equals("smsreg") || type.equals("bind")) && known) {
                    return fail("该手机号已被使用");
                }
                if ((type.equals("reset") || type.equals("smslogin") || type.equals("unbind")) && !known) {
                    return fail("该手机号未注册或未绑定");
                }
                String sms = String.valueOf(100000 + RANDOM.nextInt(900000));
                SMS.put(tel, sms);
                System.out.println("[UnionServer] SMS to " + tel + " (" + type + "): " + sms);
                return ok(map());
            }
            case "/user/checkCode":
                return codeOk(tel, code) ? ok(map()) : fail("验证码错误");
            case "/oauth/smsAuthorize":
                if (!useCode(tel, code)) {
                    return fail("验证码错误");
                }
                a = byNameOrTel(tel);
                return a == null ? fail("该手机号未注册") : loginAnswer(a, map());
            case "/user/smsReg": {
                if (byTel(tel) != null || ACCOUNTS.containsKey(tel)) {
                    return fail("该手机号已被使用");
                }
                if (!useCode(tel, code)) {
                    return fail("验证码错误");
                }
                String plain = random(8);
                a = create(tel, md5(plain));
                a.tel = tel;
                return loginAnswer(a, map("password", plain));
            }
            case "/user/changeUserInfo":
                a = byNameOrTel(tel);
                if (a == null) {
                    return fail("该手机号未注册");
                }
                if (v(p, "password").isEmpty()) {
                    return fail("新密码不能为空");
                }
                if (!useCode(tel, code)) {
                    return fail("验证码错误");
                }
                a.pwd = v(p, "password");
                return ok(map("user_name", a.name));
            case "/user/userChangePwd":
                a = ACCOUNTS.get(name);
                if (a == null || !a.pwd.equals(v(p, "password"))) {
                    return fail("原密码错误");
                }
                if (v(p, "new_password").isEmpty()) {
                    return fail("新密码不能为空");
                }
                a.pwd = v(p, "new_password");
                return ok(map());
            case "/user/checkBindTel":
                a = ACCOUNTS.get(name);
                return a == null ? fail("用户不存在") : ok(map("tel", a.tel));
            case "/user/info":
                a = ACCOUNTS.get(name);
                return a == null ? fail("用户不存在") : ok(map("user_name", a.name, "name", a.realName,
                        "id", a.idCard, "tel", a.tel, "isOpen", realNameOpen));
            case "/user/bindReal":
                a = ACCOUNTS.get(name);
                if (a == null || (!v(p, "password").isEmpty() && !a.pwd.equals(v(p, "password")))) {
                    return fail("用户名或密码错误");
                }
                if (v(p, "real_name").isEmpty() || !v(p, "id_card").matches("\\d{15}|\\d{17}[0-9X]")) {
                    return fail("姓名或身份证号有误");
                }
                a.realName = v(p, "real_name");
                a.idCard = v(p, "id_card");
                return ok(map());
            case "/user/bindTel":
                a = ACCOUNTS.get(name);
                if (a == null) {
                    return fail("用户不存在");
                }
                if (!a.tel.isEmpty()) {
                    return fail("该账号已绑定手机");
                }
                if (byTel(tel) != null || (ACCOUNTS.containsKey(tel) && !tel.equals(name))) {
                    return fail("该手机号已被使用");
                }
                if (!useCode(tel, code)) {
                    return fail("验证码错误");
                }
                a.tel = tel;
                return ok(map("tel", tel));
            case "/user/unbindTel": {
                String uid = TOKENS.get(v(p, "access_token"));
                a = uid == null ? null : byUid(uid);
                if (a == null) {
                    return fail("登录凭证无效");
                }
                if (tel.isEmpty() || !tel.equals(a.tel)) {
                    return fail("该账号未绑定此手机");
                }
                if (!useCode(tel, code)) {
                    return fail("验证码错误");
                }
                a.tel = "";
                return ok(map("user_name", a.name));
            }
            default:
                return null;
        }
    }

    private static Account create(String name, String pwd) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.name = name;
        a.pwd = pwd;
        ACCOUNTS.put(name, a);
        return a;
    }

    private static Account byTel(String tel) {
        for (Account a : ACCOUNTS.values()) {
            if (!tel.isEmpty() && tel.equals(a.tel)) {
                return a;
            }
        }
        return null;
    }

    private static Account byNameOrTel(String s) {
        Account a = ACCOUNTS.get(s);
        return a != null ? a : byTel(s);
    }

    private static Account byUid(String uid) {
        for (Account a : ACCOUNTS.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private static boolean codeOk(String tel, String code) {
        return !code.isEmpty() && code.equals(SMS.get(tel));
    }

    /** A matching code is used up by the action it allowed. */
    private static boolean useCode(String tel, String code) {
        return codeOk(tel, code) && SMS.remove(tel) != null;
    }

    private static String loginAnswer(Account a, Map<String, Object> more) {
        String code = random(24);
        AUTH_CODES.put(code, a.uid);
        Map<String, Object> c = new LinkedHashMap<>(more);
        c.put("uid", a.uid);
        c.put("user_name", a.name);
        c.put("authorize_code", code);
        c.put("code", code);
        return ok(c);
    }

    // ---------------------------------------------------------------- channel login, orders

    private static String channelLogin(Map<String, String> p) {
        String channelUid = v(p, "uid");
        if (channelUid.isEmpty() || v(p, "token").isEmpty()) {
            return fail("缺少渠道用户或token");
        }
        String[] link = CHANNEL_LINKS.get(channelUid);
        if (link == null) {
            String n;
            do {
                n = "tw" + (100000 + RANDOM.nextInt(900000));
            } while (ACCOUNTS.containsKey(n));
            String plain = random(8);
            create(n, md5(plain));
            link = new String[]{n, plain};
            CHANNEL_LINKS.put(channelUid, link);
        }
        Account a = ACCOUNTS.get(link[0]);
        String code = random(24);
        AUTH_CODES.put(code, a.uid);
        return ok(map("user_name", a.name, "password", link[1], "code", code, "uid", a.uid));
    }

    private static String requestOrder(String type, Map<String, String> p, String host) {
        for (String k : new String[]{"order_data", "extra_data", "jh_app_id", "time", "sign"}) {
            if (v(p, k).isEmpty()) {
                return fail("缺少参数 " + k);
            }
        }
        String message = "order_data=" + p.get("order_data") + "&extra_data=" + p.get("extra_data")
                + "&jh_app_id=" + p.get("jh_app_id") + "&jh_sign=" + paySign + "&time=" + p.get("time");
        if (!md5(message).equals(p.get("sign"))) {
            return fail("签名错误");
        }
        Map<String, String> order = new LinkedHashMap<>(p);
        order.putAll(flatJson(p.get("order_data")));
        String tradeNo = order.getOrDefault("cp_trade_no", "");
        String fee = order.getOrDefault("total_fee", "");
        if (tradeNo.isEmpty() || tradeNo.equals("null")) {
            return fail("缺少参数 cp_trade_no");
        }
        if (!fee.matches("[1-9][0-9]*")) {
            return fail("金额有误");
        }
        String sn = "SO" + System.currentTimeMillis() + RANDOM.nextInt(1000);
        order.put("type", type);
        ORDERS.put(sn, order);
        ORDER_STATE.put(sn, "unpaid");
        return ok(map("jh_order_sn", sn, "jh_notify_url", "http://" + host + "/api/notify/" + sn,
                "total_fee", fee, "type", type));
    }

    /** Reads a flat JSON object of string values, as HttpParam writes it; values are URL-decoded. */
    private static Map<String, String> flatJson(String json) {
        Map<String, String> m = new HashMap<>();
        String s = json.trim();
        if (s.length() < 2 || s.charAt(0) != '{') {
            return m;
        }
        int i = 1;
        while (true) {
            i = s.indexOf('"', i);
            if (i < 0) {
                return m;
            }
            int[] end = new int[1];
            String key = readString(s, i, end);
            int colon = s.indexOf(':', end[0]);
            int q = s.indexOf('"', colon);
            String value = readString(s, q, end);
            m.put(key, decode(value));
            i = end[0];
        }
    }

    private static String readString(String s, int quote, int[] end) {
        StringBuilder b = new StringBuilder();
        int i = quote + 1;
        while (s.charAt(i) != '"') {
            char c = s.charAt(i++);
            if (c == '\\') {
                c = s.charAt(i++);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                }
            }
            b.append(c);
        }
        end[0] = i + 1;
        return b.toString();
    }

    // ---------------------------------------------------------------- signing, JSON, helpers

    /**
     * Signed requests carry time and sign: sign = md5(k=v&... of every other param sorted by key,
     * then "&jh_sign=" + paySign + "&time=" + time).
     */
    static boolean signOk(Map<String, String> p) {
        Map<String, String> sorted = new TreeMap<>(p);
        String sign = sorted.remove("sign");
        String time = sorted.remove("time");
        if (sign == null || time == null) {
            return false;
        }
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        b.append("jh_sign=").append(paySign).append("&time=").append(time);
        return md5(b.toString()).equals(sign);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String v(Map<String, String> p, String k) {
        String s = p.get(k);
        return s == null ? "" : s.trim();
    }

    private static String random(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return b.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(Map<String, ?> content) {
        return "{\"ret\":1,\"msg\":\"ok\",\"content\":" + json(content) + "}";
    }

    private static String fail(String msg) {
        // msg also inside content: the channel login reads its failure message from there.
        return "{\"ret\":0,\"msg\":" + json(msg) + ",\"content\":{\"msg\":" + json(msg) + "}}";
    }

    private static String json(Object o) {
        if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(b.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (o instanceof List) {
            List<?> l = (List<?>) o;
            StringBuilder b = new StringBuilder("[");
            for (Object x : l) {
                b.append(b.length() > 1 ? "," : "").append(json(x));
            }
            return b.append(']').toString();
        }
        if (o instanceof Boolean || o instanceof Number) {
            return String.valueOf(o);
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}

package com.c3733.sdk.server;

import com.c3733.sdk.core.CoreUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * A stand-in for the SDK's server (u.sdk-api.example), which can't be had here: sessions,
 * accounts, mobile codes, orders and the notice, kept in memory. It listens on 127.0.0.1 and
 * the JVM's HTTP proxy is pointed at it, so the SDK's own addresses reach it unchanged; it
 * routes on the path of the whole URL in the request line. Bodies are coded as CoreUtils
 * codes them. Orders stay unpaid: only a test's own markPaid() marks one paid.
 */
public final class StandInServer implements HttpHandler {
    private final HttpServer server;
    private final Random random = new Random();
    private final Set<String> sessions = new HashSet<>();
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int nextId = 1;
    private int failNextStatus;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
    }

    /** Starts a server and points the JVM's HTTP proxy at it. */
    public static StandInServer start() throws IOException {
        StandInServer stand = new StandInServer();
        stand.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stand.server.getAddress().getPort()));
        return stand;
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent to this mobile, as the player would read it in an SMS. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public synchronized boolean isSignedIn(String token) {
        return tokens.containsKey(token);
    }

    public synchronized void markPaid(String orderId) throws JSONException {
        orders.get(orderId).put("status", 1);
    }

    /** The next request is answered with this HTTP status and no body. */
    public synchronized void failNext(int status) {
        failNextStatus = status;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            if (failNextStatus != 0) {
                exchange.sendResponseHeaders(failNextStatus, -1);
                failNextStatus = 0;
                return;
            }
            String path = exchange.getRequestURI().getPath();
            JSONObject request = new JSONObject(CoreUtils.readResponse(exchange.getRequestBody(), true, true));
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            JSONObject answer;
            if (path.equals("/sdk/init.php")) {
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                exchange.getResponseHeaders().add("Set-Cookie", "HUOSHUID=" + session + "; path=/");
                JSONObject loginPlatform = new JSONObject().put("qq", "0").put("", "0");
                answer = reply(1, "", new JSONObject().put("", loginPlatform));
            } else if (cookie == null || !sessions.contains(cookie.replace("HUOSHUID=", ""))) {
                answer = reply(-24, "会话已失效", null);
            } else {
                answer = route(path, request);
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = CoreUtils.encodeParams(answer.toString(), true, true);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject route(String path, JSONObject request) throws JSONException {
        String account = request.optString("account");
        String password = request.optString("password");
        switch (path) {
            case "/sdk/notice2.php":
                return reply(1, "", new JSONObject().put("", 1));
            case "/sdk/login.php":
                String[] known = accounts.get(account);
                if (known == null || !known[0].equals(password)) {
                    return reply(0, "账号或密码错误", null);
                }
                return signIn(account);
            case "/sdk/registerNew.php":
                return register(account, password);
            case "/sdk/registerOne.php":
                String newPassword = String.valueOf(100000 + random.nextInt(900000));
                JSONObject answer = register("u" + (10000 + nextId), newPassword);
                answer.getJSONObject("data").put("password", newPassword);
                return answer;
            case "/sdk/registerMobile.php":
                String mobile = request.optString("mobile");
                if ("0".equals(request.optString("register_type"))) {
                    if (mobile.isEmpty()) {
                        return reply(0, "请输入手机号", null);
                    }
                    codes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
                    return reply(1, "验证码已发送", null);
                }
                if (!request.optString("verify_code").equals(codes.get(mobile))) {
                    return reply(0, "验证码错误", null);
                }
                codes.remove(mobile);
                return register(mobile, password);
            case "/sdk/logout.php":
                tokens.remove(request.optString("user_token"));
                return reply(1, "已退出", null);
            case "/sdk/alipay/alipay.php":
            case "/sdk/nowpay/nowpay.php":
            case "/sdk/ptbpay/ptbpay.php":
            case "/sdk/shengpay/shengpay.php":
                String userId = user(request);
                if (userId == null) {
                    return reply(0, "请先登录", null);
                }
                JSONObject order = new JSONObject().put("order_id", "O" + nextId++).put("user_id", userId).put("status", 0);
                for (String key : new String[] {"amount", "pay_channel", "ptb_amount"}) {
                    if (request.has(key)) {
                        order.put(key, request.get(key));
                    }
                }
                orders.put(order.getString("order_id"), order);
                return reply(1, "订单已创建", order);
            case "/sdk/queryOrder.php":
                JSONObject found = orders.get(request.optString("order_id"));
                if (found == null || !found.getString("user_id").equals(user(request))) {
                    return reply(0, "订单不存在", null);
                }
                return reply(1, "", found);
            case "/sdk/payRecord.php":
                JSONArray list = new JSONArray();
                for (JSONObject each : orders.values()) {
                    if (each.getString("user_id").equals(user(request))) {
                        list.put(each);
                    }
                }
                return reply(1, "", new JSONObject().put("page", request.optInt("page")).put("list", list));
            default:
                return null;
        }
    }

    private JSONObject register(String account, String password) throws JSONException {
        if (account.isEmpty() || password.isEmpty()) {
            return reply(0, "账号和密码不能为空", null);
        }
        if (accounts.containsKey(account)) {
            return reply(0, "账号已存在", null);
        }
        accounts.put(account, new String[] {password, String.valueOf(nextId++)});
        return signIn(account);
    }

    private JSONObject signIn(String account) throws JSONException {
        String token = UUID.randomUUID().toString();
        String userId = accounts.get(account)[1];
        tokens.put(token, userId);
        return reply(1, "登录成功", new JSONObject().put("user_id", userId).put("token", token).put("account", account));
    }

    /** The user whose id and token the request carries, or null. */
    private String user(JSONObject request) {
        String userId = tokens.get(request.optString("user_token"));
        return userId != null && userId.equals(request.optString("user_id")) ? userId : null;
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? "" : data);
    }
}

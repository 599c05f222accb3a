package com.dordevio.pinyincards.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend (sign-in, VIP, goods, orders), which cannot be had here. A small
 * HTTP server on 127.0.0.1 that answers the paths and JSON of the account and pay screens, with
 * users, codes and tokens in memory. The SMS code is printed; no order is ever paid.
 */
public class BackendStandIn {
    private static class User {
        int userId, vipType, days, status;
        String phone, userName, expireDate = "";
        volatile String password;
    }

    private record Goods(int id, String name, String badge, double price, double originalPrice, int vipType) {
    }

    private static final Goods[] GOODS = {
            new Goods(1, "永久VIP", "最划算", 168, 288, 1),
            new Goods(2, "年度VIP", "亏本甩卖", 108, 188, 2),
            new Goods(3, "季度VIP", "强烈推荐", 68, 88, 3)};

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(1);
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the stand-in on port (0 = a free port). */
    public static BackendStandIn start(int port) {
        try {
            return new BackendStandIn(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value for the system property pinyincards.host. */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void addUser(String phone, String password, String userName) {
        User user = new User();
        user.userId = nextUserId.getAndIncrement();
        user.phone = phone;
        user.password = password;
        user.userName = userName;
        users.put(phone, user);
    }

    public String getCode(String phone) {
        return codes.get(phone);
    }

    public void setVip(String phone, int vipType, int days, String expireDate, int status) {
        User user = users.get(phone);
        synchronized (user) {
            user.vipType = vipType;
            user.days = days;
            user.expireDate = expireDate;
            user.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        System.out.println("BackendStandIn========" + call);
        String reply;
        try {
            reply = dispatch(call, ex).toString();
        } catch (JSONException e) {
            reply = "{\"code\":400,\"msg\":\"参数错误\",\"data\":{}}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject dispatch(String call, HttpExchange ex) throws IOException, JSONException {
        switch (call) {
            case "POST /api/v1//sendCode": {
                String phone = body(ex).getString("phone");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("BackendStandIn========SMS to " + phone + ": " + code);
                return reply(200, "发送成功", new JSONObject());
            }
            case "POST /api/v1//users/signUp": {
                JSONObject body = body(ex);
                String phone = body.getString("phone");
                if (!body.getString("code").equals(codes.get(phone))) {
                    return reply(400, "验证码错误", new JSONObject());
                }
                if (users.containsKey(phone)) {
                    return reply(400, "该手机号已注册", new JSONObject());
                }
                addUser(phone, body.getString("password"), body.getString("user_name"));
                return reply(200, "注册成功", new JSONObject());
            }
            case "PATCH /api/v1//users/resetPassword": {
                JSONObject body = body(ex);
                String phone = body.getString("phone");
                if (!body.getString("code").equals(codes.get(phone))) {
                    return reply(400, "验证码错误", new JSONObject());
                }
                User user = users.get(phone);
                if (user == null) {
                    return reply(400, "用户不存在", new JSONObject());
                }
                user.password = body.getString("password");
                return reply(200, "密码已重置", new JSONObject());
            }
            case "POST /api/v1//users/signIn": {
                JSONObject body = body(ex);
                User user = users.get(body.getString("account"));
                if (user == null || !user.password.equals(body.getString("password"))) {
                    return reply(400, "账号或密码错误", new JSONObject());
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user);
                JSONObject info = new JSONObject().put("user_id", user.userId).put("phone", user.phone)
                        .put("user_name", user.userName).put("vip_info", vipInfo(user));
                return reply(200, "登录成功", new JSONObject().put("token", token).put("userInfo", info));
            }
            case "GET /api/v1//users/getUserInfo": {
                User user = user(ex);
                if (user == null) {
                    return reply(602, "token失效", new JSONObject());
                }
                return reply(200, "获取成功", new JSONObject().put("vip_info", vipInfo(user)));
            }
            case "GET /api/v1//goods": {
                JSONArray list = new JSONArray();
                for (Goods goods : GOODS) {
                    list.put(new JSONObject().put("id", goods.id).put("goods_name", goods.name)
                            .put("goods_badge", goods.badge).put("goods_price", goods.price)
                            .put("original_price", goods.originalPrice).put("vip_type", goods.vipType));
                }
                return reply(200, "获取成功", new JSONObject().put("list", list));
            }
            case "POST /api/v1//pay/preOrder":
                return preOrder(ex);
            default:
                return reply(404, "接口不存在", new JSONObject());
        }
    }

    private JSONObject preOrder(HttpExchange ex) throws IOException, JSONException {
        User user = user(ex);
        if (user == null) {
            return reply(602, "token失效", new JSONObject());
        }
        JSONObject body = body(ex);
        int goodsId = body.getInt("goods_id");
        Goods goods = Arrays.stream(GOODS).filter(g -> g.id == goodsId).findFirst().orElse(null);
        if (goods == null) {
            return reply(400, "商品不存在", new JSONObject());
        }
        String orderNo = System.currentTimeMillis() + String.format("%04d", nextOrder.getAndIncrement());
        JSONObject data = new JSONObject();
        if (body.getInt("channel") == 2) {
            String orderString = "out_trade_no=" + encode(orderNo)
                    + "&total_amount=" + encode(String.format("%.2f", goods.price))
                    + "&subject=" + encode(goods.name);
            data.put("order_string", orderString).put("order_no", orderNo)
                    .put("goods_name", goods.name).put("goods_price", goods.price);
        } else {
            // No merchant is configured here: appid, partnerid and sign stay empty.
            data.put("appid", "").put("partnerid", "").put("prepayid", orderNo)
                    .put("package", "Sign=WXPay").put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "");
        }
        return reply(200, "下单成功", data);
    }

    private User user(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("token");
        return token == null ? null : tokens.get(token);
    }

    private JSONObject vipInfo(User user) throws JSONException {
        synchronized (user) {
            return new JSONObject().put("vip_type", user.vipType).put("days", user.days)
                    .put("expire_date", user.expireDate).put("status", user.status);
        }
    }

    private static JSONObject body(HttpExchange ex) throws IOException, JSONException {
        return new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}

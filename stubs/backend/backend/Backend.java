/*
 * Stand-in for the app's backend: a small HTTP server (JDK HttpServer + Gson) on loopback that
 * keeps its store in memory, loaded from seed.json beside it, and serves the pictures that the
 * seed names: banner.png for each banner and merchant.png for each merchant photo. Every answer is
 * {"result":{"code","msg"},"data":...}; code "10000" is success. The SMS codes it issues are
 * printed on its console, standing in for the SMS gateway.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class Backend {

    public static final int PORT = 18080;
    private static Backend running;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The store: the seed's collections, changed by the requests. */
    public JsonObject store;
    /** access token -> user */
    public final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** mobile -> the last SMS code sent to it */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The seed's pictures and the uploaded files by name, served back under /files/. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The parameters of the last request to each path. */
    public final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend stand-in on http://127.0.0.1:" + PORT + "/");
    }

    /** Starts the one server of this process, or resets the store of the running one. */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            running = new Backend();
            running.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            running.server.createContext("/", running::handle);
            running.server.start();
        }
        running.reset();
        return running;
    }

    public synchronized void reset() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/seed.json");
        store = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        codes.clear();
        lastParams.clear();
        files.clear();
        byte[] banner = Backend.class.getResourceAsStream("/banner.png").readAllBytes();
        byte[] merchant = Backend.class.getResourceAsStream("/merchant.png").readAllBytes();
        for (Map.Entry<String, JsonElement> collection : store.entrySet()) {
            seedFiles(collection.getValue(), collection.getKey().equals("banners") ? banner : merchant);
        }
    }

    /** Serves picture under the name of each /files/ URL in json. */
    private void seedFiles(JsonElement json, byte[] picture) {
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
                seedFiles(field.getValue(), picture);
            }
        } else if (json.isJsonArray()) {
            for (JsonElement item : json.getAsJsonArray()) {
                seedFiles(item, picture);
            }
        } else if (json.isJsonPrimitive() && json.getAsString().contains("/files/")) {
            files.put(json.getAsString().substring(json.getAsString().indexOf("/files/") + 7), picture);
        }
    }

    private Backend() {
        endpoints.put("user/login", this::login);
        endpoints.put("user/send_code", this::sendCode);
        endpoints.put("user/register", this::register);
        endpoints.put("user/forget_pwd", this::forgetPwd);
        endpoints.put("merchant/levels", this::merchantLevels);
        endpoints.put("merchant/list", p -> merchants(p, m -> m.get("lfid").getAsString().equals(p.get("lfid"))
                && ("88".equals(p.get("status")) || m.get("status").getAsString().equals(p.get("status")))));
        endpoints.put("merchant/search", p -> merchants(p, m -> m.get("lfid").getAsString().equals(p.get("lfid"))
                && matches(m, "name", p.get("name")) && matches(m, "account", p.get("account"))));
        endpoints.put("profit/day", this::profitDay);
        endpoints.put("rate/list", this::rates);
        endpoints.put("user/notice", this::notice);
        endpoints.put("user/banks", p -> listData(mine("cards", p, o -> true)));
        endpoints.put("upload", this::upload);
        endpoints.put("user/improve", this::improve);
        endpoints.put("banner", p -> listData(filter(list("banners"), o -> o.get("class").getAsString().equals(p.get("class")))));
        endpoints.put("message/list", p -> listData(mine("messages", p, o -> true)));
        endpoints.put("message/clear", this::clearMessages);
        endpoints.put("copy/list", p -> listData(mine("copies", p, o -> true)));
        endpoints.put("app/update", this::update);
        endpoints.put("pay/banks", this::payBanks);
        endpoints.put("pay/send_code", this::paySendCode);
        endpoints.put("pay/order", this::payOrder);
        endpoints.put("copy/post", this::postCopy);
        endpoints.put("merchant/upload", this::merchantImages);
        endpoints.put("user/upload_img", p -> improveProfile(p, "2", "auth_file", "cardbank_hand", "card_back"));
        endpoints.put("user/improve_new", p -> "2".equals(p.get("type"))
                ? improveProfile(p, "2", null, "bank", "bank_no", "bank_front", "cardType")
                : improveProfile(p, "3", "auth_file", "creditcard_hand", "creditcard_front"));
    }

    interface Endpoint {
        JsonElement answer(Map<String, String> p) throws Fail;
    }

    static class Fail extends Exception {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this("20000", msg);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/(api\\.php/)?", "");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
            send(exchange, "image/png", files.get(path.substring(6)));
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        lastParams.put(path, params);
        JsonObject result = new JsonObject();
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        Endpoint endpoint = endpoints.get(path);
        try {
            if (endpoint == null) {
                throw new Fail("40400", "未知接口");
            }
            JsonElement data;
            synchronized (this) {
                data = endpoint.answer(params);
            }
            result.addProperty("code", "10000");
            result.addProperty("msg", "操作成功");
            answer.add("data", data);
        } catch (Fail fail) {
            result.addProperty("code", fail.code);
            result.addProperty("msg", fail.getMessage());
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts become parameters; a file part is stored and its name given as parameter "file". */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                String stored = "f" + (files.size() + 1) + ".png";
                files.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
                params.put(name, stored);
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- the store ----

    public JsonArray list(String name) {
        return store.getAsJsonArray(name);
    }

    public JsonObject user(String mobile) {
        for (JsonElement e : list("users")) {
            if (e.getAsJsonObject().getAsJsonObject("profile").get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user of the request's access token; "登录失效" when the token is unknown. */
    JsonObject session(Map<String, String> p) throws Fail {
        JsonObject user = tokens.get(String.valueOf(p.get("access_token")));
        if (user == null) {
            throw new Fail("10003", "登录失效");
        }
        return user;
    }

    /** Logs the user in and answers the login data, as the app stores it. */
    public JsonObject loginData(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.add("profile", user.get("profile"));
        data.add("global", store.get("global"));
        data.add("message", user.has("message") ? user.get("message") : store.get("message"));
        return data;
    }

    private void checkCode(Map<String, String> p) throws Fail {
        String code = codes.get(String.valueOf(p.get("mobile")));
        if (code == null || !code.equals(p.get("code"))) {
            throw new Fail("验证码错误");
        }
        codes.remove(p.get("mobile"));
    }

    /** The entries of a collection that belong to the session's user and pass the filter. */
    JsonArray mine(String name, Map<String, String> p, Predicate<JsonObject> filter) throws Fail {
        String uid = session(p).getAsJsonObject("profile").get("id").getAsString();
        return filter(list(name), o -> (!o.has("uid") || o.get("uid").getAsString().equals(uid)) && filter.test(o));
    }

    /** {"list": items}, or "数据为空" when there are none. */
    static JsonObject listData(JsonArray items) throws Fail {
        if (items.size() == 0) {
            throw new Fail("数据为空");
        }
        JsonObject data = new JsonObject();
        data.add("list", items);
        return data;
    }

    static JsonArray filter(JsonArray items, Predicate<JsonObject> filter) {
        JsonArray found = new JsonArray();
        for (JsonElement e : items) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e);
            }
        }
        return found;
    }

    private static boolean matches(JsonObject o, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || o.get(field).getAsString().contains(wanted);
    }

    // ---- endpoints ----

    private JsonElement login(Map<String, String> p) throws Fail {
        JsonObject user = user(String.valueOf(p.get("mobile")));
        if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
            throw new Fail("账号或密码错误");
        }
        return loginData(user);
    }

    /** type "1": a code to register, for an unknown number; type "2": to reset, for a known one. */
    private JsonElement sendCode(Map<String, String> p) throws Fail {
        String mobile = String.valueOf(p.get("mobile"));
        boolean known = user(mobile) != null;
        if ("2".equals(p.get("type")) && !known) {
            throw new Fail("该手机号未注册");
        }
        if (!"2".equals(p.get("type")) && known) {
            throw new Fail("该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return null;
    }

    private JsonElement register(Map<String, String> p) throws Fail {
        String mobile = String.valueOf(p.get("mobile"));
        if (user(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        JsonObject inviter = user(String.valueOf(p.get("invite_mobile")));
        if (inviter == null) {
            throw new Fail("推荐人不存在");
        }
        checkCode(p);
        JsonObject user = gson.fromJson(store.get("new_user"), JsonObject.class);
        JsonObject profile = user.getAsJsonObject("profile");
        profile.addProperty("id", String.valueOf(list("users").size() + 1));
        profile.addProperty("mobile", mobile);
        profile.addProperty("invite_id", inviter.getAsJsonObject("profile").get("id").getAsString());
        user.addProperty("password", p.get("password"));
        user.addProperty("latitude", p.get("latitude"));
        user.addProperty("longitude", p.get("longitude"));
        list("users").add(user);
        return null;
    }

    private JsonElement merchantLevels(Map<String, String> p) throws Fail {
        JsonArray levels = new JsonArray();
        for (JsonElement e : list("levels")) {
            JsonObject level = e.getAsJsonObject().deepCopy();
            level.addProperty("direct_count", String.valueOf(mine("merchants", p,
                    m -> m.get("lfid").getAsString().equals(level.get("lfid").getAsString())).size()));
            levels.add(level);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(mine("merchants", p, m -> true).size()));
        data.add("list", levels);
        return data;
    }

    private JsonElement merchants(Map<String, String> p, Predicate<JsonObject> filter) throws Fail {
        return listData(mine("merchants", p, filter));
    }

    /** Ten entries a page, page "p" counted from 1. */
    private JsonElement profitDay(Map<String, String> p) throws Fail {
        JsonArray day = mine("profits", p, o -> o.get("date").getAsString().equals(p.get("date")));
        int from = (Integer.parseInt(p.get("p")) - 1) * 10;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + 10, day.size()); i++) {
            page.add(day.get(i));
        }
        return listData(page);
    }

    private JsonElement rates(Map<String, String> p) throws Fail {
        session(p);
        JsonArray rates = filter(list("rates"), o -> o.get("lfid").getAsString().equals(p.get("lfid")));
        if (rates.size() == 0) {
            throw new Fail("数据为空");
        }
        return rates;
    }

    /** type "1" sets the split notice, "2" the payment notice. */
    private JsonElement notice(Map<String, String> p) throws Fail {
        String field = "1".equals(p.get("type")) ? "split_notice" : "payment_notice";
        session(p).getAsJsonObject("profile").addProperty(field, p.get("notice_auth"));
        return null;
    }

    /** Answers the uploaded file's URL. */
    private JsonElement upload(Map<String, String> p) throws Fail {
        session(p);
        if (p.get("file") == null) {
            throw new Fail("没有文件");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://127.0.0.1:" + PORT + "/files/" + p.get("file"));
        return data;
    }

    /** type "6" stores the WeChat QR code on the profile. */
    private JsonElement improve(Map<String, String> p) throws Fail {
        JsonObject profile = session(p).getAsJsonObject("profile");
        if (!"6".equals(p.get("type"))) {
            throw new Fail("类型错误");
        }
        profile.addProperty("wx_qrcode", p.get("wx_qrcode"));
        JsonObject data = new JsonObject();
        data.addProperty("wx_qrcode", p.get("wx_qrcode"));
        return data;
    }

    private JsonElement clearMessages(Map<String, String> p) throws Fail {
        for (JsonElement e : mine("messages", p, o -> true)) {
            list("messages").remove(e);
        }
        return null;
    }

    /** Compares the app's version_code with the latest release: is_update "0", or "1" (or "2" when forced). */
    private JsonElement update(Map<String, String> p) {
        JsonObject release = store.getAsJsonObject("release");
        JsonObject data = release.deepCopy();
        boolean newer = release.get("version_code").getAsInt() > Integer.parseInt(p.get("version_code"));
        data.addProperty("is_update", !newer ? "0" : "1".equals(release.get("force").getAsString()) ? "2" : "1");
        return data;
    }

    /** The user's unpaid order "order_sn". */
    private JsonObject order(Map<String, String> p) throws Fail {
        JsonArray orders = mine("orders", p, o -> o.get("sn").getAsString().equals(p.get("order_sn")));
        if (orders.size() == 0) {
            throw new Fail("订单不存在");
        }
        if (!"0".equals(orders.get(0).getAsJsonObject().get("status").getAsString())) {
            throw new Fail("订单已支付");
        }
        return orders.get(0).getAsJsonObject();
    }

    private JsonElement payBanks(Map<String, String> p) throws Fail {
        order(p);
        JsonObject credit = new JsonObject();
        credit.add("bankList", list("pay_banks"));
        JsonObject data = new JsonObject();
        data.add("credit", credit);
        return data;
    }

    /** Checks the order and the card, then sends a code for the order to the card's phone. */
    private JsonElement paySendCode(Map<String, String> p) throws Fail {
        order(p);
        if (!String.valueOf(p.get("credit_no")).matches("\\d{12,19}")) {
            throw new Fail("信用卡号错误");
        }
        if (!String.valueOf(p.get("validDate")).matches("\\d{4}") || !String.valueOf(p.get("credit_cvv")).matches("\\d{3}")) {
            throw new Fail("有效期或CVV2错误");
        }
        if (filter(list("pay_banks"), b -> b.get("bankCode").getAsString().equals(p.get("bankCode"))).size() == 0) {
            throw new Fail("请选择银行");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(p.get("order_sn"), code);
        System.out.println("SMS to " + p.get("mobile") + " for order " + p.get("order_sn") + ": " + code);
        return null;
    }

    private JsonElement payOrder(Map<String, String> p) throws Fail {
        JsonObject order = order(p);
        if (!String.valueOf(codes.get(p.get("order_sn"))).equals(p.get("code"))) {
            throw new Fail("验证码错误");
        }
        codes.remove(p.get("order_sn"));
        order.addProperty("status", "1");
        return null;
    }

    /** A promotional copy: the text, its type and its images in order ("imgs", comma separated). */
    private JsonElement postCopy(Map<String, String> p) throws Fail {
        JsonObject user = session(p);
        if (String.valueOf(p.get("content")).isEmpty() || p.get("imgs") == null) {
            throw new Fail("请输入文案和图片");
        }
        JsonObject copy = new JsonObject();
        copy.addProperty("uid", user.getAsJsonObject("profile").get("id").getAsString());
        copy.addProperty("title", "推广文案");
        for (String field : new String[]{"content", "type", "imgs"}) {
            copy.addProperty(field, p.get(field));
        }
        copy.addProperty("time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        list("copies").add(copy);
        store.getAsJsonObject("global").addProperty("promotional_copy_lasttime", String.valueOf(System.currentTimeMillis() / 1000));
        return null;
    }

    /**
     * Stores the sent fields (those given) on the profile, or on its group, and answers the new
     * login data; type must match. The card photos ("auth_file") await review: img_step2 "2".
     */
    private JsonElement improveProfile(Map<String, String> p, String type, String group, String... fields) throws Fail {
        JsonObject user = session(p);
        if (!type.equals(p.get("type"))) {
            throw new Fail("类型错误");
        }
        JsonObject profile = user.getAsJsonObject("profile");
        JsonObject target = group == null ? profile : profile.getAsJsonObject(group);
        for (String field : fields) {
            if (p.get(field) != null) {
                target.addProperty(field, p.get(field));
            }
        }
        if (group != null) {
            profile.getAsJsonObject("status_data").addProperty("img_step2", "2");
        } else {
            profile.addProperty("bank_name", p.get("bank"));
        }
        return loginData(user);
    }

    /** Stores the sent image URLs on the user's merchant "merid": type "1" private, "2" public. */
    private JsonElement merchantImages(Map<String, String> p) throws Fail {
        JsonArray found = mine("merchants", p, m -> m.get("id").getAsString().equals(p.get("merid")));
        if (found.size() == 0) {
            throw new Fail("商户不存在");
        }
        boolean pub = "2".equals(p.get("type"));
        JsonObject images = found.get(0).getAsJsonObject().getAsJsonObject(pub ? "public_data" : "private_data")
                .getAsJsonObject(pub ? "public_imgs" : "shop_imgs");
        for (String field : images.keySet()) {
            if (p.get(field) != null) {
                images.addProperty(field, p.get(field));
            }
        }
        return null;
    }

    private JsonElement forgetPwd(Map<String, String> p) throws Fail {
        JsonObject user = user(String.valueOf(p.get("mobile")));
        if (user == null) {
            throw new Fail("该手机号未注册");
        }
        checkCode(p);
        user.addProperty("password", p.get("password"));
        return null;
    }
}

/*
 * State and answers of the server stand-in (SdkStubServer): the 31 endpoints of
 * airisdk.core.http.net.SDKServiceApi, customer service (api/open/*, the service page), the agreement
 * pages and the udata analytics endpoints. Callers hold the lock of this object.
 */
package com.taltator.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class StubState {
    static final String WX_APPID = "wx5c3f1e8a2b7d9046", QQ_APPID = "1110000001", WEIBO_KEY = "1000000001";
    static final String VERSION = "1";
    static final long UNDERAGE_DAILY_SECONDS = 3600;

    static final class Req {
        String method, path, query, body, contentType, host, remote;
        byte[] raw;
        Map<String, String> params;
        JsonObject json, head;
    }

    static final class Reply {
        final int status;
        final String type, text;

        Reply(int status, String type, String text) {
            this.status = status;
            this.type = type;
            this.text = text;
        }

        static Reply json(int status, String text) {
            return new Reply(status, "application/json; charset=utf-8", text);
        }

        static Reply html(String title, String body) {
            return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>"
                    + esc(title) + "</h3>" + body + "</body></html>");
        }
    }

    static final class User {
        long id;
        String token, pid = "", phone, email, nick = "", defaultNick, realName = "", idCard = "", pi = "";
        long createdAt = System.currentTimeMillis() / 1000, destroyAt, playStart;
        boolean verified, underage, picture;
        int idType, destroyState;
        LocalDate playDay;
        final List<Map<String, Object>> devices = new ArrayList<>();
    }

    static final class Order {
        String no, payType;
        long uid;
        int productId, amount, firstPurchase, payState, deliveryState;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private static final String[][] ERRORS = {
            {"100401", "登录已失效，请重新登录", "toast"}, {"100403", "参数错误", "toast"},
            {"101100", "您需要同意用户协议和隐私政策后才能进入游戏", "dialog"}, {"101404", "网络异常，请检查您的网络状态", "toast"},
            {"101501", "数据服务初始化失败，请重试", "dialog"}, {"101610", "本机号码一键登录不可用，请使用验证码登录", "toast"},
            {"102100", "验证码错误或已失效", "toast"}, {"102101", "手机号或邮箱格式不正确", "toast"},
            {"102102", "该手机号或邮箱已绑定其他账号", "toast"}, {"102103", "账号未绑定该联系方式", "toast"},
            {"102104", "该昵称已被使用", "toast"}, {"102105", "登录设备不存在", "toast"},
            {"102403", "账号状态异常，请联系客服", "dialog"}, {"110110", "验证码错误", "toast"},
            {"110120", "实名认证未通过，请核对姓名和证件号码", "dialog"},
            {"110140", "根据国家规定，未成年人仅可在规定时间内进行游戏", "dialog"},
            {"110150", "根据国家防沉迷规定，游戏用户需进行实名认证", "dialog"},
            {"110160", "您今日的游戏时长已用完，请注意休息", "dialog"}, {"110170", "您今日的累计游戏时长已达上限", "dialog"},
            {"110180", "实名信息已变更，请重新认证", "dialog"}, {"200404", "商品不存在或已下架", "toast"},
            {"201110", "请先完成实名认证", "toast"}, {"201180", "订单发货中，请稍后查看", "toast"},
            {"201190", "订单发货失败，请联系客服", "dialog"}, {"201221", "支付未完成", "toast"},
            {"201222", "支付失败", "toast"}, {"201223", "支付已取消", "toast"}, {"201224", "支付已关闭", "toast"},
            {"201370", "重复的支付请求，请稍后重试", "toast"}, {"201400", "不支持的支付方式", "toast"},
            {"201404", "订单不存在", "toast"}, {"431150", "暂无可用的分享渠道", "toast"}};
    private static final String[][] AGREEMENTS = {
            {"user_agreement", "用户协议", "欢迎使用本游戏服务。使用前请仔细阅读本协议，您使用服务即表示同意本协议的全部内容。"},
            {"privacy_agreement", "隐私政策", "我们仅在提供服务所必需的范围内收集和使用您的个人信息，并采取措施保护其安全。"},
            {"child_privacy_agreement", "儿童隐私保护指引", "未满14周岁的儿童须在监护人同意和指导下使用本服务。"},
            {"user_destroy", "账号注销协议", "注销账号后，账号内的全部数据将被删除且无法恢复。注销申请提交后有15天冷静期，期间登录可撤销注销。"},
            {"third_info_share", "第三方信息共享清单", "本游戏接入的第三方服务：支付宝、微信、QQ、微博、极光推送、Adjust。"}};
    private static final Object[][] PRODUCTS = {
            {1, "gem_60", "60", "60钻石", "600"}, {2, "gem_300", "300", "300钻石", "3000"}, {3, "gem_680", "680", "680钻石", "6800"}};
    private static final List<String> NEEDS_USER = Arrays.asList("user/detail", "user/set-info", "user/quick-login",
            "health-game/duration", "health-game/identity-auth", "health-game/identity-auth/upload", "user/link", "user/relink",
            "user/destroy", "user/cancel-destroy", "order/create", "user/identity-auth/send", "user/identity-auth/verify",
            "heartbeat/pulse", "user/device/list", "user/device/remove", "taltator/gen-token");

    private final List<User> users = new ArrayList<>();
    private final Map<String, String> lastCode = new HashMap<>(), liveCode = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String[]> tickets = new ArrayList<>(); // uid, question, "0"/"1" read
    private long nextUid = 10001, nextDevice = 1, nextOrder = 1;
    private int events;

    private final Map<String, Integer> refuse = new HashMap<>();

    void refuseNext(String path, int code) {
        refuse.put(path, code);
    }

    void identityCleared(String phone) {
        for (User u : users)
            if (phone.equals(u.phone)) u.verified = false;
    }

    void deletionPending(String phone) {
        for (User u : users)
            if (phone.equals(u.phone)) {
                u.destroyState = 2;
                u.destroyAt = System.currentTimeMillis() / 1000 + 15 * 86400L;
            }
    }

    String lastCode(String addr) {
        return addr == null ? null : lastCode.get(addr.trim().toLowerCase());
    }

    void markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null) throw new IllegalArgumentException("no order " + orderNo);
        o.payState = 1;
        o.deliveryState = 1;
        System.out.println("[server] order " + orderNo + " marked paid");
    }

    Reply answer(Req r) {
        String p = r.path, base = "http://" + r.host + "/";
        JsonObject j = r.json;
        if ("GET".equals(r.method)) return page(r, base);
        User u = user(r.head);
        if (u == null && NEEDS_USER.contains(p)) return fail(100401);
        if (refuse.containsKey(p)) return fail(refuse.remove(p));
        switch (p) {
            case "common/config":
                return ok(config(base, s(r.head, "PID"), r.host.replaceAll(":\\d+$", "")));
            case "common/client-code": {
                List<Object> list = new ArrayList<>();
                for (String[] e : ERRORS) list.add(m("Code", e[0], "Value", e[1], "Type", e[2]));
                return ok(m("CodeList", list));
            }
            case "common/agreement": {
                List<String> want = new ArrayList<>();
                if (j.has("Type") && j.get("Type").isJsonArray()) for (JsonElement e : j.getAsJsonArray("Type")) want.add(e.getAsString());
                List<Object> list = new ArrayList<>();
                for (String[] a : AGREEMENTS)
                    if (want.isEmpty() ? !a[0].equals("third_info_share") : want.contains(a[0]))
                        list.add(m("Version", VERSION, "Type", a[0], "Title", a[1], "Content", "<p>" + a[2] + "</p>"));
                return ok(m("AgreementList", list));
            }
            case "common/geo-ip":
                return ok(m("Prov", ""));
            case "user/send-sms": {
                String phone = s(j, "PhoneNumber");
                if (!phone.matches("1\\d{10}")) return fail(102101);
                sendCode(phone, true);
                return ok(m());
            }
            case "user/send-email": {
                String mail = s(j, "Email").toLowerCase();
                if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(102101);
                sendCode(mail, false);
                return ok(m());
            }
            case "user/check-captcha":
                return ok(m());
            case "user/check-text": {
                String t = s(j, "Text");
                return ok(m("IsSafe", !(t.contains("违禁") || t.contains("敏感词"))));
            }
            case "user/login":
                return login(r, j);
            case "user/quick-login":
                device(u, r.head);
                return ok(m("User", userBlock(u), "IsNew", false));
            case "user/detail":
                return ok(detail(u));
            case "user/set-info": {
                String key = s(j, "Key"), value = s(j, "Value").trim();
                if ("nickname".equalsIgnoreCase(key)) {
                    if (value.isEmpty() || value.length() > 20) return fail(100403);
                    for (User o : users) if (o != u && value.equals(o.nick)) return fail(102104);
                    u.nick = value;
                }
                return ok(m());
            }
            case "user/link":
            case "user/relink":
                return link(u, j, p.equals("user/relink"));
            case "user/identity-auth/send": {
                String addr = "email".equals(s(j, "Type")) ? u.email : u.phone;
                if (addr == null) return fail(102103);
                sendCode(addr, !"email".equals(s(j, "Type")));
                return ok(m());
            }
            case "user/identity-auth/verify": {
                String addr = "email".equals(s(j, "Type")) ? u.email : u.phone;
                if (addr == null) return fail(102103);
                if (!useCode(addr, String.valueOf(i(j, "Code")))) return fail(110110);
                if (u.verified && u.idType == 0 && !u.idCard.equalsIgnoreCase(s(j, "IDCard").trim()))
                    return fail(110120, "证件号码与实名信息不一致");
                return ok(m());
            }
            case "health-game/identity-auth":
                return realName(u, j);
            case "health-game/identity-auth/upload":
                if (!r.body.contains("name=\"Picture\"")) return fail(100403, "请上传证件照片");
                u.picture = true;
                return ok(m());
            case "health-game/duration": {
                if (!u.verified) return fail(110150);
                if (!u.underage) return ok(m("Surplus", 86400L));
                long now = System.currentTimeMillis();
                if (!LocalDate.now().equals(u.playDay)) {
                    u.playDay = LocalDate.now();
                    u.playStart = now;
                }
                long left = UNDERAGE_DAILY_SECONDS - (now - u.playStart) / 1000;
                return left > 0 ? ok(m("Surplus", left)) : fail(110160);
            }
            case "heartbeat/pulse":
                return ok(m("Delay", 60));
            case "user/destroy":
                if (u.verified && u.idType == 0 && !(u.idCard.equalsIgnoreCase(s(j, "IDCard").trim())
                        && u.realName.equals(s(j, "RealName").trim()))) return fail(110120, "姓名或证件号码与实名信息不一致");
                u.destroyState = 2;
                u.destroyAt = System.currentTimeMillis() / 1000 + 15 * 86400L;
                return ok(m("DestroyAt", u.destroyAt, "WaitDays", 15, "WaitDestroy", true));
            case "user/cancel-destroy":
                u.destroyState = 0;
                u.destroyAt = 0;
                return ok(m());
            case "user/device/list":
                return ok(m("List", u.devices));
            case "user/device/remove": {
                long id = j.has("ID") ? j.get("ID").getAsLong() : -1;
                return u.devices.removeIf(d -> d.get("ID").equals(id)) ? ok(m()) : fail(102105);
            }
            case "taltator/gen-token": {
                String url = s(j, "URL").isEmpty() ? base + "taltator/account" : s(j, "URL");
                return ok(m("LoginURL", url + (url.contains("?") ? "&" : "?") + "token=" + u.token));
            }
            case "user/survey":
                return ok(m("URL", base + "survey/" + s(j, "Activity") + "?uid=" + s(j, "GameUId")));
            case "order/products": {
                List<Object> list = new ArrayList<>();
                for (Object[] x : PRODUCTS)
                    list.add(m("ID", x[0], "GameProductID", x[1], "GameMoney", x[2], "Name", x[3], "Price", x[4], "StoreProductID", "com.taltator." + x[1]));
                return ok(m("Product", list));
            }
            case "order/create":
                return createOrder(u, j, base);
            case "order/detail": {
                Order o = orders.get(s(j, "OrderNo"));
                if (o == null) return fail(201404);
                int paid = 0;
                for (Order x : orders.values()) if (x.uid == o.uid && x.payState == 1) paid++;
                return ok(m("Order", order(o), "Level", String.valueOf(paid)));
            }
            case "api/open/ticket": {
                String uid = r.params.containsKey("uid") ? r.params.get("uid") : s(j, "uid");
                String text = r.params.containsKey("text") ? r.params.get("text") : s(j, "text");
                tickets.add(new String[]{uid, text, "0"});
                return Reply.html("客服中心", "<p>问题已提交，客服已回复：我们已收到您的问题，会尽快处理。</p>");
            }
            case "daq/track/v2": {
                JsonElement data = j.get("data");
                events += data != null && data.isJsonArray() ? ((JsonArray) data).size() : 0;
                return Reply.json(200, GSON.toJson(m("code", 200, "msg", "success", "data", m("ts", System.currentTimeMillis(), "count", events))));
            }
            default:
                return Reply.json(404, GSON.toJson(m("Code", 404, "Msg", "unknown path " + p, "Data", m())));
        }
    }

    private Reply page(Req r, String base) {
        String p = r.path;
        Map<String, String> q = r.params;
        if (p.equals("api/open/ip")) return ok(m("ip", r.remote, "IP", r.remote));
        if (p.equals("api/open/red_point")) {
            boolean red = false;
            for (String[] t : tickets)
                red |= t[2].equals("0") && (t[0].equals(q.get("sdk_uid")) || t[0].equals(q.get("player_uid")));
            return ok(m("red_point", red));
        }
        if (p.equals("daq/init/v2")) {
            String dev = s(r.head, "DeviceID");
            return Reply.json(200, GSON.toJson(m("code", 200, "msg", "success", "data", m("ts", System.currentTimeMillis(),
                    "device_id", "smid" + UUID.nameUUIDFromBytes(dev.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "")))));
        }
        if (p.isEmpty()) return servicePage(q.get("head"));
        if (p.startsWith("common/agreement/")) {
            String type = p.substring(p.lastIndexOf('/') + 1);
            for (String[] a : AGREEMENTS) if (a[0].equals(type)) return Reply.html(a[1], "<p>" + esc(a[2]) + "</p>");
            return Reply.html("协议", "<p>协议 " + esc(type) + "</p>");
        }
        if (p.equals("taltator/account")) return Reply.html("账号中心", "<p>账号网页（模拟）</p>");
        if (p.startsWith("survey/")) return Reply.html("问卷调查", "<p>问卷 " + esc(p.substring(7)) + "（模拟）</p>");
        return Reply.json(404, GSON.toJson(m("Code", 404, "Msg", "unknown path " + p, "Data", m())));
    }

    /** The customer-service page: the client opens cs_url?head=<Base64 JSON>&sign=...; viewing it reads the replies. */
    private Reply servicePage(String head) {
        String uid = "";
        if (head != null) {
            try {
                byte[] b = Base64.getMimeDecoder().decode(head.replace('-', '+').replace('_', '/'));
                uid = s(GSON.fromJson(new String(b, StandardCharsets.UTF_8), JsonObject.class), "sdk_uid");
            } catch (RuntimeException ignored) {
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String[] t : tickets)
            if (t[0].equals(uid)) {
                sb.append("<p>问：").append(esc(t[1])).append("<br>答：我们已收到您的问题，会尽快处理。</p>");
                t[2] = "1";
            }
        return Reply.html("客服中心", sb + "<form method=\"post\" action=\"api/open/ticket\"><input type=\"hidden\" name=\"uid\" value=\""
                + esc(uid) + "\"><textarea name=\"text\"></textarea><button type=\"submit\">提交问题</button></form>");
    }

    private Map<String, Object> config(String base, String pid, String host) {
        Map<String, Object> wx = m("Enabled", true, "AppID", WX_APPID, "UniversalLink", "");
        Map<String, Object> qq = m("Enabled", true, "AppID", QQ_APPID, "UniversalLink", "");
        Map<String, Object> share = m("WeiXin", wx, "PengYouQuan", wx, "QQ", qq, "Qzone", qq,
                "Weibo", m("Enabled", true, "AppKey", WEIBO_KEY, "RedirectURL", base + "weibo/callback", "UniversalLink", ""),
                "CaptureScreen", m("Enabled", false, "AutoCloseDelay", 3),
                "Sort", Arrays.asList("WeiXin", "PengYouQuan", "QQ", "Qzone", "Weibo"));
        Map<String, Object> app = m("AppropriateAge", m("Level", "16+", "Msg", "本游戏适合16岁（含）以上玩家娱乐"),
                "Captcha", m("Enable", false, "AppID", ""),
                "NicknameReg", "^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,12}$",
                "PassportPopup", m("Enable", true, "Text", "请设置您的昵称，设置后可在用户中心修改。"),
                "Share", share,
                "DestroyUser", m("Enable", true, "Days", 15),
                "Passport", m("DestroyDays", 15, "ModifyMobileDays", 30, "ModifyEmailDays", 30, "Prefix", "TT"),
                "ThirdInfoShareList", base + "common/agreement/" + pid + "/third_info_share",
                "DetectionAddress", m("Enable", true, "Internet", base, "Auto", m("HTTP", Arrays.asList(base),
                        "PING", Arrays.asList(host), "TCP", Arrays.asList(base), "MTR", Arrays.asList(host), "DNS", Arrays.asList(host))),
                "SLS", m("ENABLE", true),
                "WechatAppID", WX_APPID,
                "Version", m("UserAgreement", VERSION, "PrivacyAgreement", VERSION, "ChildPrivacyAgreement", VERSION,
                        "UserDestroy", VERSION, "ErrorCode", VERSION));
        Map<String, Object> channel = m("Debug", 1, "OneKeyLoginSecret", "",
                "AiHelp", m("ServiceURL", base, "DisplayType", "WebView"),
                "Adjust", m("AppID", "stubadjust01", "Debug", true, "Enable", true, "EventTokens", m("ysdk_init", "init01",
                        "ysdk_user_login", "login1", "ysdk_account_create", "acct01", "ysdk_user_pay_checkout", "pay001")),
                "JPush", m("Key", "0123456789abcdef01234567", "Debug", true),
                "Udata", m("Enable", true, "MSUAKey", ""),
                "Login", m("EnableList", Arrays.asList("onekey", "mobile"), "Default", "onekey"));
        return m("AppConfig", app, "ChannelConfig", channel);
    }

    private Reply login(Req r, JsonObject j) {
        String type = s(j, "Type");
        if ("onekey".equals(type)) return fail(101610);
        if (!"mobile".equals(type)) return fail(100403, "不支持的登录方式");
        String phone = s(j, "OpenID").trim();
        if (!phone.matches("1\\d{10}")) return fail(102101);
        if (!useCode(phone, s(j, "Token"))) return fail(102100);
        User u = null;
        for (User o : users) if (phone.equals(o.phone)) u = o;
        boolean isNew = u == null;
        if (isNew) {
            u = new User();
            u.id = nextUid++;
            u.token = UUID.randomUUID().toString().replace("-", "");
            u.phone = phone;
            u.defaultNick = "玩家" + u.id;
            users.add(u);
        }
        u.pid = s(r.head, "PID");
        device(u, r.head);
        return ok(m("User", userBlock(u), "IsNew", isNew));
    }

    private Reply link(User u, JsonObject j, boolean relink) {
        boolean mail = "email".equals(s(j, "Type"));
        String addr = mail ? s(j, "OpenID").trim().toLowerCase() : s(j, "OpenID").trim();
        if (!(mail ? addr.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : addr.matches("1\\d{10}"))) return fail(102101);
        if (!useCode(addr, s(j, "Token"))) return fail(102100);
        for (User o : users) if (o != u && addr.equals(mail ? o.email : o.phone)) return fail(102102);
        if (!relink && (mail ? u.email : u.phone) != null) return fail(102102, "账号已绑定，请使用换绑");
        if (mail) u.email = addr;
        else u.phone = addr;
        return ok(m());
    }

    private Reply realName(User u, JsonObject j) {
        int type = i(j, "Type");
        String name = s(j, "RealName").trim(), id = s(j, "IDCard").trim().toUpperCase();
        boolean underage = false;
        if (type == 0) {
            if (name.isEmpty() || !id.matches("\\d{17}[\\dX]")) return fail(110120);
            LocalDate birth;
            try {
                birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (RuntimeException e) {
                return fail(110120);
            }
            if (birth.isAfter(LocalDate.now())) return fail(110120);
            underage = birth.plusYears(18).isAfter(LocalDate.now());
        } else if (type < 1 || type > 3) {
            return fail(110120);
        } else if (!u.picture) {
            return fail(110120, "请先上传证件照片");
        }
        u.verified = true;
        u.idType = type;
        u.realName = name;
        u.idCard = id;
        u.underage = underage;
        u.pi = "1" + UUID.randomUUID().toString().replace("-", "") + "zz";
        return ok(m("Identity", identity(u)));
    }

    private Reply createOrder(User u, JsonObject j, String base) {
        if (!u.verified) return fail(110150);
        Object[] product = null;
        for (Object[] x : PRODUCTS) if (x[0].equals(i(j, "ProductId"))) product = x;
        if (product == null) return fail(200404);
        String type = s(j, "PayType");
        if (!Arrays.asList("alipay", "wechat", "alipay_qrcode", "wechat_qrcode").contains(type)) return fail(201400);
        Order o = new Order();
        o.no = "TT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        o.uid = u.id;
        o.payType = type;
        o.productId = (Integer) product[0];
        o.amount = Integer.parseInt((String) product[4]);
        o.firstPurchase = 1;
        for (Order x : orders.values()) if (x.uid == u.id && x.productId == o.productId && x.payState == 1) o.firstPurchase = 0;
        orders.put(o.no, o);
        Map<String, Object> d = m("Order", order(o));
        String yuan = String.format("%d.%02d", o.amount / 100, o.amount % 100);
        if (type.equals("alipay")) {
            // The pay string ends with an empty sign and is never signed, unlike the order string
            // that Alipay's app payment expects, which the merchant server signs; an order here
            // only becomes paid through markPaid.
            d.put("Alipay", m("PayParam", "app_id=2021000000000001&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&version=1.0"
                    + "&out_trade_no=" + o.no + "&total_amount=" + yuan + "&subject=" + product[3] + "&sign="));
        } else if (type.equals("wechat")) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            // The sign field is just the nonce in upper case, not a signature computed over the
            // other fields as WeChat Pay's app payment request requires.
            d.put("Wechat", m("appid", WX_APPID, "partnerid", "1900000109", "prepayid", "wx" + o.no, "package", "Sign=WXPay",
                    "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", nonce.toUpperCase()));
        } else {
            d.put(type.equals("alipay_qrcode") ? "AlipayQRCode" : "WechatQRCode",
                    m("PayParam", base + "pay/qr/" + o.no + "?type=" + type + "&amount=" + yuan));
        }
        return ok(d);
    }

    private Map<String, Object> detail(User u) {
        List<Object> keys = new ArrayList<>();
        if (u.phone != null) keys.add(m("Type", "mobile", "NickName", u.phone.substring(0, 3) + "****" + u.phone.substring(7)));
        if (u.email != null) keys.add(m("Type", "email", "NickName", u.email.charAt(0) + "***" + u.email.substring(u.email.indexOf('@'))));
        return m("IsTestAccount", false, "Destroy", m("DestroyAt", u.destroyAt), "Identity", u.verified ? identity(u) : null,
                "User", userBlock(u), "Keys", keys,
                "Taltator", m("DefaultNickName", u.defaultNick, "CreatedAt", u.createdAt, "ID", 20000000L + u.id,
                        "NickName", u.nick, "Picture", "", "State", 1));
    }

    private Map<String, Object> userBlock(User u) {
        return m("DestroyState", u.destroyState, "ID", u.id, "PID", u.pid, "Token", u.token, "State", 1);
    }

    private static Map<String, Object> identity(User u) {
        return m("Type", u.idType, "PI", u.pi, "State", 1, "RealName", u.realName, "IDCard", u.idCard, "Underage", u.underage);
    }

    private static Map<String, Object> order(Order o) {
        return m("OrderNo", o.no, "Amount", o.amount, "PayType", o.payType, "PayState", o.payState,
                "DeliveryState", o.deliveryState, "FirstPurchase", o.firstPurchase);
    }

    private void device(User u, JsonObject head) {
        String id = s(head, "DeviceID"), model = s(head, "DeviceModel");
        Map<String, Object> dev = null;
        for (Map<String, Object> d : u.devices) if (d.get("DeviceID").equals(id)) dev = d;
        if (dev == null) u.devices.add(dev = m("ID", nextDevice++, "DeviceID", id, "DeviceType", "android"));
        dev.put("DeviceModel", model);
        dev.put("LastLoginAt", String.valueOf(System.currentTimeMillis() / 1000));
    }

    private User user(JsonObject head) {
        String token = s(head, "Token"), uid = s(head, "UID");
        if (token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token) && (uid.isEmpty() || uid.replaceAll("\\.0+$", "").equals(String.valueOf(u.id)))) return u;
        return null;
    }

    private void sendCode(String addr, boolean sms) {
        // The code is only stored and printed to standard output, and no SMS or e-mail is sent, so
        // a test reads it back through lastCode.
        String code = String.valueOf(100000 + RND.nextInt(900000));
        lastCode.put(addr, code);
        liveCode.put(addr, code);
        System.out.println("[server] " + (sms ? "SMS" : "e-mail") + " code for " + addr + ": " + code);
    }

    private boolean useCode(String addr, String code) {
        String live = liveCode.get(addr);
        if (live == null || !live.equals(code.trim())) return false;
        liveCode.remove(addr);
        return true;
    }

    private static Reply ok(Map<String, Object> data) {
        return Reply.json(200, GSON.toJson(m("Code", 200, "Msg", "success", "Data", data)));
    }

    private static Reply fail(int code) {
        for (String[] e : ERRORS) if (e[0].equals(String.valueOf(code))) return fail(code, e[1]);
        return fail(code, "error " + code);
    }

    /** A refusal keeps a non-null Data: the client reads the code and message only when Data is present. */
    private static Reply fail(int code, String msg) {
        return Reply.json(200, GSON.toJson(m("Code", code, "Msg", msg, "Data", m())));
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) map.put((String) kv[k], kv[k + 1]);
        return map;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject o, String key) {
        try {
            return Integer.parseInt(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

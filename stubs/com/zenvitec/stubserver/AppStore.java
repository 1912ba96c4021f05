// Part of the local stand-in for the servers the app calls: the app backend's reward, support,
// profile, gift store, SMS check, offer list, weather and game endpoints.
package com.zenvitec.stubserver;

import static com.zenvitec.stubserver.AppBackend.id;
import static com.zenvitec.stubserver.Json.esc;
import static com.zenvitec.stubserver.Json.obj;

import com.zenvitec.stubserver.StubServer.ApiError;
import com.zenvitec.stubserver.StubServer.Raw;
import com.zenvitec.stubserver.StubServer.Req;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Data files: app_store.json (gift catalogue), app_offers.json (offer list), app_weather.json (stations),
 * app_support.json (texts, events, review dialogs, game rules, the popup notice {id,title,url} the main
 * screen opens, when one is set), pages/*.html. Per-user data lives on
 * the account in the store folder: "coupons", "cpi_clicks", "game", "phone_verified", "sms".
 * An account with "sms_auth_required": true, or a gift with "sms_auth": true, needs a verified
 * phone before a gift is issued (error 209).
 */
class AppStore {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] GIFT_TEXT = {"goods_id", "alert", "os", "price", "desc", "ext_prod_id",
            "affiliate", "goods_img", "category", "category1", "category2", "end_date_format1", "sale_price",
            "goods_nm", "button_name", "sale_vat", "total_price", "end_date", "buy_link", "limit_date",
            "period_end", "usage_info", "extra_param_rule", "extra_param_message", "version", "extra_param_link",
            "extra_param_link_android"};
    private static final String[] COUPON_FIELDS = {"use_info", "barcode_enabled", "html_coupon", "prod_cost",
            "sub_pin_number", "coupon_logo", "comp_logo", "prod_img", "comp_name", "pin_number", "contact",
            "valid_date", "issued_date", "prod_name", "status"};

    private final StubServer srv;
    private final Store st;
    /** The account checks (login token, password, ban) are the backend's. */
    private final AppBackend accounts;
    private final Map<String, Object> appConfig, support, store, offers, weather;
    private final ZoneId zone;

    private AppStore(StubServer srv, AppBackend accounts) throws IOException {
        this.srv = srv;
        this.accounts = accounts;
        st = srv.store;
        appConfig = srv.readJson("app_config.json");
        support = srv.readJson("app_support.json");
        store = srv.readJson("app_store.json");
        offers = srv.readJson("app_offers.json");
        weather = srv.readJson("app_weather.json");
        zone = ZoneId.of(text(support, "time_zone"));
    }

    static void register(StubServer s, AppBackend accounts) throws IOException {
        AppStore a = new AppStore(s, accounts);
        s.route("/reward/history/v2/", a::history);
        s.route("/reward/show/invite/contents/", a::invite);
        s.route("/support/app_review_dialog/", a::reviewDialog);
        s.route("/support/events/", r -> obj("events", a.events(r, 0)));
        s.route("/support/app_init_data/", r -> a.support.get("notice") == null ? obj() : obj("notice", a.support.get("notice")));
        s.route("/support/events/new/", r -> obj("count", a.events(r, (long) num(r.opt("last_view_time"))).size()));
        s.route("/support/mobile/notice/", r -> a.page("notice.html"));
        s.route("/support/mobile/qna/", r -> a.page("qna.html"));
        s.route("/customer/", r -> a.page("customer.html"));
        s.route("/support/lockscreen_config/", a::lockscreenConfig);
        s.route("/user/profile_change/", a::profileChange);
        s.route("/user/password/change/", a::passwordChange);
        s.route("/user/password/find/my/", a::passwordFindMy);
        s.route("/user/delete/", a::delete);
        s.route("/user/info/", a::userInfo);
        s.route("/sms_auth/send/", a::smsSend);
        s.route("/sms_auth/auth/", a::smsAuth);
        s.route("/store/category/", a::categories);
        s.route("/store/brand/*", a::brand);
        s.route("/store/old/send/", a::buy);
        s.route("/store/web/order/*", a::webOrder);
        s.route("/store/web/succeed/", r -> html("AdHours", "<p>" + esc(text(a.store, "web_succeed_message")) + "</p>\n"));
        s.route("/store/coupon/share", a::share);
        s.route("/store/old/storage/", a::storage);
        s.route("/store/coupon/check_updated/", a::checkUpdated);
        s.route("/cpi/list/", a::cpiList);
        s.route("/cpi/list/allow/", a::cpiAllow);
        s.route("/cpi/install/", a::cpiInstall);
        s.route("/weather/live/", r -> a.weather(r, false));
        s.route("/weather/all/", r -> a.weather(r, true));
        s.route("/game/score/", a::gameScore);
        s.route("/game/activity/", a::gameActivity);
    }

    // ---- helpers ----

    static String text(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : v.toString();
    }

    static double num(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? 0 : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object v) {
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
    }

    /** The list stored under key on the account, created when absent. */
    private static List<Map<String, Object>> userList(Map<String, Object> u, String key) {
        if (!(u.get(key) instanceof List)) u.put(key, new ArrayList<Map<String, Object>>());
        return list(u.get(key));
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append((char) ('0' + RANDOM.nextInt(10)));
        return b.toString();
    }

    private static long epoch(String date) {
        return date.isEmpty() ? 0 : LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    private String date(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(zone).toLocalDate().toString();
    }

    private static Raw html(String title, String body) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n" + body + "</body></html>\n";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Object page(String name) throws IOException {
        return new Raw("text/html; charset=utf-8", srv.readFile("pages/" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The ledger entries as the store folder holds them (Store writes ledger.json on each post). */
    private List<Map<String, Object>> ledger() throws IOException {
        File f = new File(st.dir, "ledger.json");
        return f.isFile() ? list(Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)))
                : new ArrayList<Map<String, Object>>();
    }

    private boolean booked(String ref) throws IOException {
        for (Map<String, Object> e : ledger()) {
            if (ref.equals(e.get("ref"))) return true;
        }
        return false;
    }

    // ---- reward and support ----

    /** The user's ledger as a page, newest first, with the balance after each entry. */
    private Object history(Req r) throws IOException {
        Map<String, Object> h = map(support.get("history"));
        Map<String, Object> u = accounts.tokenUser(r);
        if (u == null) return html(text(h, "title"), "<p>" + esc(text(h, "login")) + "</p>\n");
        List<String> rows = new ArrayList<>();
        long balance = 0;
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(zone);
        for (Map<String, Object> e : ledger()) {
            if (!id(u).equals(e.get("user"))) continue;
            long amount = (long) num(e.get("amount"));
            balance += amount;
            String label = text(map(h.get("labels")), text(e, "reason"));
            Map<String, Object> c = find(list(u.get("coupons")), "wa_id", text(e, "ref").replaceFirst("^(order|share):", ""));
            if (c != null && !label.isEmpty()) label += ": " + text(c, "prod_name");
            rows.add("<tr><td>" + f.format(Instant.ofEpochSecond((long) num(e.get("at")))) + "</td><td>"
                    + esc(label.isEmpty() ? text(e, "reason") : label) + "</td><td align=\"right\">"
                    + (amount > 0 ? "+" : "") + amount + "</td><td align=\"right\">" + balance + "</td></tr>\n");
        }
        Collections.reverse(rows);
        StringBuilder b = new StringBuilder("<p><b>" + balance + "</b> " + esc(text(u, "nickname")) + "</p>\n");
        if (rows.isEmpty()) b.append("<p>").append(esc(text(h, "empty"))).append("</p>\n");
        else b.append("<table width=\"100%\">\n").append(String.join("", rows)).append("</table>\n");
        return html(text(h, "title"), b.toString());
    }

    /** Invite text and install link carrying the caller's nickname as Base64 recommender_code. */
    private Object invite(Req r) {
        Map<String, Object> u = accounts.loginUser(r);
        Map<String, Object> inv = map(support.get("invite"));
        String code = Base64.getEncoder().encodeToString(text(u, "nickname").getBytes(StandardCharsets.UTF_8));
        String url = text(inv, "url").replace("{code}", URLEncoder.encode(code, StandardCharsets.UTF_8));
        return obj("invite_msg", String.format(text(inv, "message"), text(u, "nickname"), url),
                "invite_url", url, "invite_image", text(inv, "image"));
    }

    private Object reviewDialog(Req r) {
        Map<String, Object> d = map(map(support.get("review_dialogs")).get(r.val("event_type")));
        if (d.isEmpty()) throw new ApiError(400, "Unknown event type " + r.val("event_type") + ".");
        String extra = r.val("extra_data");
        return obj("title", text(d, "title").replace("%s", extra), "description", text(d, "description").replace("%s", extra),
                "ok_button", d.get("ok_button"), "cancel_button", d.get("cancel_button"));
    }

    /** Events running now that started after the given time (seconds), newest first. */
    private List<Map<String, Object>> events(Req r, long after) {
        List<Map<String, Object>> out = new ArrayList<>();
        long now = Store.now();
        for (Map<String, Object> e : list(support.get("events"))) {
            long start = epoch(text(e, "start"));
            if (start > now || start <= after || (!text(e, "end").isEmpty() && epoch(text(e, "end")) + 86400 <= now)) continue;
            String link = text(e, "link");
            out.add(0, obj("image", text(e, "image"), "title", text(e, "title"), "message", text(e, "message"),
                    "link", link.startsWith("/") ? r.base + link : link, "footer", text(e, "footer"),
                    "use_external", Boolean.TRUE.equals(e.get("use_external"))));
        }
        return out;
    }

    /** The new-offer icon turns on when the newest offer started after the last time the app saw. */
    private Object lockscreenConfig(Req r) {
        long newest = 0;
        for (Map<String, Object> o : list(offers.get("offers"))) newest = Math.max(newest, epoch(text(o, "since")));
        Map<String, Object> ls = map(support.get("lockscreen"));
        return obj("offerwall_order", text(appConfig, "offerwall_order"), "arcade_shortcut_enabled",
                Boolean.TRUE.equals(ls.get("arcade_shortcut_enabled")), "request_interval", ls.get("request_interval"),
                "offerwall_new_icon_enable_due_timestamp", newest);
    }

    // ---- account ----

    private Object profileChange(Req r) {
        Map<String, Object> u = accounts.loginUser(r);
        if (!r.val("age").matches("\\d{4}")) throw new ApiError(400, "Please choose your year of birth.");
        if (!r.val("sex").matches("[MF]")) throw new ApiError(400, "Please choose your sex.");
        if (!r.val("relationship").matches("[MN]?")) throw new ApiError(400, "Please choose married or single.");
        for (String k : new String[] {"age", "sex", "relationship", "address", "interests"}) u.put(k, r.val(k));
        st.save();
        return obj("user", obj("id", id(u), "interests", text(u, "interests"), "sex", text(u, "sex"),
                "nickname", text(u, "nickname"), "name", text(u, "email"), "age", text(u, "age"),
                "relationship", text(u, "relationship"), "address", text(u, "address")));
    }

    /** Sent without login: the account of the email, whose current password must match. */
    private Object passwordChange(Req r) {
        Map<String, Object> u = r.opt("username") != null ? st.find("email", r.opt("username")) : accounts.tokenUser(r);
        if (u == null) throw new ApiError(128, "No account uses this email.");
        AppBackend.checkBanned(u);
        if (u.get("pw_hash") == null) throw new ApiError(129, "This account logs in with " + u.get("social_type") + " and has no password.");
        if (!AppBackend.checkPassword(u, r.params.get("password"))) throw new ApiError(102, "The current password is incorrect.");
        String pw = r.params.get("new_password");
        if (pw == null || pw.length() < 8 || pw.length() > 128) throw new ApiError(102, "The password must have 8 to 128 characters.");
        Store.setPassword(u, "pw", pw);
        u.remove("tmp_hash");
        u.remove("tmp_salt");
        u.remove("tmp_until");
        st.save();
        return null;
    }

    /** Mails a reset password (valid one day) to the caller's email; no mail server: outbox.jsonl. */
    private Object passwordFindMy(Req r) {
        Map<String, Object> u = accounts.loginUser(r);
        if (u.get("pw_hash") == null) throw new ApiError(129, "This account logs in with " + u.get("social_type") + " and has no password.");
        String temp = Store.randomHex(5);
        Store.setPassword(u, "tmp", temp);
        u.put("tmp_until", Store.now() + 86400);
        st.save();
        st.append("outbox.jsonl", obj("to", text(u, "email"), "at", Store.now(), "subject", text(support, "password_mail_subject"),
                "body", String.format(text(support, "password_mail_body"), temp)));
        return null;
    }

    /** Ends the account: logins, email, nickname and device links are removed; the id stays. */
    private Object delete(Req r) {
        Map<String, Object> u = accounts.loginUser(r);
        String id = id(u);
        Object created = u.get("created_at");
        u.clear();
        u.put("id", id);
        u.put("created_at", created);
        u.put("deleted_at", Store.now());
        u.put("delete_reason", r.val("reason"));
        st.revokeAll(id);
        return null;
    }

    private Object userInfo(Req r) {
        Map<String, Object> u = accounts.loginUser(r);
        return obj("country_code_calling", callingCode(r, u),
                "phone_verified", u.get("phone_verified") != null);
    }

    /** The calling code of the country the request (or else the account's device) names. */
    private String callingCode(Req r, Map<String, Object> u) {
        String country = r.opt("locale") != null ? r.opt("locale") : text(map(u.get("device")), "locale");
        return text(map(store.get("calling_codes")), country.toUpperCase());
    }

    /** Makes a 6-digit code; no SMS gateway here, so the text goes to outbox.jsonl. */
    private Object smsSend(Req r) {
        Map<String, Object> u = accounts.loginUser(r);
        String phone = r.val("phone").replaceAll("[^0-9]", "");
        if (phone.length() < 6 || phone.length() > 15) throw new ApiError(400, "Please enter your phone number.");
        String to = "+" + callingCode(r, u) + phone.replaceFirst("^0", "");
        int minutes = (int) num(store.get("sms_code_minutes"));
        String code = digits(6);
        u.put("sms", obj("phone", phone, "code", code, "until", Store.now() + minutes * 60L));
        st.save();
        st.append("outbox.jsonl", obj("to", to, "at", Store.now(), "subject", "SMS", "body", "AdHours code: " + code));
        return obj("success", String.format(text(store, "sms_sent_message"), to, minutes));
    }

    private Object smsAuth(Req r) {
        Map<String, Object> u = accounts.loginUser(r);
        Map<String, Object> sms = map(u.get("sms"));
        String phone = r.val("phone").replaceAll("[^0-9]", "");
        if (sms.isEmpty() || num(sms.get("until")) < Store.now()) throw new ApiError(400, "The code has expired. Please send a new one.");
        if (!phone.equals(sms.get("phone")) || !r.val("auth_code").equals(sms.get("code"))) {
            sms.put("tries", (long) num(sms.get("tries")) + 1);
            if (num(sms.get("tries")) >= 5) u.remove("sms");   // five wrong codes end this code
            st.save();
            throw new ApiError(400, "The code is not correct.");
        }
        u.remove("sms");
        u.put("phone_verified", phone);
        st.save();
        return obj("phone", phone);
    }

    // ---- gift store ----

    private Map<String, Object> gift(String goodsId) {
        for (Map<String, Object> g : list(store.get("gifts"))) {
            if (text(g, "goods_id").equals(goodsId)) return g;
        }
        return null;
    }

    /** A gift as the app reads it: every field a string (sold_out a boolean). */
    private Map<String, Object> giftAnswer(Map<String, Object> g) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : GIFT_TEXT) out.put(k, text(g, k));
        long valid = (long) num(g.get("valid_days"));
        if (valid > 0 && text(g, "end_date").isEmpty()) {
            out.put("end_date", date(Store.now() + valid * 86400));
            out.put("end_date_format1", valid + " days from purchase");
        }
        out.put("sold_out", Boolean.TRUE.equals(g.get("sold_out")));
        return out;
    }

    /** Brands that have at least one gift. */
    private Object categories(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : list(store.get("brands"))) {
            for (Map<String, Object> g : list(store.get("gifts"))) {
                if (text(g, "category").equals(text(b, "category_ref")) && text(g, "category1").equals(text(b, "category_id"))) {
                    out.add(b);
                    break;
                }
            }
        }
        return obj("data", out);
    }

    /** /store/brand/<ref>/<id>/: ref "all" = every gift, id "0" = every gift of the ref. */
    private Object brand(Req r) {
        String[] p = r.path.substring("/store/brand/".length()).split("/");
        if (p.length != 2) throw new ApiError(404, "Unknown path " + r.path);
        List<Object> gifts = new ArrayList<>();
        for (Map<String, Object> g : list(store.get("gifts"))) {
            boolean in = p[0].equals("all") || text(g, "category").equals(p[0]) && (p[1].equals("0") || text(g, "category1").equals(p[1]));
            boolean os = text(g, "os").isEmpty() || text(g, "os").equals(r.val("os"));
            if (in && os) gifts.add(giftAnswer(g));
        }
        Map<String, Object> out = obj("data", gifts, "html_terms", text(store, "html_terms"));
        if (store.get("copyright") != null) out.put("copyright", store.get("copyright"));
        return out;
    }

    private static Map<String, Object> find(List<Map<String, Object>> l, String key, String value) {
        for (Map<String, Object> m : l) {
            if (value != null && value.equals(m.get(key))) return m;
        }
        return null;
    }

    /**
     * Buys a gift: the same client_side_order_version gives the same order again. Checks the
     * catalogue price (224), the deep-link rule, SMS verification (209) and the balance (225),
     * then charges the points and issues a coupon with a PIN. Gifts with "web_order" are bought on
     * a web page (redirect_url) and charged there.
     */
    private Object buy(Req r) throws IOException {
        Map<String, Object> u = accounts.loginUser(r);
        String order = r.opt("client_side_order_version");
        if (order == null) throw new ApiError(400, "The order could not be sent. Please try again.");
        List<Map<String, Object>> coupons = userList(u, "coupons");
        Map<String, Object> c = find(coupons, "order", order);
        if (c != null) return buyAnswer(c);
        Map<String, Object> g = gift(r.val("goods_id"));
        if (g == null || !text(g, "ext_prod_id").equals(r.val("ext_prod_id"))) throw new ApiError(400, "This gift is no longer sold.");
        if (Boolean.TRUE.equals(g.get("sold_out"))) throw new ApiError(400, text(g, "goods_nm") + " is sold out.");
        long price = (long) num(g.get("total_price"));
        if (!Long.toString(price).equals(r.val("using_point"))) {
            throw new ApiError(224, "The price of " + text(g, "goods_nm") + " is now " + price + " points. Please check it again.");
        }
        String rule = text(g, "extra_param_rule"), ruleValue = null;
        if (!rule.isEmpty()) {
            String query = r.opt("extra_param") == null ? null : URI.create(r.opt("extra_param")).getRawQuery();
            for (String kv : query == null ? new String[0] : query.split("&")) {
                if (kv.startsWith(rule + "=")) ruleValue = URLDecoder.decode(kv.substring(rule.length() + 1), StandardCharsets.UTF_8).trim();
            }
            if (ruleValue == null || ruleValue.isEmpty()) throw new ApiError(400, text(g, "extra_param_message"));
        }
        if ((Boolean.TRUE.equals(g.get("sms_auth")) || Boolean.TRUE.equals(u.get("sms_auth_required"))) && u.get("phone_verified") == null) {
            throw new ApiError(209, text(store, "sms_auth_message"));
        }
        long balance = st.balance(id(u));
        if (balance < price) throw new ApiError(225, "Not enough points (balance " + balance + ").");
        c = obj("wa_id", Store.randomHex(8), "order", order, "goods_id", text(g, "goods_id"), "price", price,
                "share_reward", (long) num(g.get("share_reward")), "created", Store.now(), "state", "pending");
        if (ruleValue != null) c.put(rule, ruleValue);
        if (Boolean.TRUE.equals(g.get("web_order"))) {
            c.put("web_key", Store.randomHex(16));
        } else {
            issue(u, c, g);
        }
        coupons.add(c);
        st.save();
        return buyAnswer(c);
    }

    /** Charges the order (once, by its id) and fills in the coupon. */
    private void issue(Map<String, Object> u, Map<String, Object> c, Map<String, Object> g) {
        st.post(id(u), -(long) num(c.get("price")), "store", "order:" + c.get("wa_id"));
        long valid = (long) num(g.get("valid_days"));
        c.putAll(obj("use_info", text(g, "usage_info"), "barcode_enabled", Boolean.TRUE.equals(g.get("barcode_enabled")),
                "html_coupon", text(g, "html_coupon"), "prod_cost", (long) num(g.get("price")),
                "sub_pin_number", Boolean.TRUE.equals(g.get("sub_pin")) ? digits(4) : "", "coupon_logo", text(g, "coupon_logo"),
                "comp_logo", text(g, "comp_logo"), "prod_img", text(g, "goods_img"), "comp_name", text(g, "affiliate"),
                "pin_number", digits(12), "contact", text(store, "contact"), "issued_date", date(Store.now()),
                "valid_date", valid > 0 ? date(Store.now() + valid * 86400) : "", "expires", valid > 0 ? Store.now() + valid * 86400 : 0,
                "prod_name", text(g, "goods_nm"), "state", "issued"));
    }

    private Object buyAnswer(Map<String, Object> c) {
        if ("pending".equals(c.get("state"))) return obj("redirect_url", "/store/web/order/" + c.get("web_key") + "/");
        Map<String, Object> share = map(store.get("share"));
        long reward = (long) num(c.get("share_reward"));
        if (reward <= 0) return obj("succeed_message", String.format(text(store, "succeed_message"), text(c, "prod_name")));
        return obj("share_info", obj("wa_id", c.get("wa_id"), "dialog_title", text(share, "dialog_title"),
                "dialog_sub_title", text(share, "dialog_sub_title"), "dialog_message_1", text(share, "dialog_message_1"),
                "dialog_message_2", String.format(text(share, "dialog_message_2"), reward), "name", text(c, "prod_name"),
                "desc", String.format(text(share, "desc"), text(c, "prod_name")), "link", text(share, "link"), "image", text(c, "prod_img")));
    }

    /**
     * /store/web/order/<key>/ shows the order; .../done/ charges it, shows the coupon and goes on to
     * /store/web/succeed/, where the app's store screen ends the purchase.
     */
    private Object webOrder(Req r) {
        String[] p = r.path.substring("/store/web/order/".length()).split("/");
        for (Map<String, Object> u : st.users()) {
            Map<String, Object> c = find(list(u.get("coupons")), "web_key", p[0]);
            if (c == null) continue;
            Map<String, Object> g = gift(text(c, "goods_id"));
            if (p.length > 1 && p[1].equals("done") && "pending".equals(c.get("state"))) {
                if (g == null) return html("Order", "<p>This gift is no longer sold.</p>\n");
                try {
                    issue(u, c, g);
                    st.save();
                } catch (ApiError e) {
                    return html(text(g, "goods_nm"), "<p>" + esc(e.getMessage()) + "</p>\n");
                }
            }
            if ("pending".equals(c.get("state"))) {
                return html(text(g, "goods_nm"), "<p>" + esc(text(g, "desc")) + "</p>\n<p>" + c.get("price") + " points (balance "
                        + st.balance(id(u)) + ")</p>\n<p><a href=\"done/\">Buy now</a></p>\n");
            }
            String succeed = p.length > 1 ? "<meta http-equiv=\"refresh\" content=\"0; url=/store/web/succeed/\">\n" : "";
            return html(text(c, "prod_name"), succeed + "<p>PIN: <b>" + c.get("pin_number") + "</b></p>\n<p>Valid until "
                    + c.get("valid_date") + "</p>\n" + text(c, "html_coupon") + "\n");
        }
        throw new ApiError(404, "No such order.");
    }

    /** Pays the share reward of a coupon once; a repeated call answers the same reward. */
    private Object share(Req r) {
        Map<String, Object> u = accounts.loginUser(r);
        Map<String, Object> c = find(userList(u, "coupons"), "wa_id", r.opt("wa_id"));
        long reward = c == null || !"issued".equals(c.get("state")) ? 0 : (long) num(c.get("share_reward"));
        if (reward <= 0) throw new ApiError(400, "This gift has no share reward.");
        if (r.opt("post_id") == null) throw new ApiError(400, "The post was not found.");
        st.post(id(u), reward, "share", "share:" + c.get("wa_id"));
        if (c.get("post_id") == null) c.put("post_id", r.opt("post_id"));
        st.save();
        return obj("reward", reward);
    }

    private Object storage(Req r) {
        Map<String, Object> u = accounts.loginUser(r);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : userList(u, "coupons")) {
            if (!"issued".equals(c.get("state"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : COUPON_FIELDS) m.put(k, c.get(k));
            long expires = (long) num(c.get("expires"));
            m.put("status", expires > 0 && expires < Store.now() ? text(store, "status_expired") : "");
            out.add(0, m);
        }
        u.put("coupons_seen_at", Store.now());
        st.save();
        return obj("data", out);
    }

    /** Coupons issued since the coupon box was last opened. */
    private Object checkUpdated(Req r) {
        Map<String, Object> u = accounts.loginUser(r);
        int n = 0;
        for (Map<String, Object> c : userList(u, "coupons")) {
            if ("issued".equals(c.get("state")) && num(c.get("created")) >= num(u.get("coupons_seen_at"))) n++;
        }
        return obj("updated", n > 0, "count", n, "coupon_status", n > 0 ? Integer.toString(n) : "");
    }

    // ---- offers ----

    private Map<String, Object> offer(String id) {
        for (Map<String, Object> o : list(offers.get("offers"))) {
            if (text(o, "id").equals(id)) return o;
        }
        return null;
    }

    /** Sent without login: the caller is the token's user, else user_id. Paid offers are left out. */
    private Object cpiList(Req r) throws IOException {
        Map<String, Object> u = accounts.tokenUser(r);
        if (u == null) u = st.user(r.opt("user_id"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : list(offers.get("offers"))) {
            List<?> countries = o.get("countries") instanceof List ? (List<?>) o.get("countries") : null;
            if (countries != null && !countries.contains(r.val("locale").toUpperCase())) continue;
            if (u != null && booked("cpi:" + id(u) + ":" + text(o, "id"))) continue;
            boolean fresh = Store.now() - epoch(text(o, "since")) < num(offers.get("new_days")) * 86400;
            out.add(obj("id", (long) num(o.get("id")), "title", text(o, "title"), "reward", (long) num(o.get("reward")),
                    "long_info", text(o, "long_info"), "short_info", text(o, "short_info"), "action_name", text(o, "action_name"),
                    "target_app", text(o, "target_app"), "image_url", text(o, "image_url"), "is_new", fresh ? "Y" : "N",
                    "revenue_type", text(o, "revenue_type")));
        }
        return obj("data", obj("campaigns", out));
    }

    /** Allows an offer not yet paid to the caller and notes the click, which an install needs. */
    private Object cpiAllow(Req r) throws IOException {
        Map<String, Object> u = accounts.loginUser(r);
        Map<String, Object> o = offer(r.val("cpi_id"));
        if (o == null || booked("cpi:" + id(u) + ":" + text(o, "id"))) return obj("allow", "0");
        Map<String, Object> clicks = map(u.get("cpi_clicks"));
        clicks.put(text(o, "id"), Store.now());
        u.put("cpi_clicks", clicks);
        st.save();
        Map<String, Object> out = obj("allow", "1", "action_link", text(o, "action_link"), "app_checker", text(o, "app_checker"));
        if (!text(o, "launch_url").isEmpty()) out.put("launch_url", text(o, "launch_url"));
        return out;
    }

    /** Pays the offer's reward once per user and offer; "1" when the offer was started from the list. */
    private Object cpiInstall(Req r) {
        Map<String, Object> u = accounts.loginUser(r);
        Map<String, Object> o = offer(r.val("cam_id"));
        if (o == null || map(u.get("cpi_clicks")).get(text(o, "id")) == null) return obj("result", "0");
        st.post(id(u), (long) num(o.get("reward")), "cpi", "cpi:" + id(u) + ":" + text(o, "id"));
        return obj("result", "1");
    }

    // ---- weather: the nearest station's day table, a daily temperature curve by solar time ----

    private Object weather(Req r, boolean all) {
        String[] q = r.val("q").split(",");
        double lat, lon;
        try {
            lat = Double.parseDouble(q[0]);
            lon = Double.parseDouble(q[1]);
        } catch (RuntimeException e) {
            throw new ApiError(400, "The location is unknown.");
        }
        Map<String, Object> best = null;
        double bestD = Double.MAX_VALUE;
        for (Map<String, Object> s : list(weather.get("stations"))) {
            double dLat = Math.toRadians(num(s.get("lat")) - lat), dLon = Math.toRadians(num(s.get("lon")) - lon);
            double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(num(s.get("lat")))) * Math.pow(Math.sin(dLon / 2), 2);
            if (h < bestD) {
                bestD = h;
                best = s;
            }
        }
        if (best == null) throw new ApiError(400, "No weather data.");
        List<Map<String, Object>> days = list(best.get("days"));
        double offset = num(best.get("lon")) / 15 * 3600;   // local solar time
        long now = Store.now();
        Map<String, Object> out = obj("live", hour(days, offset, now), "area", best.get("name"));
        if (!all) return out;
        List<Object> forecast = new ArrayList<>(), midterm = new ArrayList<>();
        for (long t = now - now % 3600 + 3600, n = 0; n < 24; n++, t += 3600) {
            Map<String, Object> h = hour(days, offset, t);
            h.put("dt", dt(t));
            forecast.add(h);
        }
        long localDay = Math.floorDiv(now + (long) offset, 86400);
        for (int i = 0; i < 7; i++) {
            Map<String, Object> d = days.get((int) Math.floorMod(localDay + i, (long) days.size()));
            midterm.add(obj("w_code", d.get("w_code"), "t_h", d.get("t_h"), "t_l", d.get("t_l"),
                    "dt", dt((localDay + i) * 86400 + 43200 - (long) offset)));
        }
        out.put("forecast", forecast);
        out.put("midterm", midterm);
        return out;
    }

    /** The day's code and a temperature between t_l (05:00) and t_h (15:00) solar time. */
    private static Map<String, Object> hour(List<Map<String, Object>> days, double offset, long t) {
        long local = t + (long) offset;
        Map<String, Object> d = days.get((int) Math.floorMod(Math.floorDiv(local, 86400), (long) days.size()));
        double hourOfDay = Math.floorMod(local, 86400) / 3600.0;
        double hi = num(d.get("t_h")), lo = num(d.get("t_l"));
        double x = hourOfDay >= 5 && hourOfDay <= 15 ? (hourOfDay - 15) / 10 : ((hourOfDay < 5 ? hourOfDay + 24 : hourOfDay) - 15) / 14;
        double temp = (hi + lo) / 2 + (hi - lo) / 2 * Math.cos(Math.PI * x);
        return obj("w_code", d.get("w_code"), "t", Math.round(temp));
    }

    private static String dt(long epochSeconds) {
        return DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC).format(Instant.ofEpochSecond(epochSeconds));
    }

    // ---- mini game ----

    /**
     * Checks the score as the app signs it (MD5 hex of "score:start_ts:end_ts:play_time"), the
     * play time and a hit rate a person can reach, keeps the best score and answers the rank.
     */
    private Object gameScore(Req r) throws Exception {
        Map<String, Object> u = accounts.loginUser(r);
        Map<String, Object> g = map(support.get("game"));
        long score = (long) num(r.opt("score")), start = (long) num(r.opt("start_ts")), end = (long) num(r.opt("end_ts"));
        long play = (long) num(r.opt("play_time"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(String.format(Locale.ROOT, "%d:%d:%d:%d", score, start, end, play).getBytes(StandardCharsets.UTF_8));
        StringBuilder check = new StringBuilder();
        for (byte b : md5) check.append(String.format("%02x", b & 0xff));
        if (!check.toString().equals(r.val("check")) || play != end - start || play < 0 || play > num(g.get("max_play_seconds"))
                || end > Store.now() + 300 || score < 0 || score > Math.max(play, 1) * num(g.get("max_hits_per_second"))) {
            throw new ApiError(400, text(g, "check_failed"));
        }
        Map<String, Object> mine = map(u.get("game"));
        boolean again = num(mine.get("last_start")) == start && start > 0;
        long best = (long) num(mine.get("best"));
        boolean newBest = score > best || (again && Boolean.TRUE.equals(mine.get("last_best")));
        if (!again) {
            mine.put("plays", (long) num(mine.get("plays")) + 1);
            mine.put("last_start", start);
            mine.put("last_best", score > best);
            if (score > best) mine.put("best", best = score);
            u.put("game", mine);
            st.save();
        }
        int players = 0, rank = 1;
        for (Map<String, Object> x : st.users()) {
            if (!(x.get("game") instanceof Map)) continue;
            players++;
            if (num(map(x.get("game")).get("best")) > best) rank++;
        }
        String msg = newBest ? String.format(text(g, "best_message"), best, rank, players)
                : String.format(text(g, "score_message"), score, best, rank, players);
        return obj("message", msg, "best", best, "rank", rank);
    }

    private Object gameActivity(Req r) {
        Map<String, Object> u = accounts.loginUser(r);
        st.append("game.jsonl", obj("user", id(u), "at", Store.now(), "message", r.val("message")));
        return null;
    }
}

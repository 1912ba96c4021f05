// Part of the local stand-in for the servers the app calls: the app's own backend (accounts,
// login, signup, app config, address list, event tracking, web pages, point balance).
package com.zenvitec.stubserver;

import static com.zenvitec.stubserver.Json.obj;

import com.zenvitec.stubserver.StubServer.ApiError;
import com.zenvitec.stubserver.StubServer.Raw;
import com.zenvitec.stubserver.StubServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Endpoints under /user/, /support/, /billi_api/, /tracking/ and /reward/show/. Endpoints the app
 * sends through requestPostWithLogin identify the user with loginUser().
 */
class AppBackend {
    private static final String[] DEVICE_KEYS = {"carrier", "device_serial_num", "android_id",
            "android_device_name", "advertising_identifier", "device_name", "device_os", "android_account",
            "device_resolution", "pushtoken", "mactoken", "app_version", "gudid", "sim_mcc_mnc",
            "network_mcc_mnc", "locale", "language", "latitude", "longitude"};

    private static final SecureRandom RANDOM = new SecureRandom();

    private final StubServer srv;
    private final Store st;
    private final Map<String, Object> appConfig;
    private final Map<String, Object> settings;
    private final Map<String, Object> addresses;
    /** Failed attempts per email; from the limit on a captcha is asked first. */
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, String> captchaIdFor = new HashMap<>();
    private final Map<String, String> captchaText = new LinkedHashMap<>();
    /** Signup request (all parameters) -> user id, so a resent signup gets the same account. */
    private final Map<String, String> signupDigests = new HashMap<>();

    private AppBackend(StubServer srv) throws IOException {
        this.srv = srv;
        this.st = srv.store;
        appConfig = srv.readJson("app_config.json");
        settings = srv.readJson("server.json");
        addresses = srv.readJson("addresses.json");
    }

    static AppBackend register(StubServer s) throws IOException {
        AppBackend b = new AppBackend(s);
        s.route("/support/app_config/", b::appConfig);
        s.route("/user/validate/", b::validate);
        s.route("/user/validate_email/", b::validateEmail);
        s.route("/user/login/", b::login);
        s.route("/user/signup/v2/", r -> b.signup(r, false));
        s.route("/user/signup/testuser/", r -> b.signup(r, true));
        s.route("/user/login_validate/", r -> b.userAnswer(b.withDevice(b.loginUser(r), r), null));
        s.route("/user/update_device/", r -> { b.withDevice(b.loginUser(r), r); return null; });
        s.route("/user/ping/", b::ping);
        s.route("/user/password/find/", b::findPassword);
        s.route("/billi_api/address/", b::address);
        s.route("/tracking/event/", b::trackEvents);
        s.route("/support/mobile/terms/", r -> b.page("terms.html"));
        s.route("/support/mobile/privacy/", r -> b.page("privacy.html"));
        s.route("/reward/show/", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("remain_reward", Long.toString(b.st.balance(id(b.loginUser(r)))));
            return m;
        });
        s.route("/captcha/*", b::captchaImage);
        return b;
    }

    // ---- helpers ----

    private int setting(String key, int def) {
        Object v = settings.get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    private String text(String key) {
        Object v = settings.get(key);
        return v == null ? "" : v.toString();
    }

    static String id(Map<String, Object> u) {
        return (String) u.get("id");
    }

    private static String str(Map<String, Object> u, String key) {
        Object v = u.get(key);
        return v == null ? "" : v.toString();
    }

    /** The user object the app saves (User.parseJsonAndSave); "name" is the login email. */
    private Map<String, Object> userAnswer(Map<String, Object> u, String token) {
        Map<String, Object> user = obj("id", id(u), "interests", str(u, "interests"), "sex", str(u, "sex"),
                "nickname", str(u, "nickname"), "name", str(u, "email"), "age", str(u, "age"),
                "relationship", str(u, "relationship"), "address", str(u, "address"));
        if (token != null) user.put("login_token", token);
        return obj("user", user);
    }

    static void checkBanned(Map<String, Object> u) {
        if (Boolean.TRUE.equals(u.get("banned"))) {
            throw new ApiError(121, "This account has been suspended.");
        }
    }

    /** Keeps the device and country values the request carries on the account. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> withDevice(Map<String, Object> u, Req r) {
        Map<String, Object> d = (Map<String, Object>) u.get("device");
        if (d == null) u.put("device", d = new LinkedHashMap<>());
        for (String k : DEVICE_KEYS) {
            if (r.opt(k) != null) d.put(k, r.opt(k));
        }
        if (r.header("X-DEVICE-INFO") != null) d.put("device_info", r.header("X-DEVICE-INFO"));
        if (r.opt("android_id") != null) u.put("android_id", r.opt("android_id"));
        if (r.opt("device_serial_num") != null) u.put("device_serial_num", r.opt("device_serial_num"));
        st.save();
        return u;
    }

    private Map<String, Object> findSocial(String type, String socialId) {
        for (Map<String, Object> u : st.users()) {
            if (type.equals(u.get("social_type")) && socialId.equals(u.get("social_id"))) return u;
        }
        return null;
    }

    /** The user of a valid X-LOGIN-TOKEN, or null (no token or an unknown one). */
    Map<String, Object> tokenUser(Req r) {
        Map<String, Object> t = st.token(r.header("X-LOGIN-TOKEN"));
        return t == null ? null : st.user((String) t.get("user"));
    }

    /**
     * The caller of an endpoint that needs a login. An unknown token gives 700; an old token, or
     * no token with the stored credentials the app adds (social id or email and password), gives
     * 701 with a new token as message, after which the app sends the request again. The old
     * token is not revoked: other requests already sent with it are renewed the same way.
     */
    Map<String, Object> loginUser(Req r) {
        String token = r.header("X-LOGIN-TOKEN");
        if (token != null) {
            Map<String, Object> t = st.token(token);
            Map<String, Object> u = t == null ? null : st.user((String) t.get("user"));
            if (u == null) throw new ApiError(700, "Your login has expired. Please log in again.");
            checkBanned(u);
            long age = Store.now() - ((Number) t.get("issued")).longValue();
            if (age > setting("token_renew_days", 30) * 86400L) {
                throw new ApiError(701, st.issueToken(id(u)));
            }
            return u;
        }
        Map<String, Object> u = null;
        if (r.opt("social_login_type") != null && r.opt("social_login_id") != null) {
            u = findSocial(r.opt("social_login_type"), r.opt("social_login_id"));
        } else if (r.opt("username") != null) {
            u = st.find("email", r.opt("username"));
            if (u != null && !checkPassword(u, r.params.get("password"))) {
                throw new ApiError(102, "The password is incorrect.");
            }
        }
        if (u == null) throw new ApiError(700, "Please log in.");
        checkBanned(u);
        throw new ApiError(701, st.issueToken(id(u)));
    }

    /** The password, or a reset password that has not expired yet. */
    static boolean checkPassword(Map<String, Object> u, String password) {
        if (Store.matches(u, "pw", password)) return true;
        Object until = u.get("tmp_until");
        return until != null && ((Number) until).longValue() > Store.now() && Store.matches(u, "tmp", password);
    }

    // ---- captcha: after too many failures for an email the next request needs an answer ----

    private void fail(String key) {
        if (key != null) failures.merge(key.toLowerCase(), 1, Integer::sum);
    }

    private void captchaGate(Req r, String key) {
        if (key == null) return;
        key = key.toLowerCase();
        int limit = setting("captcha_after_failures", 3);
        if (limit <= 0 || failures.getOrDefault(key, 0) < limit) return;
        String answer = r.opt("captcha_answer");
        String expected = captchaText.remove(String.valueOf(captchaIdFor.remove(key)));
        if (answer != null && answer.equals(expected)) {
            failures.remove(key);
            return;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 5; i++) digits.append((char) ('0' + RANDOM.nextInt(10)));
        String id = Store.randomHex(12);
        captchaIdFor.put(key, id);
        captchaText.put(id, digits.toString());
        throw new ApiError(answer == null ? 127 : 126, r.base + "/captcha/" + id + ".png");
    }

    private Object captchaImage(Req r) throws IOException {
        String name = r.path.substring("/captcha/".length()).replace(".png", "");
        String digits = captchaText.get(name);
        if (digits == null) throw new ApiError(404, "No such captcha");
        return new Raw("image/png", png(digits));
    }

    // ---- endpoints ----

    private Object appConfig(Req r) {
        String country = r.opt("locale");
        List<?> unsupported = (List<?>) settings.get("unsupported_countries");
        if (country != null && unsupported != null && unsupported.contains(country.toUpperCase())) {
            throw new ApiError(300, text("unsupported_country_message"));
        }
        Map<String, Object> out = new LinkedHashMap<>(appConfig);
        boolean blocked = false;
        for (Map<String, Object> u : st.users()) {
            boolean same = u.get("id").equals(r.opt("user_id"))
                    || (r.opt("android_id") != null && r.opt("android_id").equals(u.get("android_id")));
            if (same && Boolean.TRUE.equals(u.get("banned"))) blocked = true;
        }
        if (blocked) {
            out.put("invalid_device", true);
            out.put("invalid_device_title", text("invalid_device_title"));
            out.put("invalid_device_contents", text("invalid_device_contents"));
        }
        return out;
    }

    private Object validate(Req r) {
        if (r.params.containsKey("nickname")) {
            String nick = r.opt("nickname");
            if (nick == null) throw new ApiError(101, "Please enter a nickname.");
            Map<String, Object> other = st.find("nickname", nick);
            if (other != null && other != tokenUser(r)) throw new ApiError(101, "This nickname is already in use.");
            return null;
        }
        if (r.params.containsKey("recommender_nickname")) {
            if (st.find("nickname", r.opt("recommender_nickname")) == null) {
                throw new ApiError(109, "No member uses the nickname " + r.val("recommender_nickname") + ".");
            }
            return null;
        }
        // Account check for this device: the newest full account on the same device ids.
        Map<String, Object> found = null;
        for (Map<String, Object> u : st.users()) {
            boolean same = (r.opt("android_id") != null && r.opt("android_id").equals(u.get("android_id")))
                    || (r.opt("device_serial_num") != null && r.opt("device_serial_num").equals(u.get("device_serial_num")));
            if (same && !Boolean.TRUE.equals(u.get("is_test"))) found = u;
        }
        if (found == null) return null;
        return obj("username", str(found, "email"),
                "user_type", found.get("social_type") != null ? found.get("social_type") : "email");
    }

    private void checkPasswordRule(String password) {
        if (password == null || password.length() < 8 || password.length() > 128) {
            throw new ApiError(102, "The password must have 8 to 128 characters.");
        }
    }

    private Object validateEmail(Req r) {
        String email = r.val("email");
        captchaGate(r, email);
        if (st.find("email", email) != null) {
            fail(email);
            throw new ApiError(100, "This email is already registered.");
        }
        checkPasswordRule(r.params.get("password"));
        return null;
    }

    private Object login(Req r) {
        String type = r.opt("social_login_type");
        String socialId = r.opt("social_login_id");
        if (r.opt("username") == null && type != null && socialId != null) {
            Map<String, Object> u = findSocial(type, socialId);
            if (u == null) {
                Map<String, Object> byEmail = st.find("email", r.opt("social_login_email"));
                if (byEmail != null && byEmail.get("social_type") == null) {
                    throw new ApiError(116, "This email is already registered. Please log in with your email.");
                }
                throw new ApiError(117, "No account found. Please sign up.");
            }
            checkBanned(u);
            if (r.opt("social_login_token") != null) u.put("social_token", r.opt("social_login_token"));
            withDevice(u, r);
            return userAnswer(u, st.issueToken(id(u)));
        }
        String email = r.val("username");
        captchaGate(r, email);
        Map<String, Object> u = st.find("email", email);
        if (u == null) {
            fail(email);
            throw new ApiError(128, "No account uses this email.");
        }
        if (!checkPassword(u, r.params.get("password"))) {
            fail(email);
            if (u.get("social_type") != null && u.get("pw_hash") == null) {
                throw new ApiError(102, "This account logs in with " + u.get("social_type") + ".");
            }
            throw new ApiError(102, "The password is incorrect.");
        }
        checkBanned(u);
        failures.remove(email.toLowerCase());
        withDevice(u, r);
        return userAnswer(u, st.issueToken(id(u)));
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signup (email, social or trial account) and, with upgrade, a trial account becoming a full
     * one. The digest is MD5 of the salted email, password, ad id, serial, Android id and ts, as sent.
     */
    private Object signup(Req r, boolean upgrade) {
        Map<String, String> p = r.params;
        String digest = md5("i am your mother" + p.get("email") + p.get("password") + p.get("advertising_identifier")
                + p.get("device_serial_num") + p.get("android_id") + p.get("ts") + "i love you");
        if (!digest.equalsIgnoreCase(r.val("digest"))) throw new ApiError(400, "The request could not be verified.");
        String request = new TreeMap<>(p).toString();
        String again = signupDigests.get(request);
        if (again != null && st.user(again) != null) return signedUp(st.user(again), null);
        long ts;
        try {
            ts = Long.parseLong(r.val("ts"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "The request could not be verified.");
        }
        if (Math.abs(Store.now() - ts) > setting("signup_ts_window_seconds", 86400)) {
            throw new ApiError(400, "Please check the date and time of your phone.");
        }
        String email = r.val("email");
        captchaGate(r, email);

        Map<String, Object> u = null;
        if (upgrade) {
            u = tokenUser(r);
            if (u == null) u = st.find("email", r.opt("username"));
            if (u == null || !Boolean.TRUE.equals(u.get("is_test"))) {
                throw new ApiError(400, "No trial account to convert.");
            }
        }
        String type = r.opt("social_login_type");
        String socialId = r.opt("social_login_id");
        boolean social = type != null && socialId != null;
        String password = upgrade ? p.get("new_password") : p.get("password");
        if (!social && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "Please enter a valid email address.");
        }
        Map<String, Object> other = st.find("email", email);
        if (other != null && other != u) throw new ApiError(100, "This email is already registered.");
        if (social) {
            other = findSocial(type, socialId);
            if (other != null && other != u) throw new ApiError(100, "This account is already registered. Please log in.");
        } else {
            checkPasswordRule(password);
        }
        String nick = r.opt("nickname");
        if (nick == null) throw new ApiError(101, "Please enter a nickname.");
        other = st.find("nickname", nick);
        if (other != null && other != u) throw new ApiError(101, "This nickname is already in use.");
        if (!r.val("age").matches("\\d{4}")) throw new ApiError(400, "Please choose your year of birth.");
        if (!r.val("sex").matches("[MF]")) throw new ApiError(400, "Please choose your sex.");
        Map<String, Object> recommender = null;
        if (r.opt("recommender_nickname") != null) {
            recommender = st.find("nickname", r.opt("recommender_nickname"));
            if (recommender == null) {
                throw new ApiError(109, "No member uses the nickname " + r.val("recommender_nickname") + ".");
            }
        }

        if (u == null) u = st.create();
        u.put("email", email);
        u.put("nickname", nick);
        u.put("age", r.val("age"));
        u.put("sex", r.val("sex"));
        u.put("relationship", r.val("relationship"));
        u.put("address", r.val("address"));
        u.put("interests", r.val("interests"));
        u.put("is_test", !upgrade && "1".equals(r.opt("is_test_user")));
        u.put("android_referrer", r.val("android_referrer"));
        if (social) {
            u.put("social_type", type);
            u.put("social_id", socialId);
            u.put("social_token", r.val(upgrade ? "social_login_token_2" : "social_login_token"));
            u.remove("pw_hash");
            u.remove("pw_salt");
        } else {
            Store.setPassword(u, "pw", password);
        }
        if (recommender != null && recommender != u) u.put("recommender", id(recommender));
        withDevice(u, r);
        if (upgrade) st.revokeAll(id(u));
        signupDigests.put(request, id(u));
        return signedUp(u, recommender);
    }

    private Object signedUp(Map<String, Object> u, Map<String, Object> recommender) {
        Map<String, Object> out = userAnswer(u, st.issueToken(id(u)));
        out.put("welcome_popup_title", text("welcome_popup_title"));
        out.put("welcome_popup_message_1", String.format(text("welcome_popup_message_1"), str(u, "nickname")));
        if (recommender != null && recommender != u) {
            Object reward = appConfig.get("invite_reward");
            long points = reward instanceof Number ? ((Number) reward).longValue() : 0;
            st.post(id(recommender), points, "invite", "invite:" + id(u));
            out.put("welcome_popup_message_2", String.format(text("welcome_popup_message_2"),
                    str(recommender, "nickname"), points));
        }
        return out;
    }

    private Object ping(Req r) {
        Map<String, Object> u = st.user(r.opt("user_id"));
        if (u == null) throw new ApiError(400, "Unknown user.");
        u.put("last_ping", Store.now());
        if (r.opt("ifa") != null) u.put("ifa", r.opt("ifa"));
        st.save();
        return null;
    }

    private Object findPassword(Req r) {
        String email = r.val("email");
        captchaGate(r, email);
        Map<String, Object> u = st.find("email", email);
        if (u == null) {
            fail(email);
            throw new ApiError(128, "No account uses this email.");
        }
        if (u.get("pw_hash") == null) {
            throw new ApiError(129, "This account logs in with " + u.get("social_type") + " and has no password.");
        }
        // No mail server here: the mail with a reset password (valid one day) goes to outbox.jsonl.
        String temp = Store.randomHex(5);
        Store.setPassword(u, "tmp", temp);
        u.put("tmp_until", Store.now() + 86400);
        st.save();
        st.append("outbox.jsonl", obj("to", str(u, "email"), "at", Store.now(), "subject", "Your password",
                "body", "Log in with this password within 24 hours, then change it: " + temp));
        return null;
    }

    private Object address(Req r) {
        Object list = addresses.get(r.val("sido"));
        if (!(list instanceof List)) throw new ApiError(400, "Unknown area " + r.val("sido") + ".");
        StringBuilder b = new StringBuilder();
        for (Object o : (List<?>) list) b.append(b.length() == 0 ? "" : ",").append(o);
        return obj("data", b.toString());
    }

    /** JSON {person_id?, ifa, app_id, version, events:[{type,name,created_at}], requested_at}. */
    private Object trackEvents(Req r) {
        Object events = r.json == null ? null : r.json.get("events");
        if (!(events instanceof List) || ((List<?>) events).isEmpty()) {
            return obj("result", "Fail", "errorType", "InvalidPayload", "errorMessage", "events are missing");
        }
        for (Object o : (List<?>) events) {
            if (!(o instanceof Map) || ((Map<?, ?>) o).get("type") == null || ((Map<?, ?>) o).get("created_at") == null) {
                return obj("result", "Fail", "errorType", "InvalidEvent", "errorMessage", "each event needs type and created_at");
            }
        }
        for (Object o : (List<?>) events) {
            Map<?, ?> e = (Map<?, ?>) o;
            st.append("events.jsonl", obj("person_id", r.json.get("person_id"), "ifa", r.json.get("ifa"),
                    "app_id", r.json.get("app_id"), "version", r.json.get("version"), "type", e.get("type"),
                    "name", e.get("name"), "created_at", e.get("created_at")));
        }
        return obj("result", "Success", "count", ((List<?>) events).size());
    }

    private Object page(String name) throws IOException {
        return new Raw("text/html; charset=utf-8", srv.readFile("pages/" + name).getBytes(StandardCharsets.UTF_8));
    }

    // ---- captcha image: the digits in a 5x7 dot font, scaled, shifted and speckled, as PNG ----

    private static final int[][] FONT = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31},
            {31, 2, 4, 2, 1, 17, 14}, {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14},
            {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8}, {14, 17, 17, 14, 17, 17, 14},
            {14, 17, 17, 15, 1, 2, 12}};

    static byte[] png(String digits) throws IOException {
        int scale = 4, w = digits.length() * 7 * scale + 16, h = 9 * scale + 16;
        byte[][] img = new byte[h][w];
        String noise = Store.randomHex(w * h / 8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img[y][x] = (byte) (Character.digit(noise.charAt((y * w + x) % noise.length()), 16) == 0 ? 140 : 235);
            }
        }
        for (int d = 0; d < digits.length(); d++) {
            int[] rows = FONT[digits.charAt(d) - '0'];
            int ox = 8 + d * 7 * scale, oy = 8 + (Character.digit(noise.charAt(d), 16) % 3) * scale;
            for (int ry = 0; ry < 7; ry++) {
                for (int rx = 0; rx < 5; rx++) {
                    if ((rows[ry] >> (4 - rx) & 1) == 0) continue;
                    for (int py = 0; py < scale; py++) {
                        for (int px = 0; px < scale; px++) img[oy + ry * scale + py][ox + rx * scale + px] = 30;
                    }
                }
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (byte[] row : img) {
                z.write(0);
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 0, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}

// Part of the local stand-in for the servers the app calls: the ad and content services of the
// SDKs (lock-screen campaigns and rewards, feed and benefit ads, articles and notifications, the
// arcade page, the old native-ad SDK, the offer walls). Campaigns, ads and articles come from the
// data files; a reward these services grant is booked in the same points ledger as the app's backend.
package com.zenvitec.stubserver;

import static com.zenvitec.stubserver.Json.esc;
import static com.zenvitec.stubserver.Json.obj;

import com.zenvitec.stubserver.StubServer.ApiError;
import com.zenvitec.stubserver.StubServer.Raw;
import com.zenvitec.stubserver.StubServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Lock screen under /api/ (init/, allocation/, impression/, content/, events/ ...), feed and
 * benefit under /api/v3/, the old SDK at /api/ads, /api/native_request and /api/sdk_latency. The
 * answers hand out click, landing, video, VAST and tracker URLs under /api/click/, /api/landing/,
 * /api/video/, /api/vast/ and /api/track/, and plain images under /media/. The offer walls of the
 * Fyber, ironSource and TrialPay SDKs are pages under /offerwall/. Devices, session and
 * event keys, content settings and granted rewards are kept in ad_services.json in the store
 * folder; impressions, clicks and events are appended to ad_events.jsonl.
 */
class AdServices {
    /** Fields of the check both SDKs send: MD5 of "buz" and these values, joined by ':'. */
    private static final String[] CHECK = {"device_id", "ifa", "unit_device_token", "unit_id", "#id", "#type",
            "#name", "#owner_id", "#is_media", "slot", "reward", "base_reward"};

    private final StubServer srv;
    private final Store st;
    private final Map<String, Object> screen;
    private final Map<String, Object> adData;
    private final Map<String, Object> sdkData;
    private final List<Map<String, Object>> categories;
    private final List<Map<String, Object>> channels;
    private final List<Map<String, Object>> notifications;
    /** Campaigns, ads and articles by id, and the file each came from (lock, ad, article, sdk). */
    private final Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
    private final Map<String, String> kind = new HashMap<>();
    private final Map<String, Object> state;
    private final Map<String, Map<String, Object>> videoSessions = new HashMap<>();

    private AdServices(StubServer srv) throws IOException {
        this.srv = srv;
        this.st = srv.store;
        screen = srv.readJson("campaigns.json");
        adData = srv.readJson("ads.json");
        sdkData = srv.readJson("sdk_ads.json");
        categories = list(srv.readJson("categories.json"), "categories");
        channels = list(srv.readJson("channels.json"), "channels");
        notifications = list(srv.readJson("notifications.json"), "notifications");
        index("lock", list(screen, "campaigns"));
        index("ad", list(adData, "ads"));
        index("article", list(srv.readJson("articles.json"), "articles"));
        index("sdk", list(sdkData, "ads"));
        File f = new File(st.dir, "ad_services.json");
        state = f.isFile() ? Json.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                : new LinkedHashMap<String, Object>();
    }

    static void register(StubServer s) throws IOException {
        AdServices a = new AdServices(s);
        // lock screen
        s.route("/api/init/", r -> obj("device", obj("id", a.device(r, a.need(r, "unit_id")).get("id"))));
        s.route("/api/allocation/", a::allocation);
        s.route("/api/impression/", a::impression);
        s.route("/api/content/config/", r -> "POST".equals(r.method) ? a.postConfig(r) : a.getConfig(r));
        s.route("/api/content/channels/", a::lockChannels);
        s.route("/api/report_campaign/", a::report);
        s.route("/api/event/", r -> { a.log("event", r, null, "event_name", r.val("event_name")); return obj("status", "ok"); });
        s.route("/api/update_installed_apps/", a::installedApps);
        s.route("/api/policies/privacy", a::privacy);
        s.route("/api/init_sdk/", a::initSdk);
        s.route("/api/events/", a::events);
        // links handed out in the answers
        s.route("/api/click/", a::click);
        s.route("/api/landing/*", a::landing);
        s.route("/api/video/postback/", a::postback);
        s.route("/api/video/playtime/", a::playtime);
        s.route("/api/vast/*", a::vast);
        s.route("/api/track/*", a::track);
        s.route("/media/*", a::media);
        // feed and benefit
        s.route("/api/v3/device", r -> {
            if (r.opt("app_id") == null) return obj("code", 400, "message", "app_id is required.");
            Map<String, Object> d = a.device(r, r.opt("app_id"));
            return env(obj("id", d.get("id"), "session_key", d.get("session_key")));
        });
        s.route("/api/v3/content/categories", a::categories);
        s.route("/api/v3/content/channels", a::feedChannels);
        s.route("/api/v3/content/articles", a::articles);
        s.route("/api/v3/ads", a::ads);
        s.route("/api/v3/notifications", a::notifications);
        s.route("/arcade/v2/", r -> a.html(a.srv.readFile("pages/arcade.html")));
        s.route("/arcade/game/*", r -> a.html(a.srv.readFile("pages/arcade-game.html")));
        // old native-ad SDK
        s.route("/api/ads", a::sdkAds);
        s.route("/api/native_request", r -> {
            a.log("native_request", r, null, "placement", r.val("placementId"), "publisher", r.val("publisherId"),
                    "filled", r.val("filled"), "viewed", r.val("viewed"));
            return env(null);
        });
        s.route("/api/sdk_latency", a::sdkLatency);
        // offer walls of the Fyber, ironSource and TrialPay SDKs
        s.route("/offerwall/*", a::offerwall);
    }

    // ---- helpers ----

    /** The envelope of the feed, benefit and old SDK services. */
    private static Map<String, Object> env(Object result) {
        Map<String, Object> m = obj("code", 0, "message", "ok");
        if (result != null) m.put("result", result);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
    }

    /** The object under key, created when absent. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (!(v instanceof Map)) m.put(key, v = new LinkedHashMap<String, Object>());
        return (Map<String, Object>) v;
    }

    private static String s(Object v) {
        return v == null ? "" : v.toString();
    }

    private static long n(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : parse(s(v), 0);
    }

    private static long parse(String v, long def) {
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return null;
    }

    private static List<String> split(String csv) {
        List<String> l = new ArrayList<>();
        for (String x : csv.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hash(String algorithm, String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String need(Req r, String key) {
        if (r.opt(key) == null) throw new ApiError(400, key + " is required.");
        return r.opt(key);
    }

    private void index(String k, List<Map<String, Object>> items) {
        for (Map<String, Object> m : items) {
            byId.put(s(m.get("id")), m);
            kind.put(s(m.get("id")), k);
        }
    }

    /** A copy of a data entry with "{server}" replaced by the address the client used. */
    private static Map<String, Object> copy(Map<String, Object> m, Req r) {
        return Json.parseObject(Json.write(m).replace("{server}", r.base));
    }

    private static Map<String, Object> creative(Map<String, Object> c) {
        return map(c, "creative");
    }

    private void save() {
        try {
            Files.write(new File(st.dir, "ad_services.json").toPath(), Json.write(state).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write ad_services.json", e);
        }
    }

    private void log(String event, Req r, Map<String, Object> c, Object... kv) {
        Map<String, Object> line = obj("event", event, "at", Store.now(), "campaign", c == null ? null : c.get("id"),
                "device_id", r.opt("device_id"), "user", first(r.opt("unit_device_token"), r.opt("user_id")),
                "unit_id", r.opt("unit_id"));
        for (int i = 0; i < kv.length; i += 2) line.put((String) kv[i], kv[i + 1]);
        st.append("ad_events.jsonl", line);
    }

    private static Raw html(String page) {
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String ifa(Req r) {
        return r.opt("ifa") != null ? r.val("ifa") : r.val("ad_id");
    }

    /** Where an ads or articles request comes from: the benefit SDK, the lock-screen arcade or feed. */
    private static String place(Req r) {
        return "20043".equals(r.opt("sdk_version")) ? "benefit" : "-1".equals(r.opt("place_type")) ? "arcade" : "feed";
    }

    // ---- devices, session keys ----

    /**
     * The device of this app on this phone (the SDKs share it: same app id and Android id),
     * registered on first sight, with the user last seen on it.
     */
    private Map<String, Object> device(Req r, String app) {
        String phone = first(r.opt("android_id"), ifa(r), r.opt("unit_device_token"), r.opt("user_id"));
        String key = app + "|" + (phone == null ? Store.randomHex(8) : phone);
        Map<String, Object> devices = map(state, "devices");
        @SuppressWarnings("unchecked")
        Map<String, Object> d = (Map<String, Object>) devices.get(key);
        if (d == null) {
            long id = n(state.get("next_device")) + 1;
            state.put("next_device", id);
            d = obj("id", id, "app", app, "session_key", Store.randomHex(16), "created_at", Store.now());
            devices.put(key, d);
        }
        String user = first(r.opt("unit_device_token"), r.opt("user_id"));
        if (user != null) d.put("user", user);
        save();
        return d;
    }

    /** The device whose session key the request carries, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> session(Req r) {
        String key = r.opt("session_key");
        for (Object d : map(state, "devices").values()) {
            if (key != null && key.equals(((Map<String, Object>) d).get("session_key"))) return (Map<String, Object>) d;
        }
        return null;
    }

    /** Codes 100 (no key) and 101 (unknown key) make the feed ask for a new session key. */
    private static Map<String, Object> sessionError(Req r) {
        return r.opt("session_key") == null ? obj("code", 100, "message", "A session key is required.")
                : obj("code", 101, "message", "The session key is not valid.");
    }

    // ---- rewards ----

    private Map<String, Object> rewards() {
        return map(state, "rewards");
    }

    /** Books the smaller of claimed and allowed for a known user, once per ref; returns the points booked now. */
    private long book(String user, long claimed, long allowed, String ref, String reason) {
        long amount = Math.min(claimed, allowed);
        if (amount <= 0 || st.user(user) == null || rewards().containsKey(ref)) return 0;
        st.post(user, amount, reason, ref);
        rewards().put(ref, obj("user", user, "amount", amount, "at", Store.now()));
        save();
        return amount;
    }

    /**
     * An unlock or landing reward of a lock-screen campaign: once per campaign and hour slot (the
     * slot must be the current or the previous hour), none past hour_limit rewards in the slot,
     * the base reward only below base_hour_limit.
     */
    private long lockReward(Req r, Map<String, Object> c, String field, String reason) {
        long slot = parse(r.val("slot"), 0), now = Store.now();
        if (slot > now || slot <= now - 7200) return 0;
        String prefix = "lock:" + r.opt("unit_device_token") + ":" + slot + ":";
        int count = 0;
        for (String ref : rewards().keySet()) if (ref.startsWith(prefix)) count++;
        Map<String, Object> set = map(screen, "settings");
        if (count >= n(set.get("hour_limit"))) return 0;
        boolean base = !set.containsKey("base_hour_limit") || count < n(set.get("base_hour_limit"));
        long allowed = n(c.get(field)) + (base ? n(c.get("base_reward")) : 0);
        return book(r.opt("unit_device_token"), parse(r.val("reward"), 0), allowed, prefix + c.get("id"), reason);
    }

    private static boolean checkOk(Req r, String prefix) {
        StringBuilder b = new StringBuilder("buz");
        for (String k : CHECK) b.append(':').append(r.params.get(k.replace("#", prefix)));
        return hash("MD5", b.toString()).equalsIgnoreCase(r.val("check"));
    }

    /** The click URL of a campaign, ad or article: its identity from this request, the rest filled by the SDK. */
    private static String clickUrl(Req r, Map<String, Object> c) {
        String[] kv = {"device_id", r.val("device_id"), "ifa", ifa(r), "unit_id", r.val("unit_id"),
                "campaign_id", s(c.get("id")), "campaign_type", s(c.get("type")), "campaign_name", s(c.get("name")),
                "campaign_owner_id", n(c.get("owner_id")) > 0 ? s(c.get("owner_id")) : "",
                "campaign_is_media", Boolean.TRUE.equals(c.get("is_media")) ? "1" : "0"};
        StringBuilder b = new StringBuilder(r.base).append("/api/click/?");
        for (int i = 0; i < kv.length; i += 2) b.append(kv[i]).append('=').append(enc(kv[i + 1])).append('&');
        return b.append("unit_device_token=__unit_device_token__&slot=__slot__&reward=__reward__")
                .append("&base_reward=__base_reward__&check=__check__").toString();
    }

    private static List<Object> tracker(Req r, String event, Map<String, Object> c, String place) {
        return new ArrayList<Object>(Arrays.asList(r.base + "/api/track/" + event + "/" + c.get("id") + "?place=" + place
                + "&device_id=" + enc(s(first(r.opt("device_id"), r.opt("androidId"))))
                + "&unit_id=" + enc(s(first(r.opt("unit_id"), r.opt("placementId"))))));
    }

    // ---- lock screen ----

    @SuppressWarnings("unchecked")
    private Object allocation(Req r) {
        String user = first(r.opt("unit_device_token"), r.val("device_id"));
        List<String> hidden = split(r.val("filter_channel_ids"));
        Object reported = map(state, "reported").get(r.val("unit_id") + ":" + user);
        long now = Store.now();
        List<Object> out = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        for (Map<String, Object> c : list(screen, "campaigns")) {
            String id = s(c.get("id"));
            if (n(c.get("started_at")) > now || n(c.get("ended_at")) < now || hidden.contains(s(c.get("channel")))
                    || (reported instanceof List && ((List<Object>) reported).contains(id))) continue;
            Map<String, Object> o = copy(c, r);
            creative(o).put("click_url", "VAST".equals(creative(c).get("type")) ? r.base + "/api/vast/" + id : clickUrl(r, c));
            if (c.get("channel") != null) o.put("channel", channel(r, c.get("channel"), "logo"));
            o.put("impression_urls", tracker(r, "impression", c, "lockscreen"));
            o.put("click_beacons", tracker(r, "click", c, "lockscreen"));
            out.add(o);
            ids.append(id).append(',');
        }
        Map<String, Object> settings = new LinkedHashMap<>(map(screen, "settings"));
        String ratio = r.val("page_display_ratio");
        if (ratio.matches("\\d+:\\d+") && !ratio.equals("0:0")) settings.put("page_display_ratio", ratio);
        String requestId = Store.randomHex(8);
        log("allocation", r, null, "request_id", requestId, "last_request_id", r.val("last_request_id"),
                "recent_impressions", r.val("recent_impressions"), "campaigns", ids.toString());
        return obj("request_id", requestId, "cache", hash("MD5", ids.toString()), "settings", settings, "campaigns", out);
    }

    private Object impression(Req r) {
        if (!checkOk(r, "click_campaign_")) throw new ApiError(400, "The request could not be verified.");
        String id = r.val("click_campaign_id");
        Map<String, Object> c = "lock".equals(kind.get(id)) ? byId.get(id) : null;
        long got = c != null && "u".equals(r.val("click_type")) ? lockReward(r, c, "unlock_reward", "lockscreen_unlock") : 0;
        log("impression", r, c, "campaign_id", id, "click_type", r.val("click_type"), "reward_received", got,
                "external_click_campaign_id", r.val("external_click_campaign_id"),
                "external_campaign_imps", r.val("external_campaign_imps"));
        return obj("reward_received", got);
    }

    private Map<String, Object> contentConfig(Req r) {
        return map(map(state, "content_config"), r.val("unit_id") + ":" + first(r.opt("unit_device_token"), r.val("device_id")));
    }

    private Object getConfig(Req r) {
        Map<String, Object> cfg = contentConfig(r);
        return obj("status", "success", "campaign", obj("bookmark", s(cfg.get("bookmark"))),
                "channel", obj("follow", s(cfg.get("follow")), "unfollow", s(cfg.get("unfollow"))));
    }

    private Object postConfig(Req r) {
        Map<String, Object> config;
        try {
            config = Json.parseObject(need(r, "config"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "config is not a JSON object.");
        }
        String[] keys = "campaign".equals(r.val("type")) ? new String[] {"bookmark"}
                : "channel".equals(r.val("type")) ? new String[] {"follow", "unfollow"} : null;
        if (keys == null) throw new ApiError(400, "type must be campaign or channel.");
        Map<String, Object> cfg = contentConfig(r);
        for (String k : keys) if (config.containsKey(k)) cfg.put(k, s(config.get(k)));
        save();
        return obj("status", "success");
    }

    private Map<String, Object> channel(Req r, Object id, String iconKey) {
        for (Map<String, Object> ch : channels) {
            if (s(ch.get("id")).equals(s(id))) {
                Map<String, Object> c = copy(ch, r);
                return obj("id", c.get("id"), "name", c.get("name"), iconKey, c.get("icon_url"));
            }
        }
        return null;
    }

    private Object lockChannels(Req r) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String id : split(r.val("ids"))) {
            Map<String, Object> ch = channel(r, id, "logo");
            if (ch != null) out.put(id, ch);
        }
        return obj("channels", out);
    }

    @SuppressWarnings("unchecked")
    private Object report(Req r) {
        String id = need(r, "campaign_id");
        Map<String, Object> reported = map(state, "reported");
        String key = r.val("unit_id") + ":" + first(r.opt("unit_device_token"), r.val("device_id"));
        List<Object> ids = reported.get(key) instanceof List ? (List<Object>) reported.get(key) : new ArrayList<>();
        if (!ids.contains(id)) ids.add(id);
        reported.put(key, ids);
        save();
        log("report", r, byId.get(id), "campaign_id", id, "is_ad", r.val("is_ad"), "reason", r.val("report_reason"));
        return obj("status", "ok");
    }

    /** installed_apps is the zlib-compressed, Base64-encoded comma list of the user's packages. */
    private Object installedApps(Req r) throws IOException {
        String packages;
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(
                Base64.getMimeDecoder().decode(need(r, "installed_apps"))))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
            packages = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | IOException e) {
            throw new ApiError(400, "installed_apps could not be read.");
        }
        map(state, "installed_apps").put(r.val("unit_id") + ":" + ifa(r), packages);
        save();
        return obj("update_period", n(screen.get("update_period")));
    }

    private Object privacy(Req r) {
        Map<String, Object> policy = map(screen, "privacy_policy");
        if (!"POST".equals(r.method)) {
            return obj("result", obj("isRequired", Boolean.TRUE.equals(policy.get("required")),
                    "translations", policy.get("translations")));
        }
        boolean consented = "true".equals(r.val("isConsented"));
        map(state, "consents").put(r.val("unit_id") + ":" + first(r.opt("unit_device_token"), r.val("device_id")),
                obj("consented", consented, "ifa", r.opt("ifa"), "at", Store.now()));
        save();
        return obj("result", obj("isConsented", consented));
    }

    private static String eventAppId(String unitId) {
        return "app-" + hash("MD5", unitId).substring(0, 12);
    }

    @SuppressWarnings("unchecked")
    private Object initSdk(Req r) {
        String unit = need(r, "unit_id");
        Map<String, Object> keys = map(state, "event_keys");
        String guid = r.opt("guid");
        Map<String, Object> k = guid == null ? null : (Map<String, Object>) keys.get(guid);
        if (k == null || !unit.equals(k.get("unit_id"))) {
            guid = Store.randomHex(16);
            k = obj("unit_id", unit, "api_key", Store.randomHex(20));
            keys.put(guid, k);
            save();
        }
        return obj("event_api_key", k.get("api_key"), "event_app_id", eventAppId(unit), "guid", guid,
                "event_period", n(screen.get("event_period")), "event_type_filter", screen.get("event_type_filter"));
    }

    /** A batch signed with the keys init_sdk handed out; each event is recorded. */
    @SuppressWarnings("unchecked")
    private Object events(Req r) {
        Map<String, Object> body = r.json == null ? new LinkedHashMap<String, Object>() : r.json;
        Map<String, Object> k = (Map<String, Object>) map(state, "event_keys").get(s(body.get("guid")));
        if (k == null || !s(k.get("api_key")).equals(r.header("X-Event-Api-Key"))
                || !eventAppId(s(k.get("unit_id"))).equals(r.header("X-Event-App-Id"))) {
            throw new ApiError(403, "Unknown event keys.");
        }
        Object events = body.get("events");
        for (Object e : events instanceof List ? (List<Object>) events : new ArrayList<>()) {
            st.append("sdk_events.jsonl", obj("guid", body.get("guid"), "unit_id", body.get("unit_id"),
                    "device_id", body.get("user_id"), "user", body.get("sub_user_id"), "event", e, "at", Store.now()));
        }
        return obj("event_period", n(screen.get("event_period")), "event_type_filter", screen.get("event_type_filter"));
    }

    // ---- clicks, landing pages, videos, trackers ----

    /**
     * A click URL filled by an SDK. The check must match; a lock-screen campaign then grants its
     * landing reward, a benefit ad its landing reward once. Videos get a watch session, others a page.
     */
    private Object click(Req r) {
        String id = r.val("campaign_id");
        Map<String, Object> c = byId.get(id);
        if (c == null) throw new ApiError(404, "Unknown campaign " + id + ".");
        boolean video = "VIDEO".equals(creative(c).get("type"));
        if (!checkOk(r, "campaign_")) {
            log("click", r, c, "verified", false);
            return video ? obj("code", 400, "msg", "The request could not be verified.")
                    : landingPage(r, c, "This link could not be verified, so no points were added.");
        }
        String user = r.opt("unit_device_token");
        long got = "lock".equals(kind.get(id)) ? lockReward(r, c, "landing_reward", "lockscreen_landing")
                : "ad".equals(kind.get(id)) ? book(user, parse(r.val("reward"), 0), n(c.get("landing_reward")),
                "ad:" + user + ":" + id, "ad_landing") : 0;
        log("click", r, c, "verified", true, "reward", got);
        return video ? videoSession(r, c) : landingPage(r, c, got > 0 ? got + " points were added to your balance." : null);
    }

    private Object landing(Req r) {
        String id = r.path.substring("/api/landing/".length());
        Map<String, Object> c = byId.get(id);
        if (c == null) throw new ApiError(404, "Unknown campaign " + id + ".");
        log("landing", r, c, "placement", r.opt("placement"));
        return landingPage(r, c, null);
    }

    @SuppressWarnings("unchecked")
    private Raw landingPage(Req r, Map<String, Object> data, String note) {
        Map<String, Object> c = copy(data, r), cr = creative(c);
        String title = first(s(cr.get("title")), s(c.get("name")));
        String image = first(s(cr.get("image_url")), s(cr.get("image")), s(cr.get("imageUrl")), s(cr.get("thumbnail_url")));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title))
                .append("</title></head><body style=\"font-family:sans-serif;margin:24px\"><h1>").append(esc(title)).append("</h1>");
        if (image != null) b.append("<img style=\"width:100%\" src=\"").append(esc(image)).append("\">");
        for (String t : new String[] {s(cr.get("description")), s(c.get("text"))}) {
            if (!t.isEmpty()) b.append("<p>").append(esc(t)).append("</p>");
        }
        Map<String, Object> ch = channel(r, c.get("channel"), "icon_url");
        if (ch != null) b.append("<p><small>").append(esc(s(ch.get("name")))).append("</small></p>");
        if (note != null) b.append("<p><b>").append(esc(note)).append("</b></p>");
        return html(b.append("</body></html>").toString());
    }

    /** Seconds to watch for the reward, from the creative's minimum_time and duration. */
    private static long watchSeconds(Map<String, Object> min, long duration) {
        String type = s(min.get("type"));
        long v = n(min.get("value"));
        long secs = "time".equals(type) ? v : "percentage".equals(type) ? duration * v / 100
                : "play_start".equals(type) ? 1 : duration;
        return Math.max(1, secs);
    }

    /** A watch session in the shapes of both the lock-screen and the benefit video players. */
    private Object videoSession(Req r, Map<String, Object> c) {
        Map<String, Object> cr = creative(c);
        Map<String, Object> min = cr.get("minimum_time") instanceof Map ? map(cr, "minimum_time")
                : obj("type", "play_end", "value", 0);
        String sid = Store.randomHex(16), id = s(c.get("id"));
        videoSessions.put(sid, obj("user", r.opt("unit_device_token"), "id", id, "at", Store.now()));
        String landing = r.base + "/api/landing/" + id, postback = r.base + "/api/video/postback/";
        return obj("code", 200, "minimum_time", min, "final_landing_beacon", landing, "postback_url", postback,
                "session_id", sid, "visible_final", !Boolean.FALSE.equals(cr.get("visible_final")),
                "rawDataClickId", sid, "lineitemId", id, "unitId", r.val("unit_id"),
                "playtimeUrl", r.base + "/api/video/playtime/", "landingUrl", landing, "postbackUrl", postback,
                "videoId", id, "sessionId", sid, "minimumTime", watchSeconds(min, n(cr.get("duration"))));
    }

    /** The player reached the watch time: the action reward, once per user and campaign. */
    private Object postback(Req r) {
        Map<String, Object> v = videoSessions.get(r.val("session_id"));
        if (v == null || (r.opt("cpy_video_id") != null && !r.val("cpy_video_id").equals(v.get("id")))) {
            return obj("status", "fail", "msg", "Unknown video session.");
        }
        Map<String, Object> c = byId.get(s(v.get("id")));
        String user = (String) v.get("user");
        long reward = n(c.get("action_reward"));
        long got = book(user, reward, reward, "action:" + user + ":" + c.get("id"), "video");
        log("postback", r, c, "session_id", r.val("session_id"), "reward", got);
        if (st.user(user) == null) return obj("status", "fail", "msg", "Log in to get points for videos.");
        return obj("status", "ok", "reward_received", got);
    }

    private Object playtime(Req r) {
        Map<String, Object> body = r.json == null ? new LinkedHashMap<String, Object>() : r.json;
        Map<String, Object> v = videoSessions.get(s(body.get("raw_data_click_id")));
        if (v == null) throw new ApiError(404, "Unknown video session.");
        v.put("played", body.get("time"));
        log("playtime", r, byId.get(s(v.get("id"))), "session_id", body.get("raw_data_click_id"), "time", body.get("time"));
        return obj("status", "ok");
    }

    private Object vast(Req r) {
        String id = r.path.substring("/api/vast/".length());
        if (byId.get(id) == null) throw new ApiError(404, "Unknown campaign " + id + ".");
        Map<String, Object> c = copy(byId.get(id), r), cr = creative(c);
        long d = n(cr.get("duration"));
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"" + id + "\"><InLine>"
                + "<AdSystem>stand-in</AdSystem><AdTitle>" + esc(s(cr.get("title"))) + "</AdTitle><Impression>"
                + esc(s(tracker(r, "impression", c, "vast").get(0))) + "</Impression><Creatives><Creative><Linear>"
                + String.format("<Duration>%02d:%02d:%02d</Duration>", d / 3600, d / 60 % 60, d % 60)
                + "<VideoClicks><ClickThrough>" + esc(r.base + "/api/landing/" + id) + "</ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"1280\" height=\"720\">"
                + esc(s(cr.get("video_url"))) + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        log("vast", r, c);
        return new Raw("application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** /api/track/{impression|click}/{id}: recorded, with whether X-Campaign-Token is sha1 of the id. */
    private Object track(Req r) {
        String[] parts = r.path.substring("/api/track/".length()).split("/");
        Map<String, Object> c = parts.length == 2 ? byId.get(parts[1]) : null;
        if (c == null) throw new ApiError(404, "Unknown tracker " + r.path);
        String token = r.header("X-Campaign-Token");
        log(parts[0], r, c, "place", r.val("place"), "token_ok", token == null ? null : token.equals(hash("SHA-1", parts[1])));
        return obj("status", "ok");
    }

    /** A file from server-data/media, or a plain PNG of the asked size and colour (w, h, bg=rrggbb). */
    private Object media(Req r) throws IOException {
        String name = r.path.substring("/media/".length());
        File f = new File(new File(srv.files, "media"), name);
        if (!name.contains("..") && f.isFile()) {
            String type = Files.probeContentType(f.toPath());
            return new Raw(type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
        }
        if (!name.endsWith(".png")) throw new ApiError(404, "No such file " + name);
        int w = (int) Math.min(2048, Math.max(1, parse(r.val("w"), 320)));
        int h = (int) Math.min(2048, Math.max(1, parse(r.val("h"), 320)));
        int rgb = Integer.parseInt(r.val("bg").matches("[0-9a-fA-F]{6}") ? r.val("bg") : "888888", 16);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[w * 3 + 1];
            for (int y = 0; y < h; y++) {
                double shade = 1 - 0.35 * y / h;
                for (int x = 0; x < w; x++) {
                    for (int k = 0; k < 3; k++) row[1 + x * 3 + k] = (byte) (((rgb >> (16 - 8 * k)) & 0xff) * shade);
                }
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return new Raw("image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---- feed and benefit ----

    private Map<String, Object> category(Req r, Object id) {
        for (Map<String, Object> cat : categories) {
            if (!s(cat.get("id")).equals(s(id))) continue;
            Map<String, Object> c = copy(cat, r), names = map(c, "translations");
            String lang = first(r.opt("language"), r.val("locale").split("_")[0]);
            return obj("id", c.get("id"), "translation", names.containsKey(lang) ? names.get(lang) : names.get("en"),
                    "icon_url", c.get("icon_url"));
        }
        return null;
    }

    private Object categories(Req r) {
        if (session(r) == null) return sessionError(r);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> cat : categories) out.add(category(r, cat.get("id")));
        return env(obj("categories", out));
    }

    private Object feedChannels(Req r) {
        if (session(r) == null) return sessionError(r);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ch : channels) {
            if (r.opt("category_id") == null || r.val("category_id").equals(s(ch.get("category_id")))) {
                out.add(channel(r, ch.get("id"), "icon_url"));
            }
        }
        return env(obj("channels", out));
    }

    /** The creative types the request asks for (the keys of its "types" JSON), and SDK networks listed there. */
    private static boolean typeOk(Req r, Map<String, Object> cr) {
        Map<String, Object> types;
        try {
            types = Json.parseObject(r.val("types"));
        } catch (RuntimeException e) {
            return true;
        }
        String type = s(cr.get("type"));
        Object networks = types.get(type);
        return types.containsKey(type)
                && (!"SDK".equals(type) || (networks instanceof List && ((List<?>) networks).contains(cr.get("network"))));
    }

    /** Articles, newest first: the ids asked for (bookmarks) in that order, else by channel or category, pages by query_key. */
    private Object articles(Req r) {
        if (session(r) == null) return sessionError(r);
        List<String> ids = split(r.val("ids")), hidden = split(r.val("filter_channel_ids"));
        List<Map<String, Object>> match = new ArrayList<>();
        for (String id : ids) if ("article".equals(kind.get(id))) match.add(byId.get(id));
        if (ids.isEmpty()) {
            for (Map.Entry<String, Map<String, Object>> e : byId.entrySet()) {
                Map<String, Object> a = e.getValue();
                String ch = s(a.get("channel"));
                if (!"article".equals(kind.get(e.getKey())) || hidden.contains(ch) || !typeOk(r, creative(a))
                        || (r.opt("channel_id") != null && !ch.equals(r.val("channel_id")))
                        || (r.opt("category_id") != null && !s(a.get("category")).equals(r.val("category_id")))) continue;
                match.add(a);
            }
            match.sort((a, b) -> Long.compare(n(b.get("created_at")), n(a.get("created_at"))));
        }
        int from = (int) Math.min(match.size(), Math.max(0, parse(r.val("query_key"), 0)));
        int to = (int) Math.min(match.size(), from + Math.max(1, parse(r.val("size"), 10)));
        String place = place(r);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : match.subList(from, to)) {
            Map<String, Object> o = copy(a, r);
            o.remove("text");
            o.put("is_ad", false);
            creative(o).put("click_url", clickUrl(r, a));
            o.put("channel", channel(r, a.get("channel"), "icon_url"));
            o.put("category", category(r, a.get("category")));
            o.put("impression_trackers", tracker(r, "impression", a, place));
            o.put("click_trackers", tracker(r, "click", a, place));
            out.add(o);
        }
        return env(obj("articles", out, "query_key", Integer.toString(to)));
    }

    /** Ads for the place and types asked; the benefit SDK also learns which ones already paid the user. */
    private Object ads(Req r) {
        if (session(r) == null) return sessionError(r);
        String place = place(r), user = r.opt("user_id");
        long size = Math.max(1, parse(r.val("size"), 10));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : list(adData, "ads")) {
            Object places = a.get("places");
            if (out.size() >= size || (places instanceof List && !((List<?>) places).contains(place))
                    || !typeOk(r, creative(a))) continue;
            Map<String, Object> o = copy(a, r);
            o.remove("places");
            creative(o).put("click_url", clickUrl(r, a));
            o.put("impression_trackers", tracker(r, "impression", a, place));
            o.put("click_trackers", tracker(r, "click", a, place));
            String done = user + ":" + a.get("id");
            if (rewards().containsKey("ad:" + done) || rewards().containsKey("action:" + done)) {
                o.put("reward_status", "received");
            }
            out.add(o);
        }
        log("ads", r, null, "place", place, "count", out.size());
        Object settings = adData.get("settings");
        Map<String, Object> m = env(obj("ads", out, "settings", settings));
        m.put("settings", settings);
        return m;
    }

    /** Notifications this device has not been sent yet. */
    @SuppressWarnings("unchecked")
    private Object notifications(Req r) {
        Map<String, Object> d = session(r);
        if (d == null) {
            Map<String, Object> e = sessionError(r);
            e.put("notifications", new ArrayList<>());
            return e;
        }
        String key = r.val("unit_id") + ":" + d.get("id");
        Map<String, Object> sent = map(state, "notified");
        List<Object> done = sent.get(key) instanceof List ? (List<Object>) sent.get(key) : new ArrayList<>();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> nt : notifications) {
            if (done.contains(s(nt.get("id")))) continue;
            Map<String, Object> o = copy(nt, r);
            o.put("link", s(o.get("link")).replace("{unit_id}", enc(r.val("unit_id"))));
            out.add(o);
            done.add(s(nt.get("id")));
        }
        sent.put(key, done);
        save();
        return obj("notifications", out);
    }

    // ---- old native-ad SDK ----

    private Object sdkAds(Req r) {
        String placement = r.opt("placementId");
        if (placement == null) return obj("code", 400, "message", "placementId is required.");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : list(sdkData, "ads")) {
            Object placements = a.get("placements");
            if (placements instanceof List && !((List<?>) placements).isEmpty()
                    && !((List<?>) placements).contains(placement)) continue;
            Map<String, Object> o = copy(a, r);
            o.remove("placements");
            creative(o).put("clickUrl", r.base + "/api/landing/" + a.get("id") + "?placement=" + enc(placement));
            o.put("impressionTrackers", tracker(r, "impression", a, "sdk"));
            o.put("clickTrackers", tracker(r, "click", a, "sdk"));
            o.put("failTrackers", new ArrayList<>());
            out.add(o);
        }
        log("sdk_ads", r, null, "placement", placement, "count", out.size());
        return env(obj("ads", out, "settings", sdkData.get("settings")));
    }

    private Object sdkLatency(Req r) {
        Object logs;
        try {
            logs = Json.parse(r.val("logs"));
        } catch (RuntimeException e) {
            return obj("code", 400, "message", "logs must be a JSON array.");
        }
        if (!(logs instanceof List)) return obj("code", 400, "message", "logs must be a JSON array.");
        for (Object l : (List<?>) logs) log("sdk_latency", r, null, "placement", r.val("placementId"), "log", l);
        return env(null);
    }

    // ---- offer walls ----

    /** The offer wall an SDK opens for its app key and user: a page of the offers in app_offers.json. */
    private Raw offerwall(Req r) throws IOException {
        String network = r.path.substring("/offerwall/".length()), user = need(r, "user_id");
        need(r, "app_key");
        log("offerwall", r, null, "network", network, "app_key", r.opt("app_key"));
        System.out.println("offer wall " + network + " opened for user " + user);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Offers</title>")
                .append("</head><body style=\"font-family:sans-serif;margin:24px\"><h1>Offers</h1><ul>");
        for (Map<String, Object> o : list(srv.readJson("app_offers.json"), "offers")) {
            b.append("<li><b>").append(esc(s(o.get("title")))).append("</b>: ").append(esc(s(o.get("short_info"))))
                    .append(" (").append(n(o.get("reward"))).append(" points)</li>");
        }
        return html(b.append("</ul></body></html>").toString());
    }
}

/*
 * Extends the shared HttpRequest with what the feed API needs: a base URL, endpoint paths, device
 * and user parameters added to each request, and session key handling. Requests are made through
 * getHttpTaskBuilder, whose FeedTaskBuilder makes the built task a FeedHttpRequest so getParams
 * and the failure handling here apply. The session key is fetched from the device endpoint, stored
 * in the preference store with its fetch time, then attached to later requests; a failure with
 * error code 100 or 101 clears that time and fetches a new key. Computed device values are cached
 * in a static map for the life of the process.
 */
package com.zenvitec.buzzscreen.sdk.feed.network;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.zenvitec.core.util.StringUtils;
import com.zenvitec.buzzscreen.sdk.AdvertisingIdManager;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.UserProfile;
import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;
import com.zenvitec.buzzscreen.sdk.feed.network.protocols.GetSessionKeyResponse;
import com.zenvitec.buzzscreen.sdk.feed.utils.DateUtils;
import com.zenvitec.buzzscreen.sdk.feed.utils.DeviceUtils;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class FeedHttpRequest extends HttpRequest {
    private static final String TAG = FeedHttpRequest.class.getSimpleName();

    /**
     * The system property zenvitec.server replaces the default host when set; /api is appended
     * either way.
     */
    public static final String BUZZSCREEN_API_URL = System.getProperty("zenvitec.server", "https://screen.example") + "/api";

    /**
     * Set while a device request is in flight so overlapping calls skip it; both response
     * callbacks clear it.
     */
    private static boolean sessionKeyRequested = false;
    /**
     * Static, so cached values are shared by every instance; this class never removes entries.
     */
    private static Map<String, String> paramCache = new HashMap<String, String>();

    protected FeedHttpRequest(Context context) {
        super(context);
    }

    public enum Path {
        Device("/device"),
        ContentCategories("/content/categories"),
        ContentArticles("/content/articles"),
        ContentChannels("/content/channels"),
        Ads("/ads");

        String path;
        Path(String path) {
            this.path = path;
        }

        public String getPath() {
            return this.path;
        }
    }

    public static final String KEY_RESOLUTION = "resolution";
    public static final String KEY_TYPES = "types";
    public static final String KEY_LANDING_TYPES = "landing_types";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_IDS = "ids";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_QUERY_KEY = "query_key";
    public static final String KEY_PLACE_TYPE = "place_type";
    public static final String KEY_FILTER_CHANNEL_IDS = "filter_channel_ids";

    /**
     * Synchronized on the class so the flag check and set happen as one step. When no fetch time
     * is stored, the default 0 makes the period check pass at once; otherwise it returns early
     * until 86400 seconds have passed, e.g. a key stored at time 1000 blocks calls until time
     * 87400.
     */
    public synchronized static void getNewSessionKey(Context context) {
        if (sessionKeyRequested)
            return;

        // a new session key is requested at most once a day (86400 seconds)
        if (DateUtils.getCurrentTimestamp() < BuzzScreen.getInstance().getPreferenceStore().getInt("session_key_last_request_time", 0)+ 86400) {
            BuzzLog.d(TAG, "[getNewSessionKey] SESSION_KEY_REQUEST_PERIOD not passed yet");
            return;
        }

        // Set before posting so a call made while the request is pending returns at the first
        // check.
        sessionKeyRequested = true;
        getHttpTaskBuilder(context, Path.Device)
                .addParam("app_id", BuzzScreen.getInstance().getAppKey())
                .addParam("resolution", getCachedParam(context, KEY_RESOLUTION))
                .addParam("user_id", BuzzScreen.getInstance().getUserProfile().getUserId())
                .build()
                .post(GetSessionKeyResponse.class, new ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Object response, String responseString) {
                        GetSessionKeyResponse sessionKeyResponse = (GetSessionKeyResponse)response;
                        BuzzLog.d(TAG, "onSuccess");
                        BuzzScreen.getInstance().getPreferenceStore().putString("session_key", sessionKeyResponse.getSessionKey());
                        // The time is stored only on success, so a failed attempt can be retried
                        // right away.
                        BuzzScreen.getInstance().getPreferenceStore().putInt("session_key_last_request_time", DateUtils.getCurrentTimestamp());
                        sessionKeyRequested = false;
                    }

                    @Override
                    public void onFail(int statusCode, DefaultHttpResponse errorResponse, Throwable throwable) {
                        BuzzLog.d(TAG, "onFail");
                        sessionKeyRequested = false;
                    }
                });
    }

    public static HttpRequest.Builder getHttpTaskBuilder(Context context, FeedHttpRequest.Path path) {
        // For Path.ContentArticles this gives the base URL followed by /api/v3/content/articles.
        String urlString = BUZZSCREEN_API_URL + "/v3" + path.getPath();
        return new FeedTaskBuilder(context).setUrl(urlString);
    }

    /**
     * Fire-and-forget GET with no listeners, so the response and any network error are dropped;
     * only exceptions thrown while building or queuing are logged.
     */
    public static void requestUrl(String url) {
        try {
            StringRequest requestUrl = new StringRequest(Request.Method.GET,
                    url,
                    null, null);
            queue.add(requestUrl);
        } catch (Throwable throwable) {
            BuzzLog.e(TAG, throwable);
        }
    }

    public static void requestUrl(String url, final Map<String, String> headers) {
        try {
            StringRequest requestUrl = new StringRequest(Request.Method.GET,
                    url,
                    null, null) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Copies the default headers and then adds the given ones, so a caller's
                    // header replaces a default with the same name.
                    Map<String, String> map = new HashMap<String, String>(super.getHeaders());
                    map.putAll(headers);
                    return map;
                }
            };
            queue.add(requestUrl);
        } catch (Throwable throwable) {
            BuzzLog.e(TAG, throwable);
        }
    }

    public static String getCachedParam(Context context, String key) {
        // Only resolution, app_version and android_id are computed and cached; any other key
        // returns an empty string each time without caching.
        String value = paramCache.get(key);

        if (value != null)
            return value;

        switch (key) {
            case KEY_RESOLUTION:
                Point screenSize = DeviceUtils.getScreenSize(context);
                // Locale.US keeps the digits ASCII whatever the device locale; a 1080 by 1920
                // screen gives 1080x1920.
                value = String.format(Locale.US, "%dx%d", screenSize.x, screenSize.y);
                paramCache.put(KEY_RESOLUTION, value);
                break;
            case "app_version":
                value = Integer.toString(FeedUtils.getAppVersionCode(context));
                paramCache.put("app_version", value);
                break;
            case "android_id":
                value = DeviceUtils.getAndroidId(context);
                paramCache.put("android_id", value);
                break;
            default:
                value = "";
                break;
        }

        return value;
    }

    static class FeedTaskBuilder extends HttpRequest.Builder {
        public FeedTaskBuilder(Context context) {
            super(context);
            // Replaces the task the base builder created, so what build returns runs this class's
            // overrides.
            this.httpTask = new FeedHttpRequest(context);
        }
    }

    @Override
    protected void handleProtocolResponse(int responseCode, String responseString, Throwable throwable) {
        super.handleProtocolResponse(responseCode, responseString, throwable);
        // Logs after the base handling, with the request URL and parameters, so each response can
        // be matched to its request.
        BuzzLog.d(TAG, "Url: " + url + ", Params: " + params + "\nStatusCode: " + responseCode + ", ResponseString: " + responseString);
    }

    @Override
    protected void handleFailResponse(int statusCode, DefaultHttpResponse errorResponse, Throwable throwable) {
        BuzzLog.e(TAG, throwable);
        if (errorResponse != null) {
            switch (errorResponse.getCode()) {
                case 100:
                case 101:
                    // Removing the stored time lets getNewSessionKey pass its daily check
                    // immediately; it still returns early if a fetch is already running.
                    BuzzScreen.getInstance().getPreferenceStore().remove("session_key_last_request_time");
                    getNewSessionKey(context);
                    break;
            }
        }
        super.handleFailResponse(statusCode, errorResponse, throwable);
    }

    @Override
    protected Map<String, String> getParams() {
        // Starts from the base parameters and adds device, locale, app and session values; a key
        // set here replaces one of the same name from the base.
        Map<String, String> params = super.getParams();
        params.put("ad_id", AdvertisingIdManager.getAdid());
        params.put("android_id", getCachedParam(this.context, "android_id"));
        params.put("device_name", android.os.Build.MODEL);
        params.put("os_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put("serial_num", android.os.Build.SERIAL);
        params.put("timezone", TimeZone.getDefault().getID());
        params.put("mcc_mnc", DeviceUtils.getMccMnc(this.context));
        params.put("package", this.context.getPackageName());
        params.put("carrier", DeviceUtils.getCarrier(this.context));
        Locale locale = Locale.getDefault();
        // locale sends the full form such as en_US, language only the language code such as en.
        if (locale != null) {
            params.put("locale", locale.toString());
            params.put("language", locale.getLanguage());
        }
        params.put("sdk_version", Integer.toString(1951));
        params.put("app_version", getCachedParam(this.context, "app_version"));
        // An empty string is sent until a session key has been stored.
        params.put("session_key", BuzzScreen.getInstance().getPreferenceStore().getString("session_key", ""));

        UserProfile session = BuzzScreen.getInstance().getUserProfile();
        // Birth year is sent only when positive and gender only when non-empty, so unset profile
        // values are left out instead of being sent as 0 or blank.
        if (session.getBirthYear() > 0) {
            params.put("birth_year", String.valueOf(session.getBirthYear()));
        }
        if (!StringUtils.isEmpty(session.getGender())) {
            params.put("gender", session.getGender());
        }

        return params;
    }
}

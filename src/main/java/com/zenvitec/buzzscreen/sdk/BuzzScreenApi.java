/*
 * Builds and queues the SDK's HTTP calls to the screen server: device registration and deletion,
 * installed-app sync, events, channel lookup, content-config pull and push, and campaign reports.
 * Every call except the installed-app sync starts from createDefaultParams, which gathers app,
 * device and user fields into one string map, adds call-specific keys, and passes the request to
 * ApiRequest.makeRequest and RequestManager's queue. Results come back on listeners, and several
 * of them write to the preference store. A successful initDevice triggers a one-time
 * content-config pull, and that pull may post merged bookmark or channel lists back to the same
 * config endpoint.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.zenvitec.buzzcore.model.BaseCampaign;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedContentConfig;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvitec.domain.usecase.RequestGetChannelsUseCase;
import com.zenvitec.locker.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class BuzzScreenApi {

    /**
     * Every endpoint URL is this prefix plus a relative path. The host comes from the system
     * property when it is set, otherwise from the built-in default, and it is read once at class
     * load.
     */
    private static String baseUrl = System.getProperty("zenvitec.server", "https://screen.zenvitec.com") + "/api/";

    /**
     * Process-wide memo for resolveParam, keyed by parameter name. Nothing in this class removes
     * entries, so a cached value lasts for the life of the process.
     */
    private static Map<String, String> valueCache = new HashMap<>();

    public static String getUrl(String path) {
        return baseUrl + path;
    }

    /**
     * Returns the cached value when there is one; otherwise computes one of four known parameters
     * from the context and caches it. Any other name yields an empty string that is not cached, so
     * it is recomputed, still empty, on each call.
     */
    private static String resolveParam(String param, Context context) {
        String val = valueCache.get(param);
        if (val == null) {
            val = "";
        } else {
            return val;
        }

        // Only these four names are computed; the switch has no default branch, so an unknown name
        // keeps the empty value set above.
        switch (param) {
            case "resolution":
                Point p = NotificationConfigDefaults.getDisplayPoint(context);
                // Example: a 1080 by 1920 display gives "1080x1920". Locale.US keeps the digits
                // ASCII whatever the device locale.
                val = String.format(Locale.US, "%dx%d", p.x, p.y);
                valueCache.put(param, val);
                break;
            case "app_version_code":
                val = Integer.toString(NotificationConfigDefaults.getVersionCode(context));
                valueCache.put(param, val);
                break;
            case "app_version_name":
                val = NotificationConfigDefaults.getVersionName(context);
                valueCache.put(param, val);
                break;
            case "android_id":
                val = NotificationConfigDefaults.getAndroidId(context);
                valueCache.put(param, val);
                break;
        }

        return val;
    }

    static void addAppParams(Context context, Map<String, String> params) {
        params.put("sdk_version", Integer.toString(1951));
        params.put("unit_id", BuzzScreen.getInstance().getAppKey());
        params.put("package", context.getPackageName());
        params.put("app_version_code", resolveParam("app_version_code", context));
        params.put("app_version_name", resolveParam("app_version_name", context));
    }

    static void addDeviceParams(Context context, Map<String, String> params) {
        params.put("ifa", AdvertisingIdManager.getAdid());
        params.put("is_ifa_limit_ad_tracking_enabled",
                Boolean.toString(AdvertisingIdManager.getIsLimitAdTrackingEnabled()));

        params.put("device_name", Utils.getDeviceName());
        params.put("device_os", Integer.toString(Build.VERSION.SDK_INT));
        params.put("device_timestamp", Integer.toString(Utils.getCurrentTimestamp()));

        // Without a context the three context-dependent keys are still present, as empty strings.
        if (context != null) {
            params.put("resolution", resolveParam("resolution", context));
            params.put("carrier", Utils.getCarrier(context));
            params.put("android_id", resolveParam("android_id", context));
        } else {
            params.put("resolution", "");
            params.put("carrier", "");
            params.put("android_id", "");
        }
    }

    /**
     * Reads the shared user profile. device_id is whatever initDevice last stored, and the numeric
     * fields are sent as decimal text.
     */
    static void addUserParams(Map<String, String> params) {
        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();

        params.put("unit_device_token", userProfile.getUserId());
        params.put("device_id", Integer.toString(userProfile.getUserDeviceId()));
        params.put("year_of_birth", Integer.toString(userProfile.getBirthYear()));
        params.put("sex", userProfile.getGender());
        params.put("region", userProfile.getRegion());
    }

    /**
     * Builds a fresh map on every call, adding app, device and user fields in that order. Callers
     * then add their own keys, and any of those with the same name replace a default.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static Map<String, String> createDefaultParams(Context context) {
        Map<String, String> params = new HashMap<>();

        addAppParams(context, params);
        addDeviceParams(context, params);
        addUserParams(params);

        return params;
    }

    /**
     * Outcome callback for initDevice: onSuccess after the device id is stored, onFail on a parse
     * or network error.
     */
    public interface ResponseListener {
        void onSuccess();

        void onFail();
    }

    // Device initialization
    static void initDevice(final Context context, final ResponseListener listener) {
        Map<String, String> params = createDefaultParams(context);

        if (LogHelper.enable) {
            LogHelper.d("BuzzScreenApi", "[init] request params:" + params.toString());
        }

        // POST of the default fields only to init/; the response is a JSONObject, cast in
        // onResponse.
        Request request = ApiRequest.makeRequest(Request.Method.POST, getUrl("init/"), null, params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        try {
                            // Expects {"device": {"id": n}}. A missing key or a non-integer id
                            // throws JSONException and goes to onFail, leaving the stored device
                            // id unchanged.
                            JSONObject deviceObject = response.getJSONObject("device");
                            int deviceId = deviceObject.getInt("id");
                            LogHelper.d("BuzzScreenApi", "[init] device id:" + Integer.toString(deviceId));

                            BuzzScreen.getInstance().getUserProfile().setUserDeviceId(deviceId);

                            // Saved together with the new device id before the listener hears of
                            // success.
                            BuzzScreen.getInstance().getPreferenceStore().putBooleanAndSync("need_device_init_for_update", false);

                            // The content config is pulled only once a device id exists, and at
                            // most once until its success handler sets content_config_pulled.
                            pullContentConfigOnce(context);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } catch (JSONException e) {
                            // A parse failure after a good HTTP reply is reported the same way as
                            // a network error.
                            if (listener != null) {
                                listener.onFail();
                            }
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onFail();
                        }
                        error.printStackTrace();
                    }
                });

        RequestManager.addToRequestQueue(request);
    }

    // Device deletion
    static void deleteUser(final Context context, final BuzzScreen.ApiCallListener listener) {
        Map<String, String> params = createDefaultParams(context);

        if (LogHelper.enable) {
            LogHelper.d("BuzzScreenApi", "[deleteUser] request params:" + params.toString());
        }

        // Params are built and logged first, but with no network the call fails at once with code
        // 999 and no request is queued.
        if (!Utils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.onFail(999);
            }
            return;
        }

        Request request = ApiRequest.makeRequest(Request.Method.POST, getUrl("delete_device/"), null, params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        try {
                            // Success is judged by the body's "code" field, not the HTTP status.
                            // Only 200 logs out and reports success; any other code, a missing
                            // field or a network error reports 9010.
                            int responseCode = response.getInt("code");
                            if (responseCode == 200) {

                                // Logout finishes before onSuccess is called.
                                BuzzScreen.getInstance().logout();

                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFail(9010);
                                }
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onFail(9010);
                            }
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onFail(9010);
                        }
                        error.printStackTrace();
                    }
                });

        RequestManager.addToRequestQueue(request);
    }

    static void updateInstalledApps(final Context context) {
        // Throttle: skips while now < last request time + period. Example: last 1000, default
        // period 86400, so calls are ignored until the timestamp reaches 87400.
        if (Utils.getCurrentTimestamp() < BuzzScreen.getInstance().getPreferenceStore().getInt("installed_app_update_last_request_time", 0)
                + BuzzScreen.getInstance().getPreferenceStore().getInt("installed_app_update_period", 86400)) {
            return;
        }
        // The attempt time is stored before any work is done, so an empty app list or a failed
        // request still waits a full period before the next try.
        BuzzScreen.getInstance().getPreferenceStore().putInt("installed_app_update_last_request_time", Utils.getCurrentTimestamp());

        // The installed-apps string is built on a separate thread, off the caller's thread; the
        // request itself still goes through RequestManager's queue.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Map<String, String> params = new HashMap<>();
                String installedApps = Utils.makeInstalledAppsString(context);
                if (TextUtils.isEmpty(installedApps)) {
                    return;
                }

                // Only these three fields are sent, not the default parameter set.
                params.put("ifa", AdvertisingIdManager.getAdid());
                params.put("unit_id", BuzzScreen.getInstance().getAppKey());
                params.put("installed_apps", installedApps);

                Request request = ApiRequest.makeRequest(Request.Method.POST, getUrl("update_installed_apps/"), null, params,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse((JSONObject) response);
                            }

                            public void handleResponse(JSONObject response) {
                                try {
                                    // The server sets the next throttle period. A response without
                                    // an integer update_period leaves the stored period as it was.
                                    int updatePeriod = response.getInt("update_period");
                                    BuzzScreen.getInstance().getPreferenceStore()
                                            .putInt("installed_app_update_period", updatePeriod);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });

                RequestManager.addToRequestQueue(request);
            }
        });
        thread.start();
    }

    /**
     * Posts a named event with the default fields. The outcome is only logged, and the caller gets
     * no callback.
     */
    static void callSimpleEvent(Context context, String eventName) {
        Map<String, String> params = createDefaultParams(context);
        params.put("event_name", eventName);

        if (LogHelper.enable) {
            LogHelper.d("BuzzScreenApi", "[callSimpleEvent] request params:" + params.toString());
        }

        Request request = ApiRequest.makeRequest(Request.Method.POST, getUrl("event/"), null, params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        LogHelper.d("BuzzScreenApi", "[callSimpleEvent] success");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogHelper.d("BuzzScreenApi", "[callSimpleEvent] error");
                    }
                });

        RequestManager.addToRequestQueue(request);
    }

    /**
     * GET to content/channels/ with the caller's ids string added to the defaults. The raw JSON
     * response goes to the listener unparsed.
     */
    public static void requestGetChannels(final Context context, String idList, final RequestGetChannelsUseCase.ResponseListener listener) {
        Map<String, String> params = createDefaultParams(context);
        params.put("ids", idList);

        if (LogHelper.enable) {
            LogHelper.d("BuzzScreenApi", "[requestGetChannels] GET request params:" + params.toString());
        }

        Request request = ApiRequest.makeRequest(Request.Method.GET, getUrl("content/channels/"), null, params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        // On both paths onFinish is called first, then onSuccess or onFail. A null
                        // listener drops the result.
                        if (listener != null) {
                            listener.onFinish();
                            listener.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onFinish();
                            listener.onFail();
                        }
                    }
                });

        RequestManager.addToRequestQueue(request);
    }

    /**
     * The guard flag is set only by pullContentConfig's success handler, so after a network error
     * the next call tries again.
     */
    static void pullContentConfigOnce(Context context) {
        if (BuzzScreen.getInstance().getPreferenceStore().getBoolean("content_config_pulled", false)) {
            return;
        }

        pullContentConfig(context);
    }

    static void pullContentConfig(final Context context) {
        Map<String, String> params = createDefaultParams(context);

        if (LogHelper.enable) {
            LogHelper.d("BuzzScreenApi", "[contentConfig] GET request params:" + params.toString());
        }

        Request request = ApiRequest.makeRequest(Request.Method.GET, getUrl("content/config/"), null, params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        try {
                            if (LogHelper.enable) {
                                LogHelper.d("BuzzScreenApi", "pullContentConfig onResponse : " + response.toString());
                            }
                            // A non-success status skips both sections but still marks the config
                            // as pulled below.
                            if (response.optString("status").equals("success")) {
                                // optString returns a nested object's JSON text, so campaign may
                                // arrive either as an object or as an encoded string, and both are
                                // parsed here. An absent field gives empty text and is skipped.
                                String campaignConfigString = response.optString("campaign");
                                if (!TextUtils.isEmpty(campaignConfigString)) {
                                    JSONObject campaignObject = new JSONObject(campaignConfigString);
                                    String bookmarks = campaignObject.optString("bookmark");
                                    // The server list is comma-separated text. The campaign config
                                    // is posted back only if local bookmarks existed before the
                                    // merge.
                                    if (mergeAndSaveList("bookmarks", FeedContentConfig.getBookmarkList(), Arrays.asList(bookmarks.split(",")))) {
                                        postCampaignConfig(context);
                                    }
                                }
                                String channelObjectString = response.optString("channel");
                                if (!TextUtils.isEmpty(channelObjectString)) {
                                    JSONObject channelObject = new JSONObject(channelObjectString);
                                    // Follow and unfollow are merged separately, with no check
                                    // between them, so an id present in both lists stays in both.
                                    String followingChannelIds = channelObject.optString("follow");
                                    String unfollowingChannelIds = channelObject.optString("unfollow");
                                    boolean needPost = false;
                                    // Both lists are merged and saved; local entries in either
                                    // one post the merged config back.
                                    if (mergeAndSaveList("following_channels", ChannelConfig.getFollowingList(), Arrays.asList(followingChannelIds.split(",")))) {
                                        needPost = true;
                                    }
                                    if (mergeAndSaveList("unfollowing_channels", ChannelConfig.getUnfollowingList(), Arrays.asList(unfollowingChannelIds.split(",")))) {
                                        needPost = true;
                                    }

                                    if (needPost) {
                                        postChannelConfig(context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Also reached after a parse error, so pullContentConfigOnce does not
                        // retry a malformed response.
                        BuzzScreen.getInstance().getPreferenceStore().putBoolean("content_config_pulled", true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogHelper.d("BuzzScreenApi", "pullContentConfig fail");
                    }
                });

        RequestManager.addToRequestQueue(request);
    }

    /**
     * Saves the sorted, de-duplicated union under key as comma-joined text. Returns true only if
     * the local list was non-empty before merging. Example: current [b, a] and response [c, a]
     * save "a,b,c" and return true. The sort is by string, so "10" comes before "9". Empty entries
     * (from splitting "") are dropped.
     */
    private static boolean mergeAndSaveList(String key, List<String> currentList, List<String> responseList) {
        SortedSet<String> set = new TreeSet<>();
        set.addAll(currentList);
        set.addAll(responseList);
        set.remove("");

        BuzzScreen.getInstance().getPreferenceStore().putString(key, TextUtils.join(",", set));

        return !currentList.isEmpty();
    }

    /**
     * Sends the current follow and unfollow strings as a JSON object in the form field "config",
     * tagged type=channel. No listeners are passed, so the outcome is not observed.
     */
    static void postChannelConfig(Context context) {
        Map<String, String> params = createDefaultParams(context);

        params.put("type", "channel");
        JSONObject configJSON = new JSONObject();
        try {
            configJSON.put("follow", ChannelConfig.getFollowingString());
            configJSON.put("unfollow", ChannelConfig.getUnfollowingString());

            params.put("config", configJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (LogHelper.enable) {
            LogHelper.d("BuzzScreenApi", "[contentConfig] POST Channel config request params:" + params.toString());
        }

        // postCampaignConfig posts to this same endpoint, and the server tells the two apart by
        // "type".
        Request request = ApiRequest.makeRequest(Request.Method.POST, getUrl("content/config/"), null, params, null, null);

        RequestManager.addToRequestQueue(request);
    }

    /**
     * Same request shape as postChannelConfig, but with type=campaign and a single bookmark field
     * in config.
     */
    public static void postCampaignConfig(Context context) {
        Map<String, String> params = createDefaultParams(context);

        params.put("type", "campaign");
        JSONObject configJSON = new JSONObject();
        try {
            configJSON.put("bookmark", FeedContentConfig.getBookmarkString());

            params.put("config", configJSON.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (LogHelper.enable) {
            LogHelper.d("BuzzScreenApi", "[contentConfig] POST Campaign config request params:" + params.toString());
        }

        Request request = ApiRequest.makeRequest(Request.Method.POST, getUrl("content/config/"), null, params, null, null);

        RequestManager.addToRequestQueue(request);
    }

    /**
     * The report reason is sent as its numeric value, next to the campaign id, name and ad flag.
     */
    static void reportCampaign(Context context, BaseCampaign campaign, CampaignReporter.ReportReason reason) {
        Map<String, String> params = createDefaultParams(context);

        boolean isAd = campaign.isAd();
        params.put("is_ad", Boolean.toString(isAd));
        params.put("campaign_id", Integer.toString(campaign.getId()));
        params.put("campaign_name", campaign.getName());
        params.put("report_reason", Integer.toString(reason.getValue()));

        // Creative extra data is merged last, so any key it shares with the default or report
        // fields replaces them.
        Map<String, String> extraData = campaign.getCreative().getExtraData();
        if (extraData != null) {
            params.putAll(extraData);
        }

        if (LogHelper.enable) {
            LogHelper.d("BuzzScreenApi", "[reportCampaign] request params:" + params.toString());
        }

        Request request = ApiRequest.makeRequest(Request.Method.POST, getUrl("report_campaign/"), null, params, null, null);

        RequestManager.addToRequestQueue(request);
    }
}

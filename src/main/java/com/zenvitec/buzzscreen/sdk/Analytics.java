/*
 * Collects analytics events and queues them in a LogQueue persisted through the PreferenceStore.
 * Batches are posted to the event server with Volley. init creates the single instance; the static
 * trackEvent methods forward to it and throw a NullPointerException if init has not run. Event
 * keys (api key, app id, guid, send period, type filter) come from the store or from the init_sdk
 * endpoint. Until the keys exist, events are dropped and initialization is retried. Each send
 * response can change the period and the filter.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenvitec.core.util.StringUtils;
import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;
import com.zenvitec.buzzscreen.sdk.feed.network.DefaultHttpResponse;
import com.zenvitec.buzzscreen.sdk.feed.network.EventTrackRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.FeedHttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.network.HttpRequest;
import com.zenvitec.buzzscreen.sdk.feed.utils.DateUtils;
import com.zenvitec.buzzscreen.sdk.feed.utils.DeviceUtils;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LogStore so the LogQueue persists pending events through getLog and saveLog.
 */
public class Analytics implements LogQueue.LogStore {

    private static final String TAG = "Analytics";
    private static Analytics instance;
    private final Context context;
    private final LogQueue eventTracker;
    private final RequestQueue requestQueue;
    private final PreferenceStore preferenceStore;
    private final String processName;
    /**
     * Replaced whole when init_sdk succeeds, and changed in place by send responses.
     */
    private EventKeys eventKeys;
    /**
     * Per-type sampling ratios keyed by Type value, held in memory only.
     */
    private final Map<String, Double> reportRatios;
    /**
     * Prevents overlapping init_sdk requests; cleared in both response callbacks.
     */
    private boolean initializing = false;

    public enum Type {
        LOCKSCREEN("lockscreen"),
        LANDING("landing"),
        FEED("feed"),
        FEED_FOLLOW("feed_follow"),
        FEED_CHANNEL_PAGE("feed_channel_page"),
        FEED_TAB("feed_tab"),
        FEED_BACK("feed_back"),
        SCREEN("screen"),
        ACTIVITY_LOCKER("locker"),
        ACTIVITY_LAUNCHER("launcher"),
        ACTIVITY_OTHERS("others"),
        DCP_SESSION("dcp"),
        TUTORIAL("tutorial"),
        EARLY_RETURN("early_return");

        /**
         * The string sent as the event type, which is also matched against the filter and the
         * ratios.
         */
        final String value;

        Type(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }

    public static void init(Context context) {
        // Double-checked locking; the application context is stored rather than the caller's
        // context.
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics(context.getApplicationContext());
                }
            }
        }
    }

    public static Analytics getInstance() {
        return instance;
    }

    public static void trackEvent(String type, String name) {
        trackEvent(type, name, null);
    }

    public static void trackEvent(String type, String name, JSONObject attributes) {
        Analytics.getInstance().trackEventInternal(type, name, attributes);
    }

    public static void trackEvent(Type type, String name) {
        Analytics.trackEvent(type, name, null);
    }

    public static void trackEvent(final Type type, String name, JSONObject attributes) {
        Analytics.getInstance().trackEventInternal(type.getValue(), name, attributes);
    }

    private static String getUtcTimestamp() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; the
        // output is UTC to the second with a literal Z.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date());
    }

    private Analytics(Context context) {
        this(context, BuzzScreen.getInstance().getPreferenceStore());
    }

    private Analytics(Context context, PreferenceStore preferenceStore) {
        this.context = context;
        this.preferenceStore = preferenceStore;
        // Missing entries read as null, the period as -1 and the filter as an empty set; when
        // isInitialized rejects them, an init_sdk request starts at once.
        eventKeys = new EventKeys(
                preferenceStore.getString("key_event_api_key", null),
                preferenceStore.getString("key_event_app_id", null),
                preferenceStore.getString("key_event_guid", null),
                preferenceStore.getInt("key_event_period", -1),
                preferenceStore.getStringSet("key_event_type_filter", new HashSet<String>())
        );

        if (!eventKeys.isInitialized()) {
            initEventTracker();
        }

        requestQueue = Volley.newRequestQueue(context);
        // prefixKey appends processName to the queue and send-time keys, so each process keeps its
        // own queue and send time.
        processName = NotificationConfigDefaults.getProcessName(context);
        eventTracker = new LogQueue(this);
        reportRatios = new HashMap<>();

        BuzzLog.d(TAG, "Analytics init process:" + processName);
    }

    private void initEventTracker() {
        // While consent is required no request is made, so trackEventInternal keeps dropping
        // events.
        if (PrivacyPolicyHelper.isConsentRequired()) {
            BuzzLog.i(TAG, "[initEventTracker] Consent needed");
            return;
        }

        if (initializing) {
            return;
        }
        initializing = true;
        HttpRequest.Builder httpRequestBuilder = new HttpRequest.Builder(context)
                .setUseProtocol(false)
                .setUrl(BuzzScreenApi.getUrl("init_sdk/"))
                .addParam("unit_id", BuzzScreen.getInstance().getAppKey());
        if (eventKeys != null && !StringUtils.isEmpty(eventKeys.getEventGuid())) {
            httpRequestBuilder.addParam("guid", eventKeys.getEventGuid());
        }
        httpRequestBuilder.build().post(new HttpRequest.StringResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String result) {
                // Only status 200 replaces and persists the keys; any other status just clears the
                // flag.
                if (statusCode == 200) {
                    eventKeys = new Gson().fromJson(result, EventKeys.class);
                    saveEventKeys();

                    BuzzLog.d(TAG, "[initEventTracker] Success : " + eventKeys.toString());
                }
                initializing = false;
            }

            @Override
            public void onFail(int statusCode, DefaultHttpResponse response, Throwable t) {
                initializing = false;
            }
        });
    }

    private void trackEventInternal(@NonNull final String type, @NonNull final String name,
                                    @Nullable JSONObject attributes) {
        // Events that arrive before the keys are ready are dropped, not queued, and each one
        // retries initialization unless a request is already running.
        if (eventKeys == null || !eventKeys.isInitialized()) {
            BuzzLog.d(TAG, "[trackEventInternal] EventTracker init failed");
            initEventTracker();
            return;
        }

        // The filter lists types to suppress: an event whose type is in the set is never recorded.
        if (eventKeys.getEventTypeFilter() != null && eventKeys.getEventTypeFilter().contains(type)) {
            BuzzLog.d(TAG, "[trackEventInternal] Event (" + type + ", " + name + ") filtered out");
            return;
        }

        double reportRatio = 1;

        // nextFloat returns a value in [0, 1), so a ratio of 0.25 keeps about one event in four
        // and a ratio of 1 keeps all. Types without a ratio always pass.
        if (reportRatios.containsKey(type)) {
            reportRatio = reportRatios.get(type);
            if (new Random().nextFloat() > reportRatio) {
                return;
            }
        }

        JSONObject eventObj = new JSONObject();

        try {
            eventObj.put("type", type);
            eventObj.put("name", name);
            eventObj.put("created_at", getUtcTimestamp());

            // Sampled types always carry attributes so report_ratio reaches the server. Other
            // types get report_ratio 1.0 only when attributes were passed. The caller's attributes
            // object is changed in place.
            if (reportRatios.containsKey(type) && attributes == null) {
                attributes = new JSONObject();
            }

            if (attributes != null) {
                attributes.put("report_ratio", reportRatio);
                eventObj.put("attributes", attributes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        BuzzLog.d(TAG, "[trackEventInternal] New Event : " + eventObj);
        // The event is queued before the send-time check, so it is kept even when nothing is sent
        // now.
        eventTracker.enqueue(eventObj.toString());

        if (!isSendTime()) {
            BuzzLog.d(TAG, "[trackEventInternal] Not now");
            return;
        }

        sendEvents();
    }

    @Override
    public String getLog() {
        return preferenceStore.getString(prefixKey("key_tracking_events"), "");
    }

    @Override
    public void saveLog(String log) {
        preferenceStore.putString(prefixKey("key_tracking_events"), log);
    }

    public void setReportRatio(Type type, double rate) {
        reportRatios.put(type.getValue(), rate);
    }

    private boolean isSendTime() {
        final String lastSentTimeKey = prefixKey("key_event_last_sent_time");

        // A send happens when the period has passed or the stored log exceeds 128000 bytes.
        // Example: with a last send at 5000 and a period of 600, nothing is sent through 5600
        // unless the log grows past the limit; at 5601 the batch goes out.
        int lastSentTime = preferenceStore.getInt(lastSentTimeKey, 0);
        int now = DateUtils.getCurrentTimestamp();
        int bytes = getLog().getBytes().length;

        if (now <= lastSentTime + eventKeys.getEventPeriod() && bytes <= 128000) {
            return false;
        }

        // The time is recorded when a send starts, not when it succeeds, so after a failed send
        // the next attempt waits a full period unless the log passes the size limit.
        preferenceStore.putInt(lastSentTimeKey, now);

        return true;
    }

    private String prefixKey(String key) {
        // For key k and process name p the stored key is "k_p".
        return String.format("%s_%s", key, processName);
    }

    private JSONObject buildEventRequestBody(Context context, JSONArray events) {
        JSONObject request = new JSONObject();

        try {
            request.put("events", events);
            request.put("version", Integer.toString(1951));
            request.put("guid", eventKeys.getEventGuid());
            request.put("timestamp", getUtcTimestamp());
            request.put("unit_id", BuzzScreen.getInstance().getAppKey());
            // The ifa comes from AdvertisingIdManager.getAdid, so it may be a temporary "bifa" id.
            request.put("ifa", AdvertisingIdManager.getAdid());

            UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
            request.put("user_id", userProfile.getUserDeviceId());
            request.put("sub_user_id", userProfile.getUserId());
            request.put("year_of_birth", userProfile.getBirthYear());
            request.put("sex", userProfile.getGender());
            request.put("device_os", String.valueOf(Build.VERSION.SDK_INT));
            request.put("device_name", Build.MODEL);
            request.put("device_resolution", FeedHttpRequest.getCachedParam(context, "resolution"));
            request.put("carrier", DeviceUtils.getCarrier(context));
        } catch (JSONException e) {
            e.printStackTrace();
            // On JSONException the body is null, and that null is passed straight to
            // EventTrackRequest.
            return null;
        }

        return request;
    }

    private void sendEvents() {
        // LogQueue.flush hands the queued events to send and learns the outcome through the
        // callback.
        eventTracker.flush(new LogQueue.LogSender() {
            @Override
            public void send(@NonNull JSONArray events, @NonNull final LogQueue.SendCallback callback) {
                BuzzLog.d(TAG, "[sendAllEventsToServer] " + events);

                EventTrackRequest eventTrackRequest = new EventTrackRequest(
                        eventKeys,
                        buildEventRequestBody(context, events),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                BuzzLog.d(TAG, "eventTrackRequest success - " + response);
                                // optInt yields 0 when event_period is absent, and that 0 is then
                                // stored as the period.
                                updateEventSettings(response.optInt("event_period"), response.optJSONArray("event_type_filter"));
                                callback.onSuccess(response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                int errCode = -1;
                                // Without a network response the code stays -1.
                                if (error.networkResponse != null) {
                                    errCode = error.networkResponse.statusCode;
                                }
                                BuzzLog.w(TAG, "eventTrackRequest onError - code : " + errCode);

                                // A 403 starts a new init_sdk request; the callback still receives
                                // the error code.
                                if (errCode == 403) {
                                    initEventTracker();
                                }
                                callback.onError(errCode);
                            }
                        }
                );
                requestQueue.add(eventTrackRequest);
            }
        });
    }

    private void saveEventKeys() {
        preferenceStore.putString("key_event_api_key", eventKeys.getEventApiKey());
        preferenceStore.putString("key_event_app_id", eventKeys.getEventAppId());
        preferenceStore.putString("key_event_guid", eventKeys.getEventGuid());
        preferenceStore.putInt("key_event_period", eventKeys.getEventPeriod());
        // The filter is persisted with the keys, so it is restored by the constructor after a
        // restart.
        preferenceStore.putStringSet("key_event_type_filter", eventKeys.getEventTypeFilter());
    }

    private void updateEventSettings(int eventPeriod, JSONArray eventTypeFilterArray) {
        // The period is applied and saved even when the filter array is absent; in that case the
        // current filter stays.
        eventKeys.setEventPeriod(eventPeriod);
        preferenceStore.putInt("key_event_period", eventPeriod);

        if (eventTypeFilterArray == null) {
            return;
        }

        // The response's list replaces the previous filter rather than adding to it.
        Set<String> eventTypeFilter = new HashSet<>();
        try {
            for (int i = 0; i < eventTypeFilterArray.length(); i++) {
                eventTypeFilter.add(eventTypeFilterArray.getString(i));
                eventKeys.setEventTypeFilter(eventTypeFilter);
                preferenceStore.putStringSet("key_event_type_filter", eventTypeFilter);
            }
        } catch (JSONException ignored) {

        }
    }
}

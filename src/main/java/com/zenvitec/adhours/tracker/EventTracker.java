/*
 * Collects analytics events and uploads them in batches. Each event is kept as JSON text in a
 * semicolon-joined queue in the app's preferences. A batch is sent when an event is marked
 * important, or when ten minutes have passed since the last successful upload. While a request is
 * in flight, new events go to an in-memory buffer; when the request ends, whether it succeeded or
 * failed, the buffer is moved into the queue and another upload starts. The queue is cleared only
 * on a "Success" result, so a failed batch stays queued for the next send.
 */
package com.zenvitec.adhours.tracker;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.manager.MyVolley;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.TimeUtil;
import com.zenvitec.adhours.util.VersionUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    BilliApp app;
    private RequestQueue requestQueue;
    private String versionCode = "";
    /**
     * The value is in seconds, on the scale of TimeUtil.getCurrentTimestamp(). Starting at 0 means
     * the first event sends once the current timestamp is at least 600.
     */
    int lastSentTimestamp = 0;
    /**
     * Set just before a request is queued and reset in both callbacks, this chooses between the
     * persisted queue and the buffer. It lives only in memory, and so does the buffer.
     */
    boolean sending = false;
    JSONArray eventBuffer = null;
    private static final String TAG =EventTracker.class.getName();
    private static final int FLUSH_INTERVAL_SECONDS = 60 * 10;


    public EventTracker(BilliApp billiApp) {
        app = billiApp;
        versionCode = Integer.toString(VersionUtil.getVersionCode(app));
        requestQueue = MyVolley.newRequestQueue(app);
    }

    /**
     * A new formatter is built on each call, and the literal 'Z' marks the output as UTC.
     */
    private String getUtcTimestamp() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        String utcTimestamp = df.format(new Date());
        return utcTimestamp;
    }

    public void trackEvent(boolean important, String type, String name, HashMap<String, String> param) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", type);
            event.put("name", name);
            event.put("created_at", getUtcTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (sending) {
            saveEventToBuffer(event);
        } else {
            saveEventToQueue(event);

            // Example: after a success at 1000, a time-based send happens once the timestamp
            // reaches 1600; an important event sends at once.
            if (important ||
                    TimeUtil.getCurrentTimestamp() >= lastSentTimestamp + FLUSH_INTERVAL_SECONDS) {
                sendEvents();
            }
        }
    }

    private void sendEvents() {
        JSONArray queueArray = loadEventQueue();

        // If the queue is empty or unreadable, nothing is sent and sending stays false, so later
        // events keep going to the queue.
        if (queueArray == null) return;

        JSONObject payload = new JSONObject();

        try {
            // person_id is included only for registered users; ifa, app_id and version are always
            // sent.
            if (app.getUser_2().isRegistered()) {
                payload.put("person_id", app.getPreference().getUserId());
            }
            payload.put("ifa", app.getPreference().getAdvertisingID());
            payload.put("app_id", "3");
            payload.put("version", versionCode);
            payload.put("events", queueArray);
            payload.put("requested_at", getUtcTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        EventTrackRequest registerRequest = new EventTrackRequest(payload,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleTrackResponse(response);

                    }

                    private void handleTrackResponse(JSONObject response) {
                        sending = false;
                        String result = response.optString("result");
                        if (result.equals("Success")) {
                            BilliLog.d(TAG, "track event Success");
                            clearEventQueue();
                            lastSentTimestamp = TimeUtil.getCurrentTimestamp();
                        } else {
                            String errorType = response.optString("errorType");
                            String errorMsg = response.optString("errorMessage");
                            BilliLog.d(TAG, "track event Fail : errorType = " + errorType + "/ errorMsg = " + errorMsg);
                        }

                        // Buffered events are appended after whatever is still queued. After a
                        // failure, that includes the unsent batch, so the next request resends it
                        // along with the new events.
                        if (eventBuffer != null) {
                            flushBufferToQueue();
                            sendEvents();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        sending = false;
                        // The same buffer move and resend happen here, so a network error does not
                        // strand buffered events in memory.
                        if (eventBuffer != null) {
                            flushBufferToQueue();
                            sendEvents();
                        }
                        BilliLog.d(TAG, "Trackevent error : " + volleyError.toString());
                    }
                });

        sending = true;
        requestQueue.add(registerRequest);
    }

    private JSONArray loadEventQueue() {
        String queueStr = app.getPreference().getTrackingEventQueue();
        if (queueStr == null || queueStr.equals("")) return null;

        JSONArray queueArray = new JSONArray();

        // A semicolon inside any event's text would split that event into pieces that fail to
        // parse, and one failing piece makes the whole load return null.
        for (String eventStr : queueStr.split(";")) {
            try {
                JSONObject eventObj = new JSONObject(eventStr);
                queueArray.put(eventObj);
            } catch (JSONException e) {
                BilliLog.e(TAG, "getEventQueue : error parsing JSON");
                return null;
            }
        }
        return queueArray;
    }

    /**
     * When the stored queue is null or empty, it starts with this event alone; otherwise the event
     * is appended after a ";".
     */
    private void saveEventToQueue(JSONObject event) {
        String queueStr = app.getPreference().getTrackingEventQueue();
        if (queueStr != null) {
            if (queueStr.equals("")) {
                queueStr = event.toString();
            } else {
                queueStr = queueStr.concat(";").concat(event.toString());
            }
            app.getPreference().saveTrackingEventQueue(queueStr);
        } else {
            app.getPreference().saveTrackingEventQueue(event.toString());
        }
    }

    private void saveEventToBuffer(JSONObject event) {
        if (eventBuffer == null) {
            eventBuffer = new JSONArray();
        }
        // JSONArray.put returns the same array, so this assignment keeps the existing buffer.
        eventBuffer = eventBuffer.put(event);
        BilliLog.d(TAG, "saveEventToBuffer : " + event.toString());
    }

    private void flushBufferToQueue() {
        try {
            // Events keep their arrival order. The buffer is reset only after all of them are
            // copied, so a JSONException leaves it in place for the next completed request to copy
            // again.
            for (int index = 0; index < eventBuffer.length(); index++) {
                saveEventToQueue(eventBuffer.getJSONObject(index));
            }
            eventBuffer = null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void clearEventQueue() {
        app.getPreference().saveTrackingEventQueue("");
    }

}

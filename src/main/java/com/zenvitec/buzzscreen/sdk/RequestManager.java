package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one request queue of the lock-screen SDK. init must run (BuzzScreen.init does) before
 * requests are added.
 */
public class RequestManager {
    private static final Object TAG = RequestManager.class;
    private static RequestQueue requestQueue;

    static synchronized void init(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static void addToRequestQueue(Request<?> request) {
        request.setTag(TAG);
        requestQueue.add(request);
    }

    /**
     * Cancels every request of this queue that has not been answered yet.
     */
    public static void cancelRequests() {
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }
}

/*
 * Builds and starts Volley RequestQueues that cache responses on disk in a "buzzcore" folder under
 * the app cache directory. The three shorter overloads fill in defaults, a null stack and -1 as
 * the size, and delegate to the full one. The full method uses HurlStack when no stack is given
 * and sizes the DiskBasedCache only when a size is supplied.
 */
package com.zenvitec.core.util;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueueFactory {


    private static final String CACHE_DIR_NAME = "buzzcore";

    public static RequestQueue createRequestQueue(Context context) {
        return createRequestQueue(context, null);
    }

    public static RequestQueue createRequestQueue(Context context, BaseHttpStack stack) {
        return createRequestQueue(context, stack, -1);
    }

    public static RequestQueue createRequestQueue(Context context, int diskCacheSizeBytes) {
        return createRequestQueue(context, null, diskCacheSizeBytes);
    }

    public static RequestQueue createRequestQueue(Context context, BaseHttpStack stack, int diskCacheSizeBytes) {
        // define cache folder
        File rootCache = new File(context.getCacheDir(), CACHE_DIR_NAME);

        // Without a given stack, use HttpURLConnection as the HTTP client.
        Network network;
        if (stack == null) {
            stack = new HurlStack();
        }
        network = new BasicNetwork(stack);

        // Instantiate the cache
        RequestQueue queue;
        // Any value of -1 or below falls back to DiskBasedCache's own default size; for example,
        // -5 does, while 0 is passed on as a limit of zero bytes.
        if (diskCacheSizeBytes <= -1) {
            // No maximum size specified
            queue = new RequestQueue(new DiskBasedCache(rootCache), network);
        } else {
            // Disk size specified
            queue = new RequestQueue(new DiskBasedCache(rootCache, diskCacheSizeBytes), network);
        }

        // Start the queue
        queue.start();

        // The returned queue is already started, so its dispatchers are running when the caller
        // adds requests.
        return queue;
    }
}

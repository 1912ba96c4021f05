/*
 * Builds the app's Volley RequestQueue with a 20 MiB disk cache in a campaigns subfolder and
 * starts it, so callers only need to add requests.
 */
package com.zenvitec.adhours.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.zenvitec.adhours.util.BilliLog;

import java.io.File;

public class MyVolley {
    private static final int CACHE_SIZE_BYTES = 20 * 1024 * 1024;
    private static final String CACHE_DIR_NAME = "campaigns";

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache directory is the fallback.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            BilliLog.d("MyVolley", "can not use external cache");
            cacheDir = context.getCacheDir();
        }

        File campaignsCacheDir = new File(cacheDir, CACHE_DIR_NAME);
        campaignsCacheDir.mkdirs();

        // The user agent is only used by the HttpClientStack branch; if the package lookup fails
        // it stays volley/0.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        HttpStack stack;
        // SDK 9 and later use HttpURLConnection through HurlStack, which does not use the user
        // agent built above.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        BasicNetwork network = new BasicNetwork(stack);

        // 20 * 1024 * 1024 = 20,971,520 bytes of cached responses.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(campaignsCacheDir, CACHE_SIZE_BYTES), network);
        queue.start();

        return queue;
    }
}

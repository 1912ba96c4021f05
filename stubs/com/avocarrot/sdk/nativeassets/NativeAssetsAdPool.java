// Stand-in for the Avocarrot SDK (not served by any registry): only the members this project calls.
package com.avocarrot.sdk.nativeassets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;

public class NativeAssetsAdPool {
    /** Delivers a plain ad built from the ad unit id to the callback, on the main looper. */
    public static NativeAssetsAd load(Context context, String adUnitId, NativeAssetsConfig.Builder config,
                                      final NativeAssetsAdCallback callback) {
        final NativeAssetsAd ad = new NativeAssetsAd(callback);
        final NativeAssets assets = new NativeAssets("Avocarrot ad for " + adUnitId, "Sponsored by Avocarrot", "Open");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!ad.isDestroyed()) {
                    callback.onAdLoaded(ad, assets);
                }
            }
        });
        return ad;
    }
}

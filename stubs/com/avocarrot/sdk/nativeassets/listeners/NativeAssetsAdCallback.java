// Stand-in for the Avocarrot SDK (not served by any registry): only the members this project calls.
package com.avocarrot.sdk.nativeassets.listeners;

import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;

/**
 * The project's callers implement either the named callbacks or the short names a/b of an
 * obfuscated SDK build. The SDK calls the named ones; by default each forwards to its short name.
 */
public interface NativeAssetsAdCallback {
    default void onAdLoaded(NativeAssetsAd ad, NativeAssets nativeAssets) {
        a(ad, nativeAssets);
    }

    default void onAdFailed(NativeAssetsAd ad, ResponseStatus responseStatus) {
        a(ad, responseStatus);
    }

    default void onAdOpened(NativeAssetsAd ad) {
        a(ad);
    }

    default void onAdClicked(NativeAssetsAd ad) {
        b(ad);
    }

    default void a(NativeAssetsAd ad, NativeAssets nativeAssets) {
    }

    default void a(NativeAssetsAd ad, ResponseStatus responseStatus) {
    }

    default void a(NativeAssetsAd ad) {
    }

    default void b(NativeAssetsAd ad) {
    }
}

// Stand-in for the Avocarrot SDK (not served by any registry): only the members this project calls.
package com.avocarrot.sdk.nativeassets;

import android.view.View;

import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;

import java.util.ArrayList;
import java.util.List;

/** Clicks on the registered views are reported to the callback. */
public class NativeAssetsAd {
    private final List<View> clickViews = new ArrayList<>();
    private NativeAssetsAdCallback callback;
    private View impressionView;

    NativeAssetsAd(NativeAssetsAdCallback callback) {
        this.callback = callback;
    }

    boolean isDestroyed() {
        return callback == null;
    }

    public void registerViewsForClick(List<View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onAdClicked(NativeAssetsAd.this);
                    }
                }
            });
            clickViews.add(view);
        }
    }

    public void registerViewForImpression(View view) {
        impressionView = view;
    }

    public void registerAdChoiceViewForClick(View view) {
        // The plain ad has no AdChoices page, so the view gets no action.
    }

    public void unregisterViews() {
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews.clear();
        impressionView = null;
    }

    public void destroy() {
        unregisterViews();
        callback = null;
    }
}

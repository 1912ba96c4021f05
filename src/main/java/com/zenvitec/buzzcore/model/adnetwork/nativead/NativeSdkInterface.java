package com.zenvitec.buzzcore.model.adnetwork.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.creative.Creative;

/**
 * One native ad of an ad network: loads it, exposes its assets and handles its views and clicks.
 * The text getters return "" until an ad is loaded.
 */
public interface NativeSdkInterface {
    /**
     * Same callbacks as a creative's load listener.
     */
    interface OnLoadedListener extends Creative.OnLoadedListener {
    }

    /**
     * Called when the network reports a click, so the host can send its own click trackers.
     */
    interface ClickTrackerDelegator {
        void invoke();
    }

    void load(OnLoadedListener listener);

    void click();

    boolean registerView(ViewGroup viewGroup);

    void unregisterView();

    void onFinish();

    void impression();

    String getTitle();

    String getCallToAction();

    String getDescription();

    String getIconUrl();

    String getCoverUrl();

    String getBackgroundColor();

    String getCallToActionTextColor();

    String getAdchoiceUrl();

    View getAdchoiceView();

    int getSponsoredIconResourceId();
}

package com.zenvitec.buzzcore.model.adnetwork.banner;

import android.content.Context;
import android.view.View;

/**
 * A banner ad network: makes the banner view and follows the host's lifecycle.
 */
public interface BannerSdkInterface {
    interface ErrorListener {
        void onError();
    }

    View makeView(Context context, String placementId);

    void onResume();

    void onPause();

    void onDestroy();

    void setErrorListener(ErrorListener listener);

    String getBackgroundColor();
}

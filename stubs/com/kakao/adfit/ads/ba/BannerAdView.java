// Stand-in for the Kakao AdFit SDK (not served by any registry): only the members this project calls.
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kakao.adfit.ads.AdListener;

/** A load shows a plain text banner built from the client id, on the main looper; a click on it is reported. */
public class BannerAdView extends FrameLayout {
    private AdListener adListener;
    private String clientId;
    private String adUnitSize;
    private int requestInterval;
    private boolean paused;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setRequestInterval(int seconds) {
        this.requestInterval = seconds;
    }

    public void setAdUnitSize(String size) {
        this.adUnitSize = size;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (clientId == null || clientId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailed(0);
                    }
                    return;
                }
                TextView banner = new TextView(getContext());
                banner.setGravity(Gravity.CENTER);
                banner.setText("AdFit ad for " + clientId + "\nSponsored by Kakao AdFit");
                banner.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                });
                removeAllViews();
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        removeAllViews();
        adListener = null;
    }
}

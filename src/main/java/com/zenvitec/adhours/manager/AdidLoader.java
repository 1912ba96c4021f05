/*
 * Supplies the device's advertising ID to a listener. It answers from the stored preference while
 * the value is recent; otherwise it fetches the ID on a new thread through AdvertisingIdClient and
 * stores both the ID and the limit-ad-tracking flag.
 */
package com.zenvitec.adhours.manager;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.TimeUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdidLoader {

    public interface AdidLoadListener {
        public void onLoaded(String advertisingId);
        public void onError();
    }

    BilliApp app;

    public AdidLoader(BilliApp app) {
        this.app = app;
    }

    /**
     * Starts at 0 on each instance, so until the first fetch the time check compares against
     * 21600.
     */
    int lastLoadTimestamp = 0;

    public void load(final AdidLoadListener listener) {
        int currentTimestamp = TimeUtil.getCurrentTimestamp();
        String advertisingId = this.app.getPreference().getAdvertisingID();
        // A cached answer needs a non-empty stored ID and a current time below the last load plus
        // 21600. For example, a load at 1000 serves the stored ID through 22599. On this path the
        // listener is called on the caller's thread.
        if (advertisingId.length() > 0 && currentTimestamp < lastLoadTimestamp + 6 * 60 * 60) {
            if (listener != null) {
                listener.onLoaded(advertisingId);
            }
            return;
        }

        // This is set before fetching, so a failed fetch still starts the window. With no stored
        // ID, though, the next call fetches again.
        lastLoadTimestamp = currentTimestamp;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(app);
                    String adId = adInfo.getId();
                    BilliLog.d("loadAdvertisingID", adId);
                    app.getPreference().setAdvertisingID(adId);

                    boolean isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                   app.getPreference().setIsLimitAdTrackingEnabled(isLimitAdTrackingEnabled);

                    if (listener != null) {
                        listener.onLoaded(adId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }
        }).start();
    }

}

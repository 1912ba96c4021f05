/*
 * Fetches one campaign on a background thread and passes it to a listener on the main thread, but
 * only if the campaign can be displayed now. A volatile loading flag makes overlapping load calls
 * return at once until the current attempt ends.
 */
package com.zenvitec.buzzscreen.sdk.arcade.model;

import android.os.Handler;
import android.os.Looper;

import com.zenvitec.buzzscreen.sdk.feed.domain.RequestCampaignsUseCase;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.log.BuzzLog;

import java.util.concurrent.ExecutionException;

public class ArcadeAdManager {
    private static final String TAG = ArcadeAdManager.class.getSimpleName();

    private final RequestCampaignsUseCase requestCampaignsUseCase;
    /**
     * Volatile because the worker thread writes it on failure while the main thread reads it.
     */
    private volatile boolean loading = false;

    public interface AdLoadListener {
        /**
         * 표시 가능한 캠페인 로딩이 완료되었을 때 호출 됩니다.
         */
        void onLoaded(Campaign campaign);
    }
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ArcadeAdManager(RequestCampaignsUseCase requestCampaignsUseCase) {
        this.requestCampaignsUseCase = requestCampaignsUseCase;
    }

    public void load(final AdLoadListener listener) {
        // A call made during a load is dropped, not queued, and its listener is never called.
        if (loading) return;

        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks this worker thread until the campaign request completes.
                    final Campaign campaign = requestCampaignsUseCase.requestAd().get();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null campaign or one not displayable now is dropped silently. The
                            // flag is still cleared so the next load can run.
                            if (campaign != null && campaign.canDisplayNow()) {
                                listener.onLoaded(campaign);
                            }
                            loading = false;
                        }
                    });
                } catch (InterruptedException | ExecutionException e) {
                    BuzzLog.e(TAG, e);
                    // On failure the flag is reset on the worker thread and the listener is not
                    // called.
                    loading = false;
                }
            }
        }).start();
    }
}

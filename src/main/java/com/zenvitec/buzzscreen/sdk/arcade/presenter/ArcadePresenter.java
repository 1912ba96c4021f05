/*
 * Ties the arcade view to its config and ad manager. loadArcade shows the config URL, loadAd
 * forwards a loaded campaign to the view, and back presses follow a press-twice-to-exit rule.
 */
package com.zenvitec.buzzscreen.sdk.arcade.presenter;

import com.zenvitec.buzzscreen.sdk.arcade.data.model.ArcadeConfig;
import com.zenvitec.buzzscreen.sdk.arcade.model.ArcadeAdManager;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

public class ArcadePresenter implements ArcadeContract.Presenter {
    private final ArcadeContract.View view;
    private final ArcadeAdManager adManager;
    private final ArcadeConfig config;
    /**
     * Starts at zero, so the first press always falls outside the 2000 ms window and shows the
     * toast.
     */
    private long lastBackPressTime;

    public ArcadePresenter(ArcadeContract.View view,
                           ArcadeAdManager adManager,
                           ArcadeConfig config) {
        this.view = view;
        this.adManager = adManager;
        this.config = config;
    }

    @Override
    public void loadArcade() {
        view.showArcade(config.getUrl());
    }

    @Override
    public void loadAd() {
        adManager.load(new ArcadeAdManager.AdLoadListener() {
            @Override
            public void onLoaded(Campaign campaign) {
                view.showAd(campaign);
            }
        });
    }

    @Override
    public void notifyBackPress() {
        // Example: a press at t=10000 shows the toast. A press at t=11500 comes 1500 ms later,
        // under 2000, so the toast is cancelled and the view finishes.
        if (isDuplicatedBackPressed(lastBackPressTime)) {
            view.cancelToast();
            view.finishView();
        } else {
            view.showToast();
        }
        // This is updated after every press, so each press opens a new two-second window.
        lastBackPressTime = System.currentTimeMillis();
    }

    public boolean isDuplicatedBackPressed(long lastBackPressTime) {
        return System.currentTimeMillis() - lastBackPressTime < 2000;
    }
}

/*
 * Drives a lock screen view by forwarding user actions (unlock, landing, impressions, campaign
 * removal, finishing) to a BuzzLockerManager. It reports earned points to an optional listener and
 * routes clock ticks and broadcast events back to the view or the manager. initReceiver and
 * releaseReceiver register and unregister all three receivers together. userState links screen
 * events to user activity. Turning the screen on marks the user inactive and starts the turn-off
 * timer, and the first activity reported afterwards stops it.
 */
package com.zenvitec.buzzscreen.sdk.presentation.v1;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.AdvertisingIdManager;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.BaseLockerActivity;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.LockerActionListener;
import com.zenvitec.buzzscreen.sdk.LockerClock;
import com.zenvitec.buzzscreen.sdk.PrivacyPolicyHelper;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.buzzscreen.sdk.model.receiver.ActivationReceiver;
import com.zenvitec.buzzscreen.sdk.model.receiver.CampaignReceiver;
import com.zenvitec.buzzscreen.sdk.model.receiver.LockScreenReceiver;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenUtils;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;
import com.zenvitec.locker.BuzzLockerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

public class BaseLockerPresenter implements BaseLockerContract.Presenter {
    private final BaseLockerContract.View view;
    private final LockerClock clock;
    private final LockScreenReceiver lockScreenReceiver;
    private final ActivationReceiver activationReceiver;
    private final CampaignReceiver campaignReceiver;
    private final BuzzScreen.OnPointListener pointListener;
    private final NetworkManager networkManager;
    private final ScreenTurnOffTimer screenTurnOffTimer;
    private final ScreenUtils screenUtils;
    private  BuzzLockerManager<Campaign> campaignManager;
    private AdvertisingIdManager advertisingIdManager;
    private boolean feedEnabled;
    private UserState userState;
    /**
     * Each screen-on marks the user inactive and restarts the turn-off timer. Screen-off only runs
     * the base behaviour.
     */
    private BuzzLocker.LifeCycleListener lifeCycleListener = new BuzzLocker.LifeCycleListener() {
        @Override
        public void onScreenOn() {
            super.onScreenOn();
            userState = UserState.InActive;
            startScreenTurnOffTimer();
        }

        @Override
        public void onScreenOff() {
            super.onScreenOff();
        }
    };

    public BaseLockerPresenter(BuzzLockerManager<Campaign> campaignManager,
                               BaseLockerContract.View view,
                               LockerClock clock,
                               ActivationReceiver activationReceiver,
                               boolean feedEnabled,
                               LockScreenReceiver lockScreenReceiver,
                               CampaignReceiver campaignReceiver,
                               AdvertisingIdManager advertisingIdManager,
                               BuzzScreen.OnPointListener pointListener,
                               NetworkManager networkManager,
                               ScreenTurnOffTimer screenTurnOffTimer,
                               ScreenUtils screenUtils) {
        this.campaignManager = campaignManager;
        this.view = view;
        this.clock = clock;
        this.activationReceiver = activationReceiver;
        this.feedEnabled = feedEnabled;
        this.lockScreenReceiver = lockScreenReceiver;
        this.campaignReceiver = campaignReceiver;
        this.advertisingIdManager = advertisingIdManager;
        this.pointListener = pointListener;
        this.networkManager = networkManager;
        this.screenTurnOffTimer = screenTurnOffTimer;
        this.screenUtils = screenUtils;

        // Registration happens at construction, so screen events can reach the presenter before
        // initReceiver is called.
        BuzzLocker.getInstance().addLifeCycleListener(lifeCycleListener);
    }

    @Override
    public void initClock() {
        // Each clock tick is pushed to the view. startClock and stopClock only resume and pause
        // the clock.
        clock.setOnTimeChangeListener(new LockerClock.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(Calendar calendar) {
                BaseLockerPresenter.this.view.updateTime(calendar);
            }
        });
    }

    @Override
    public void startClock() {
        clock.resume();
    }

    @Override
    public void stopClock() {
        clock.pause();
    }

    @Override
    public void initReceiver() {
        // Deactivation closes the lock screen, and activation needs no action here.
        activationReceiver.register(new BuzzScreen.OnActivationListener() {
            @Override
            public void onActivated() {
            }

            @Override
            public void onDeactivated() {
                BaseLockerPresenter.this.view.finishView();
            }
        });

        lockScreenReceiver.register(new LockScreenReceiver.OnLockScreenEventReceived() {
            @Override
            public void onUpdateLockScreen() {
                // An update request refreshes campaigns through the manager's screen-off update
                // path.
                BaseLockerPresenter.this.campaignManager.updateCampaignsOnScreenOff();
            }
        });

        campaignReceiver.register(new CampaignReceiver.OnCampaignEventListener() {
            @Override
            public void onUpdateCampaignPoint(int campaignId) {
                // Points are refreshed only when the broadcast concerns the campaign on screen. A
                // missing id arrives here as -1.
                if (campaignId == campaignManager.getCurrentCampaign().getId()) {
                    BaseLockerPresenter.this.campaignManager.updateCurrentCampaignPoints();
                }
            }

            @Override
            public void onCampaignPoolChanged(ArrayList<Integer> campaignIds) {
                // The changed id list is forwarded unchanged and may be null.
                BaseLockerPresenter.this.campaignManager.onCampaignPoolChanged(campaignIds);
            }
        });
    }

    @Override
    public void releaseReceiver() {
        // All three receivers are released together, matching initReceiver.
        activationReceiver.unregister();
        lockScreenReceiver.unregister();
        campaignReceiver.unregister();
    }

    @Override
    public void onConsentResult(PrivacyPolicyHelper.ObtainState consentResult) {
        switch (consentResult) {
            case DISSENT:
                // On dissent the SDK is deactivated, unless deactivation is prevented. In that
                // case campaigns are disabled and the manager adjusts them for dissent.
                if (BuzzScreen.getInstance().isPreventDeactivating()) {
                    enableCampaigns(false);
                    campaignManager.updateCampaignsOnDissent();
                } else {
                    BuzzScreen.getInstance().deactivate();
                }
                break;
            case CONSENT:
            case DISPENSABLE:
                enableCampaigns(true);
                BuzzScreen.getInstance().onObtainConsent();
                // If the feed setting changed since this presenter was built, the view is closed
                // and the lock screen shown again, so it is rebuilt with the current setting.
                if (BuzzScreen.getInstance().isFeedEnabled() != feedEnabled) {
                    view.finishView();
                    BuzzScreen.getInstance().showLockScreen();
                }
                break;
            case NETWORK_ERROR:
                view.showToast(R.string.bs_network_error_retry);
                break;
        }
    }

    @Override
    public void enableCampaigns(boolean enable) {
        campaignManager.enableCampaigns(enable);
    }

    @Override
    public void unlock(Set<LockerActionListener> lockerActionListeners) {
        // Advertising info is reloaded and init retried before this unlock, and likewise before
        // both listener-taking landing requests.
        loadAdvertisingInfo();
        retryInitIfNeeded();
        // Without a point listener the plain unlock is used. With one, its results are reported as
        // UNLOCK points.
        if (pointListener != null) {
            campaignManager.unlock(new BuzzLockerManager.OnPointListener() {
                @Override
                public void onReceived(int points) {
                    pointListener.onSuccess(BuzzScreen.PointType.UNLOCK, points);
                }

                @Override
                public void onError() {
                    pointListener.onFail(BuzzScreen.PointType.UNLOCK);
                }
            });
        } else {
            campaignManager.unlock();
        }


        // Action listeners are notified after the manager call on both branches.
        for (LockerActionListener lockerActionListener : lockerActionListeners) {
            lockerActionListener.onUnlock();
        }
    }

    @Override
    public void landing(boolean sendReport, BaseLockerActivity.LandingResponseListener landingResponseListener) {
        loadAdvertisingInfo();
        retryInitIfNeeded();
        // The listener sees onStart every time. When offline it then gets onFailure(999) and no
        // landing happens; otherwise it gets onSuccess after the landing call.
        if (landingResponseListener != null) {
            landingResponseListener.onStart();
        }

        if (!networkManager.isNetworkConnected()) {
            if (landingResponseListener != null) {
                landingResponseListener.onFailure(999);

            }
            return;
        }

        campaignManager.landing(false);

        if (landingResponseListener != null) {
            landingResponseListener.onSuccess();
        }
    }

    @Override
    public void landing(Set<LockerActionListener> lockerActionListeners) {
        loadAdvertisingInfo();
        retryInitIfNeeded();
        // Same point handling as unlock, but reported as LANDING points.
        if (pointListener != null) {
            campaignManager.landing(false, new BuzzLockerManager.OnPointListener() {
                @Override
                public void onReceived(int points) {
                    pointListener.onSuccess(BuzzScreen.PointType.LANDING, points);
                }

                @Override
                public void onError() {
                    pointListener.onFail(BuzzScreen.PointType.LANDING);
                }
            });
        } else {
            campaignManager.landing(false);
        }

        // Tracking and listener notification follow the landing call, and tracking reads whichever
        // campaign is current at that moment.
        trackLandingEvent();

        triggerLandingEvent(lockerActionListeners);
    }

    private void trackLandingEvent() {
        Campaign landingCampaign = campaignManager.getCurrentCampaign();
        // Every campaign that is not an ad is reported as content_web.
        String landingCampaignType = landingCampaign.isAd() ? "ad" : "content_web";

        Analytics.trackEvent("landing", landingCampaignType);
    }

    private void loadAdvertisingInfo() {
        // No callback is passed, so nothing here waits for the result.
        advertisingIdManager.loadInfo(null);
    }

    @Override
    public void retryInitIfNeeded() {
        // Init is called when the stored device id is 0 or an update requires it, and both
        // outcomes are ignored.
        if (BuzzScreen.getInstance().getUserProfile().getUserDeviceId() == 0 || BuzzScreen.getInstance().needInitForUpdate()) {
            BuzzScreen.getInstance().callInit(new BuzzScreenApi.ResponseListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    @Override
    public void triggerLandingEvent(Set<LockerActionListener> lockerActionListeners) {
        for (LockerActionListener lockerActionListener : lockerActionListeners) {
            lockerActionListener.onLanding();
        }
    }

    @Override
    public void requestContextMenu() {
        Campaign currentCampaign = campaignManager.getCurrentCampaign();
        view.showContextMenuDialog(currentCampaign);
    }

    @Override
    public void landing(String orientation, String locale) {
        // Goes straight to the BuzzLocker singleton, bypassing campaignManager and any point
        // reporting.
        BuzzLocker.getInstance().landing(orientation, locale);
    }

    @Override
    public void removeCurrentCampaign() {
        campaignManager.removeCurrentCampaign();
    }

    @Override
    public boolean removeCampaignsWithChannel(int channelId) {
        return campaignManager.removeCampaignsWithChannel(channelId);
    }

    @Override
    public void impressCurrentCampaign() {
        impress(campaignManager.getCurrentCampaign());
    }

    @Override
    public void impress(BuzzCampaign campaign) {
        // A null campaign is only logged and is still handed to the manager.
        if (campaign == null) {
            LogHelper.w("BaseLockerPresenter", "impress failure: campaign is null");
        }

        campaignManager.impression(campaign);
    }

    @Override
    public void onCurrentCampaignShow() {
        Campaign currentCampaign = campaignManager.getCurrentCampaign();
        campaignManager.showCampaign(currentCampaign);
    }

    @Override
    public void startScreenTurnOffTimer() {
        // With the screen off, the timer is not started and userState is left unchanged. The
        // screen-on callback starts it later.
        if (screenUtils.isScreenOn()) {
            userState = UserState.InActive;
            screenTurnOffTimer.start();
        }
    }

    @Override
    public void stopScreenTurnOffTimer() {
        screenTurnOffTimer.stop();
    }

    @Override
    public void setUserStateActive() {
        // Example: screen on sets InActive and starts the timer. The first call here stops the
        // timer, which restores brightness, and sets Active. Further calls do nothing until the
        // next screen-on.
        if (userState == UserState.InActive) {
            stopScreenTurnOffTimer();
            userState = UserState.Active;
        }
    }

    @Override
    public void finishLocker() {
        campaignManager.finishLocker();
    }

    @Override
    public void setPreventScreenTurnOffTimer(boolean prevent) {
        // The flag is read when dimming is scheduled and again when the dim task fires.
        screenTurnOffTimer.setPreventTurnOff(prevent);
    }

    /**
     * InActive means the turn-off timer was started and no user activity has been reported since.
     */
    public enum UserState {
        InActive,
        Active,
    }
}

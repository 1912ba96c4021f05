/*
 * Splits the lock screen into a view and a presenter. The view displays results and closes itself.
 * The presenter holds the actions a lock screen can trigger: unlocking and landing, receivers, the
 * clock, impressions and the screen turn-off timer.
 */
package com.zenvitec.buzzscreen.sdk.presentation.v1;

import com.zenvitec.buzzscreen.sdk.BaseLockerActivity;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.LockerActionListener;
import com.zenvitec.buzzscreen.sdk.PrivacyPolicyHelper;
import com.zenvitec.locker.BuzzCampaign;

import java.util.Calendar;
import java.util.Set;

public interface BaseLockerContract {
    interface View {
        void finishView();

        void closeContextMenuDialog();

        void showContextMenuDialog(Campaign campaign);

        void updateTime(Calendar calendar);

        void showToast(int messageId);
    }

    interface Presenter {
        void enableCampaigns(boolean enabled);

        void initClock();

        void unlock(Set<LockerActionListener> lockerActionListeners);

        /**
         * In BaseLockerPresenter this overload reports progress through the listener and fails
         * with 999 when offline. The String overload sends orientation and locale straight to
         * BuzzLocker.
         */
        void landing(boolean sendReport, BaseLockerActivity.LandingResponseListener landingResponseListener);

        void landing(String orientation, String locale);

        void triggerLandingEvent(Set<LockerActionListener> lockerActionListeners);

        void requestContextMenu();

        void removeCurrentCampaign();

        boolean removeCampaignsWithChannel(int channelId);

        void initReceiver();

        void releaseReceiver();

        void onConsentResult(PrivacyPolicyHelper.ObtainState obtainState);

        void impressCurrentCampaign();

        void onCurrentCampaignShow();

        void impress(BuzzCampaign currentCampaign);

        void startClock();

        void stopClock();

        void landing(Set<LockerActionListener> onLandingListeners);

        void retryInitIfNeeded();

        void startScreenTurnOffTimer();

        void stopScreenTurnOffTimer();

        /**
         * Called on user activity. In BaseLockerPresenter it stops the turn-off timer only on the
         * first call after the timer was started.
         */
        void setUserStateActive();

        void finishLocker();

        void setPreventScreenTurnOffTimer(boolean prevent);
    }
}

/*
 * Declares the two sides of the locker context menu. The View dismisses the menu and shows the
 * report, channel list and empty-campaign dialogs, plus toasts and a loading indicator. The
 * Presenter takes the menu's button clicks and the choices made in those dialogs.
 */
package com.zenvitec.buzzscreen.sdk.presentation.v1;

import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.ChannelDialogItem;
import com.zenvitec.locker.BuzzCampaign;

import java.util.List;

public interface LockerContextMenuContract {

    /**
     * Every call here is driven by the presenter. Each button handler except the channel-list one
     * dismisses the menu before showing anything else.
     */
    public interface View {
        void dismissDlg();
        void showReportDialog(BuzzCampaign campaign);
        void showChannelListDialog(List<ChannelDialogItem> items);
        void showEmptyCampaignReasonDialog();
        void showToast(int resId);
        void showLoading();
        void hideLoading();
    }

    public interface Presenter {
        void onEmptyCampaignReasonButtonClicked();
        void onRemoveCampaignButtonClicked(BuzzCampaign campaign);
        void onReportCampaignButtonClicked(BuzzCampaign campaign);
        void onAdchoicesButtonClicked(BuzzCampaign campaign);
        void onRemoveChannelButtonClicked(BuzzCampaign campaign);
        void onShowFilteredChannelButtonClicked(String channelId);

        void reportCampaign(BuzzCampaign campaign, CampaignReporter.ReportReason reason);
        /**
         * The checked array lines up with items by index. Entry i tells whether items.get(i) was
         * ticked.
         */
        void checkUnfollowingChannel(boolean[] checked, List<ChannelDialogItem> items);

    }
}

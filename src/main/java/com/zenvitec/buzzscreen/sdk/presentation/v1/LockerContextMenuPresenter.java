/*
 * Turns locker context menu actions into calls on the view, a campaign filter, a report manager,
 * the host interactor and a channel config manager. Removing or reporting a campaign adds it to
 * the filter and asks the interactor to drop the current campaign. Removing a channel drops that
 * channel's campaigns from the shown feed and records it as unfollowed. The config is sent to the
 * server only when that record really changed. Listing unfollowed channels fetches channel names
 * asynchronously and builds unchecked dialog items. checkUnfollowingChannel takes a checked array
 * aligned with such items and re-follows the ticked ones.
 */
package com.zenvitec.buzzscreen.sdk.presentation.v1;

import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.ChannelDialogItem;
import com.zenvitec.buzzscreen.sdk.LockerContextMenuDialog;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.model.CampaignReportManager;
import com.zenvitec.buzzscreen.sdk.model.ChannelConfigManager;
import com.zenvitec.buzzscreen.sdk.model.NetworkManager;
import com.zenvitec.domain.usecase.RequestGetChannelsUseCase;
import com.zenvitec.locker.BuzzCampaign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LockerContextMenuPresenter implements LockerContextMenuContract.Presenter {

    private final LockerContextMenuContract.View view;
    private final CampaignFilter campaignFilter;
    private final CampaignReportManager campaignReportManager;
    private final LockerContextMenuDialog.Interactor interactor;
    private final NetworkManager networkManager;
    private final ChannelConfigManager channelConfigManager;
    private final RequestGetChannelsUseCase getChannelsUseCase;

    public LockerContextMenuPresenter(LockerContextMenuContract.View view,
                                      CampaignFilter campaignFilter,
                                      CampaignReportManager campaignReportManager,
                                      LockerContextMenuDialog.Interactor interactor,
                                      NetworkManager networkManager,
                                      ChannelConfigManager channelConfigManager,
                                      RequestGetChannelsUseCase getChannelsUseCase) {
        this.view = view;
        this.campaignFilter = campaignFilter;
        this.campaignReportManager = campaignReportManager;
        this.interactor = interactor;
        this.networkManager = networkManager;
        this.channelConfigManager = channelConfigManager;
        this.getChannelsUseCase = getChannelsUseCase;
    }

    @Override
    public void onEmptyCampaignReasonButtonClicked() {
        view.dismissDlg();
        view.showEmptyCampaignReasonDialog();
    }

    @Override
    public void onRemoveCampaignButtonClicked(BuzzCampaign campaign) {
        view.dismissDlg();
        filterOutCampaign(campaign);
    }

    @Override
    public void onReportCampaignButtonClicked(BuzzCampaign campaign) {
        view.dismissDlg();
        view.showReportDialog(campaign);
    }

    @Override
    public void onAdchoicesButtonClicked(BuzzCampaign campaign) {
        view.dismissDlg();
        interactor.landing(campaign.getCreative().getAdchoiceUrl(), campaign.getPreferredBrowser());
    }

    @Override
    public void onRemoveChannelButtonClicked(BuzzCampaign campaign) {
        view.dismissDlg();
        removeChannel(campaign);
    }

    /**
     * The value is handed to the use case as its ad id. The loading indicator shown here is hidden
     * again in the response listener's onFinish.
     */
    @Override
    public void onShowFilteredChannelButtonClicked(String adid) {
        view.showLoading();
        requestChannels(adid);
    }

    /**
     * filterOutCampaign already calls showToast with the applied message. The report-accepted
     * toast is the second toast call in this sequence.
     */
    @Override
    public void reportCampaign(BuzzCampaign campaign, CampaignReporter.ReportReason reason) {
        campaignReportManager.report(reason, campaign);
        filterOutCampaign(campaign);
        view.showToast(R.string.bs_dialog_message_report_accepted);
    }

    /**
     * Channel ids are held as strings and parsed to int, so a non-numeric id throws
     * NumberFormatException. Example: checkItems {false, true} with ids "12" and "34" calls
     * removeUnfollowing(34) and sendToServer once. If nothing is ticked, no server call happens,
     * but the applied toast is still shown.
     */
    @Override
    public void checkUnfollowingChannel(boolean[] checkItems, List<ChannelDialogItem> items) {
        boolean isChanged = false;
        for (int i = 0; i < checkItems.length; i++) {
            if (checkItems[i]) {
                isChanged = true;
                Integer channelId = Integer.parseInt(items.get(i).getChannelId());
                channelConfigManager.removeUnfollowing(channelId);
            }
        }
        if (isChanged) {
            channelConfigManager.sendToServer();
        }

        view.showToast(R.string.bs_dialog_message_applied);
    }

    /**
     * The filter entry keeps the campaign out later, and removeCurrentCampaign takes it off the
     * screen that is showing now.
     */
    private void filterOutCampaign(BuzzCampaign campaign) {
        LogHelper.d("LockerContextMenuPresenter", "filterOutCurrentCampaign : " + campaign.getName());

        campaignFilter.addCampaignToFilter(campaign);
        interactor.removeCurrentCampaign();
        view.showToast(R.string.bs_dialog_message_applied);
    }

    private void removeChannel(BuzzCampaign campaign) {
        // The network is checked first, so when offline nothing is changed locally, not even the
        // feed.
        if (!networkManager.isNetworkConnected()) {
            view.showToast(R.string.bs_network_error_retry);
            return;
        }
        // Ads return here silently, without a toast and without touching channel state.
        if (campaign.isAd()) {
            return;
        }
        boolean isChanged = false;
        int channelId = campaign.getChannelId();

        // 현재 보여지고 있는 피드에서 즉시 해당 채널 제거
        boolean removeResult = interactor.removeCampaignsWithChannel(channelId);
        // The channel is recorded as unfollowed only if the interactor reports that it removed
        // something. A server sync follows only if addUnfollowing reports a change.
        if (removeResult) {
            isChanged = channelConfigManager.addUnfollowing(channelId);
        }

        if (isChanged) {
            channelConfigManager.sendToServer();
        }
        view.showToast(R.string.bs_dialog_message_applied);
    }

    private void requestChannels(String adId) {
        // onFinish hides the loader and dismisses the menu dialog. onSuccess and onFail handle the
        // payload or report the error.
        getChannelsUseCase.execute(adId, new RequestGetChannelsUseCase.ResponseListener() {
            @Override
            public void onFinish() {
                view.hideLoading();
                view.dismissDlg();
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    LogHelper.d("LockerContextMenuPresenter", "requestGetChannels response : " + result.toString());
                    JSONObject channelsObject = result.getJSONObject("channels");
                    ArrayList<String> unfollowingList = channelConfigManager.getUnfollowingList();
                    List<ChannelDialogItem> channelDialogItems = new ArrayList<>();

                    // Builds one unchecked item per stored unfollowed id, in stored order.
                    // Example: stored ids "5" and "9" need both "channels.5.name" and
                    // "channels.9.name" in the response. If either is missing, a JSONException is
                    // thrown and no dialog appears.
                    for (int i = 0; i < unfollowingList.size(); i++) {
                        String channelId = unfollowingList.get(i);
                        String channelName = channelsObject.getJSONObject(channelId).getString("name");
                        ChannelDialogItem item = new ChannelDialogItem(channelId, channelName, false);
                        channelDialogItems.add(item);
                    }

                    view.showChannelListDialog(channelDialogItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is treated like a failed request, so the user gets the
                    // same retry toast.
                    onFail();
                }
            }

            @Override
            public void onFail() {
                view.showToast(R.string.bs_network_error_retry);
            }
        });
    }
}

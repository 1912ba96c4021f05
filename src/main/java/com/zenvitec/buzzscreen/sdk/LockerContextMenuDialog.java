/*
 * Shows a dialog for the locker's context menu: a white RelativeLayout holding a vertical list of
 * menu buttons and a hidden progress bar centred above them. It is the view side of
 * LockerContextMenuContract. updateCampaign decides which buttons a campaign gets, and each button
 * forwards its click to the presenter. The presenter answers through showLoading, hideLoading,
 * showToast, the show*Dialog methods and dismissDlg. Buttons are queued in menuButtons and only
 * attached to menuContainer by addMenuButtonsToLayout, so updateCampaign may run before onCreate
 * and the queue is attached once the layout exists. setPresenter must be called before any click,
 * since every listener dereferences presenter.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvitec.buzzscreen.sdk.presentation.v1.LockerContextMenuContract;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.Utils;

import java.util.ArrayList;
import java.util.List;

public class LockerContextMenuDialog extends Dialog implements LockerContextMenuContract.View {
    private static final String TAG = "LockerContextMenuDialog";

    /**
     * Receives every button click and dialog result; it is null until setPresenter is called.
     */
    private LockerContextMenuContract.Presenter presenter;

    private LinearLayout menuContainer;

    private ProgressBar progressBar;

    /**
     * Buttons for the current campaign in display order; the add* helpers fill it and
     * clearMenuButtons empties it.
     */
    private ArrayList<Button> menuButtons = new ArrayList<>();

    /**
     * Kept so a second request while it is visible is ignored, and so closeAllInnerDialog can
     * dismiss it.
     */
    private AlertDialog emptyCampaignReasonDialog;

    private Dialog reportDialog;

    /**
     * Kept only for the already-showing check in showChannelListDialog.
     */
    private AlertDialog channelListDialog;

    LockerContextMenuDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));

        menuContainer = new LinearLayout(getContext());
        // 12dp of padding above and below the button list and none at the sides.
        menuContainer.setPadding(Utils.dpToPx(getContext(), 0f), Utils.dpToPx(getContext(), 12f),
                Utils.dpToPx(getContext(), 0f), Utils.dpToPx(getContext(), 12f));
        menuContainer.setOrientation(LinearLayout.VERTICAL);

        // Attaches any buttons queued by an earlier updateCampaign call, which ran while the
        // container did not exist yet.
        addMenuButtonsToLayout();
        layout.addView(menuContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Added after the menu so the RelativeLayout draws it on top of the buttons; it starts
        // hidden until showLoading.
        progressBar = new ProgressBar(getContext());
        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar, progressBarLayoutParams);

        setContentView(layout);
    }

    public void setPresenter(LockerContextMenuContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Each dismiss helper does nothing when its dialog is null or not showing, so this can be
     * called at any time.
     */
    public void closeAllInnerDialog() {
        dismissEmptyCampaignReasonDialog();
        dismissReportDialog();
    }

    private void addEmptyCampaignReasonButton() {
        addMenuButton(R.drawable.bs_locker_icon_info, getContext().getString(R.string.bs_menu_dialog_empty_campaign_reason), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onEmptyCampaignReasonButtonClicked();
            }
        });
    }

    private void addRemoveCampaignButton(final BuzzCampaign campaign) {
        // Only filterable creatives get a remove button, and its label depends on isAd: the ad
        // text or the content text.
        if (campaign.getCreative().isFilterable()) {
            addMenuButton(R.drawable.bs_locker_icon_do_not_disturb, getContext().getString(campaign.isAd() ? R.string.bs_menu_dialog_remove_ad : R.string.bs_menu_dialog_remove_content), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onRemoveCampaignButtonClicked(campaign);
                }
            });
        }
    }

    private void addReportCampaignButton(final BuzzCampaign campaign) {
        addMenuButton(R.drawable.bs_locker_icon_warning, getContext().getString(R.string.bs_menu_dialog_report_campaign), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onReportCampaignButtonClicked(campaign);
            }
        });
    }

    private void addAdchoicesButton(final BuzzCampaign campaign) {
        // Added only when the creative has a non-empty adchoice URL.
        if (Utils.isNotEmpty(campaign.getCreative().getAdchoiceUrl())) {
            addMenuButton(R.drawable.bs_locker_icon_info, getContext().getString(R.string.bs_menu_dialog_adchoices), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onAdchoicesButtonClicked(campaign);
                }
            });
        }
    }

    private void addRemoveChannelButton(final BuzzCampaign campaign) {
        // Skipped when the campaign has no channel name; otherwise that name is formatted into the
        // localized label.
        if (Utils.isNotEmpty(campaign.getChannelName())) {
            addMenuButton(R.drawable.bs_locker_icon_do_not_disturb, String.format(getContext().getString(R.string.bs_menu_dialog_remove_channel), campaign.getChannelName()), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onRemoveChannelButtonClicked(campaign);
                }
            });
        }
    }

    private void addShowFilteredChannelButton() {
        // Read once while the menu is built, and the click passes this snapshot to the presenter
        // rather than a fresh value; no button is added when the string is empty.
        final String unfollowingChannels = ChannelConfig.getUnfollowingString();
        if (TextUtils.isEmpty(unfollowingChannels)) {
            return;
        }
        addMenuButton(R.drawable.bs_locker_icon_more_vertical, getContext().getString(R.string.bs_menu_dialog_show_filtered_channels), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onShowFilteredChannelButtonClicked(unfollowingChannels);
            }
        });
    }

    /**
     * Builds a left-aligned button with its icon on the left and appends it to menuButtons only.
     * It reaches the screen when addMenuButtonsToLayout runs, at the end of updateCampaign or in
     * onCreate. updateCampaign clears the list first, so buttons added before it are dropped.
     */
    public void addMenuButton(@DrawableRes int iconId, String title, View.OnClickListener onClickListener) {
        Button menuButton = new Button(getContext());
        menuButton.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        menuButton.setCompoundDrawablePadding(Utils.dpToPx(getContext(), 12f));
        menuButton.setText(title);
        menuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        menuButton.setTextColor(getContext().getResources().getColor(android.R.color.black));
        menuButton.setOnClickListener(onClickListener);
        menuButton.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
        menuButton.setPadding(Utils.dpToPx(getContext(), 12f), Utils.dpToPx(getContext(), 8f),
                Utils.dpToPx(getContext(), 12f), Utils.dpToPx(getContext(), 8f));
        menuButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        menuButtons.add(menuButton);
    }

    private void addMenuButtonsToLayout() {
        // Before onCreate menuContainer is null and this does nothing, so the buttons stay queued.
        // One LayoutParams instance (full width, wrap height) is shared by every button.
        if (menuContainer != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (menuButtons.size() > 0) {
                for (Button menuButton : menuButtons) {
                    menuContainer.addView(menuButton, params);
                }
            }
        }
    }

    /**
     * Clears the views and the list together so the next addMenuButtonsToLayout attaches neither
     * stale nor duplicate buttons.
     */
    private void clearMenuButtons() {
        if (menuContainer != null) {
            menuContainer.removeAllViews();
        }
        menuButtons.clear();
    }

    @Override
    public void showLoading() {
        // The null check makes calls before onCreate, when the bar does not exist yet, do nothing.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading(){
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the menu for one campaign. Id 0 means there is no campaign, and the menu gets the
     * reason button plus filtered channels. Ads get remove, report and adchoices. Other content
     * gets remove, report, remove channel and filtered channels. Each button still depends on its
     * helper's own condition. Example: an ad whose creative is not filterable and whose adchoice
     * URL is empty ends up with only the report button.
     */
    public void updateCampaign(final Campaign campaign) {
        Log.d(TAG, "updateCampaign() called with: campaign = [" + campaign + "]");
        clearMenuButtons();
        if (campaign.getId() == 0) {
            addEmptyCampaignReasonButton();
            addShowFilteredChannelButton();
        } else {
            if (campaign.isAd()) {
                addRemoveCampaignButton(campaign);
                addReportCampaignButton(campaign);
                addAdchoicesButton(campaign);
            } else {
                addRemoveCampaignButton(campaign);
                addReportCampaignButton(campaign);
                addRemoveChannelButton(campaign);
                addShowFilteredChannelButton();
            }
        }
        addMenuButtonsToLayout();
    }

    @Override
    public void dismissDlg() {
        // Guarded so that calling it while the dialog is hidden does nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void showEmptyCampaignReasonDialog() {
        // Returning early stops repeated requests from stacking a second copy; once dismissed, the
        // alert is replaced by a new one on the next call.
        if (emptyCampaignReasonDialog != null && emptyCampaignReasonDialog.isShowing()) {
            return;
        }
        // The OK button has a null listener, so it only closes the alert.
        emptyCampaignReasonDialog = new AlertDialog.Builder(getContext(), R.style.LockerContextMenuDialog)
                .setMessage(getContext().getString(R.string.bs_dialog_message_empty_campaign_reason))
                .setPositiveButton(getContext().getString(R.string.bs_ok_button), null)
                .show();
    }

    @Override
    public void showToast(int messageId) {
        // Uses the application context rather than this dialog's context, so the toast is not tied
        // to the dialog's window.
        Toast.makeText(getContext().getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showReportDialog(final BuzzCampaign campaign) {
        if (reportDialog != null && reportDialog.isShowing()) {
            return;
        }

        // which is used as an index into this list, so the dialog built from it must show the
        // reasons in the same order.
        final List<CampaignReporter.ReportReason> reportReasons = CampaignReporter.ReportReason.getList();
        reportDialog = new ReportDialogFactory().makeReportDialogForLocker(getContext(), reportReasons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                CampaignReporter.ReportReason reportReason = reportReasons.get(which);
                presenter.reportCampaign(campaign, reportReason);
            }
        });
        reportDialog.show();
    }

    @Override
    public void showChannelListDialog(final List<ChannelDialogItem> channels) {
        if (channelListDialog != null && channelListDialog.isShowing()) {
            return;
        }
        // checked is final and handed to setMultiChoiceItems, which updates it in place as the
        // user toggles items, so the toggle listener can stay empty. OK then passes that same
        // array, aligned by index with channels, to the presenter. Cancel just closes the dialog
        // without calling the presenter.
        final boolean[] checked = new boolean[channels.size()];
        String[] channelNames = new String[channels.size()];
        for (int i = 0; i < channels.size(); i++) {
            checked[i] = channels.get(i).isChecked();
            channelNames[i] = channels.get(i).getChannelName();
        }

        channelListDialog = new AlertDialog.Builder(getContext(), R.style.LockerContextMenuDialog)
                .setTitle(R.string.bs_filtered_channels_dialog_title)
                .setMultiChoiceItems(channelNames, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                    }
                })
                .setPositiveButton(getContext().getString(R.string.bs_ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.checkUnfollowingChannel(checked, channels);
                    }
                })
                .setNegativeButton(getContext().getString(R.string.bs_cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void dismissEmptyCampaignReasonDialog() {
        if (emptyCampaignReasonDialog != null
                && emptyCampaignReasonDialog.isShowing()) {
            emptyCampaignReasonDialog.dismiss();
        }
    }

    private void dismissReportDialog() {
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
    }

    /**
     * Locker-side actions: remove the current campaign, remove campaigns of a channel by id with a
     * boolean result, and open a landing page from a title and link.
     */
    public interface Interactor {
        void removeCurrentCampaign();

        boolean removeCampaignsWithChannel(int channelId);

        void landing(String title, String link);
    }
}

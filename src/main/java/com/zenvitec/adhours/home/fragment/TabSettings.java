/*
 * Runs the settings tab: it mirrors stored preferences and lock screen state into check boxes,
 * writes user changes back, and opens help, legal, account and event screens. While the tab is
 * resumed, handlers collect side-effect flags in requestOptions; onResume clears them and onPause
 * passes them to the main activity as its result. onViewCreated fills the switches, version text
 * and guide row, then follows any pending redirect into a sub screen. onSelected refreshes the
 * switches and the events badge. The password, account deletion and lock actions check for a test
 * user first and show a sign-up dialog instead.
 */
package com.zenvitec.adhours.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.BilliEmailChooserHelper;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.ChangePasswordActivity;
import com.zenvitec.adhours.home.activity.CheatActivity;
import com.zenvitec.adhours.home.activity.DeleteAccountActivity;
import com.zenvitec.adhours.home.activity.EventActivity;
import com.zenvitec.adhours.home.benefit.FeedNotificationController;
import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.DialogUtil;
import com.zenvitec.adhours.util.TimeUtil;
import com.zenvitec.adhours.util.VersionUtil;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;

public class TabSettings extends BaseTab {

    /**
     * Set by the binder class; cbReverse is the box bound to the shortcuts setting.
     */
    @Bind(R.id.general_setting_enable_lock) CheckBox cbLock;
    @Bind(R.id.general_setting_enable_notification) CheckBox cbNotification;
    @Bind(R.id.general_setting_enable_push_alert) CheckBox cbPushAlert;
    @Bind(R.id.general_setting_enable_shortcuts) CheckBox cbReverse;
    @Bind(R.id.general_setting_enable_arcade_shortcut) CheckBox cbArcadeShortcut;
    @Bind(R.id.general_setting_enable_cardview) CheckBox cbCardView;
    @Bind(R.id.general_settings_enable_arcade_shortcut_layout) LinearLayout layoutArcadeShortcut;

    /**
     * Counts taps on the memu_tl view. Only openSettingSupport reads it, and it resets it after
     * more than ten taps.
     */
    int logoutTapCount = 0;
    boolean viewCreated = false;
    /**
     * Flags set by the handlers below (CLOSE, UPDATE_WIDGET, UPDATE_HORIZONTAL_DATASET) between
     * onResume and onPause, then reported as the activity result.
     */
    LockActivity.RequestOptions requestOptions = LockActivity.RequestOptions.DEFAULT;

    /**
     * Runs after the tap has toggled the box, so isChecked is the state the user asked for.
     * Turning the lock on clears CLOSE and activates it at once. Turning it off waits for the
     * dialog, and cancelling the dialog leaves the lock on.
     */
    @OnClick(R.id.general_setting_enable_lock)
    public void clickEnableLock() {
        if (getApp().getPreference().isTestUser()) {
            // Test users cannot change the lock, so the box is forced back to checked whichever
            // way it was tapped.
            getMainActivity().showSignUpDialogFromTest(R.string.error_test, "LockScreenControl");
            cbLock.setChecked(true);
        } else {
            if (cbLock.isChecked()) {
                requestOptions.unset(LockActivity.RequestOptions.CLOSE);
                getApp().activateLock();
            } else {
                // Re-checked until an option is confirmed, so the box never shows off while the
                // lock is still active.
                cbLock.setChecked(true);
                showDisableLockOption(getApp(), getMainActivity(), new DisableLockListener() {
                    @Override
                    public void onSelected(int hours, String selectedString) {
                        getApp().getTracker().trackingHideLockscreen(hours);
                        // Zero is the option handled by deactivateLockUntilReboot. Any other
                        // choice snoozes for hours*60*60, for example 4 hours becomes 14400.
                        if (hours == 0) {
                            getApp().deactivateLockUntilReboot();
                        } else {
                            BuzzScreen.getInstance().snooze(hours * 60 * 60);
                        }
                        // CLOSE is set only after confirmation, so onPause reports it only when
                        // the lock was really turned off.
                        requestOptions.set(LockActivity.RequestOptions.CLOSE);
                        cbLock.setChecked(false);

                    }
                });
            }
        }
    }

    @OnCheckedChanged(R.id.general_setting_enable_notification)
    public void enableNotification(boolean enable) {
        getApp().getPreference().enableNotification(enable);
    }

    /**
     * Builds a new controller each time; refreshSwitches reads the registration through a fresh
     * controller in the same way.
     */
    @OnCheckedChanged(R.id.general_setting_enable_push_alert)
    public void enableFeedNotification(boolean enable) {
        new FeedNotificationController(getContext()).setRegister(enable);
    }

    /**
     * UPDATE_WIDGET is set on any change of this box or the arcade box, including one made by
     * refreshSwitches when the stored value differs.
     */
    @OnCheckedChanged(R.id.general_setting_enable_shortcuts)
    public void enableShortcuts(boolean enable) {
        getApp().getPreference().enableShortcuts(enable);
        requestOptions.set(LockActivity.RequestOptions.UPDATE_WIDGET);
    }

    @OnCheckedChanged(R.id.general_setting_enable_arcade_shortcut)
    public void enableArcadeShortcut(boolean enable) {
        getApp().getPreference().enableArcadeShortcut(enable);
        requestOptions.set(LockActivity.RequestOptions.UPDATE_WIDGET);
    }

    /**
     * Runs only on user taps, after enableCardView. Refreshing the box from code therefore never
     * marks the horizontal dataset for update.
     */
    @OnClick(R.id.general_setting_enable_cardview)
    public void clickEnableCardView() {
        requestOptions.set(LockActivity.RequestOptions.UPDATE_HORIZONTAL_DATASET);
    }

    @OnCheckedChanged(R.id.general_setting_enable_cardview)
    public void enableCardView(boolean enable) {
        BuzzScreen.getInstance().setCardViewEnable(enable);
    }

    /**
     * refreshSwitches relies on getView(), which already returns view at this point. The redirect
     * runs after every row is set up, because it may start another screen at once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        refreshSwitches();
        showVersionText();

        // The guide row is clickable only when a non-empty URL is configured, and hidden
        // otherwise. The URL is read again on each click rather than captured here.
        if (getApp().getConfig().getSettingsGuideUrl() != null && getApp().getConfig().getSettingsGuideUrl().length() > 0) {
            (view.findViewById(R.id.general_setting_guide)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getApp().getConfig().getSettingsGuideUrl()));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
        } else {
            view.findViewById(R.id.general_setting_guide).setVisibility(View.GONE);
        }

        DialogUtil.showAlertDialogWithClick(getBaseActivity(), getView().findViewById(R.id.help_icon_settings),
                R.string.help_icon_settings, false, getApp(), "Settings");

        openRedirectSubTab();
        viewCreated = true;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Clearing on every resume limits the reported flags to what changed during this visit to
        // the tab.
        requestOptions.clear();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Sets the result on every pause, even when no flag was set.
        getMainActivity().setResult(requestOptions.getValue());
        super.onPause();
    }

    @OnClick(R.id.general_setting_support)
    public void openSettingSupport() {
        // Opens only after more than ten taps on memu_tl. Ten taps do nothing, while an eleventh
        // followed by this tap opens the screen and resets the count. Nothing else resets it.
        if (logoutTapCount > 10) {
            logoutTapCount = 0;
            getMainActivity().startBilliActivityWithAnimation(CheatActivity.class);
        }
    }

    @OnClick(R.id.memu_tl)
    public void increateLogoutCounter() {
        logoutTapCount++;
    }

    @OnClick(R.id.general_setting_notice)
    public void openNotice() {
        getMainActivity().startBilliWebActivityWithAnimation(R.string.menu_notice,
                BilliClient.getAbsoluteUrl("/support/mobile/notice/"));
    }

    @OnClick(R.id.general_setting_faq)
    public void openFaq() {
        getMainActivity().startBilliWebActivityWithAnimation(R.string.menu_faq,
                BilliClient.getAbsoluteUrl("/support/mobile/qna/?v=2"));
    }

    /**
     * Hides the badge and stores the current time as the last event view before leaving for the
     * events screen.
     */
    @OnClick(R.id.general_setting_events)
    public void openEvent() {
        hideBadge();
        getApp().getPreference().setEventLastViewTime(TimeUtil.getCurrentTimestamp());
        getMainActivity().startBilliActivityWithAnimation(EventActivity.class);
    }

    @OnClick(R.id.general_setting_password)
    public void openChangePassword() {
        if (getApp().getPreference().isTestUser()) {
            getMainActivity().showSignUpDialogFromTest(R.string.error_test, "ChangePassword");
        } else {
            getMainActivity().startBilliActivityWithAnimation(ChangePasswordActivity.class);
        }
    }

    @OnClick(R.id.general_setting_contact)
    public void openContact() {
        getMainActivity().startBilliWebActivityWithAnimation(R.string.menu_contact,
                BilliClient.getAbsoluteUrl("/customer/"));
    }

    @OnClick(R.id.general_setting_proposal)
    public void openProposal() {
        BilliEmailChooserHelper.openEmailChooser(getActivity(),
                getString(R.string.proposal_email),
                getString(R.string.proposal_email_chooser_title),
                getString(R.string.menu_proposal), null);
    }

    @OnClick(R.id.general_setting_terms)
    public void openTerms() {
        getMainActivity().startBilliWebActivityWithAnimation(R.string.termsactivity_title,
                BilliClient.getAbsoluteUrl("/support/mobile/terms/"));
    }

    @OnClick(R.id.general_setting_privacy)
    public void openPrivacy() {
        getMainActivity().startBilliWebActivityWithAnimation(R.string.privacyactivity_title,
                BilliClient.getAbsoluteUrl("/support/mobile/privacy/"));
    }

    @OnClick(R.id.general_setting_oss_license)
    public void openOssLicense() {
        getMainActivity().startBilliWebActivityWithAnimation(R.string.oss_license,
                "file:///android_asset/3rd_party_licenses.html");
    }

    @OnClick(R.id.general_setting_delete_account)
    public void openDeleteAccount() {
        if (getApp().getPreference().isTestUser()) {
            getMainActivity().showSignUpDialogFromTest(R.string.error_test, "DeleteAccount");
        } else {
            getMainActivity().startBilliActivityWithAnimation(DeleteAccountActivity.class);
        }
    }

    /**
     * Acts only when the redirect tab is the literal "settings", the same string getTabName
     * returns. Each known sub tab name calls one open method, so test-user checks still apply; a
     * null, empty or unknown name does nothing.
     */
    private void openRedirectSubTab() {
        String tab = getApp().getGlobalVariables().getRedirectTab();
        if (tab != null && tab.equals("settings")) {
            String subtab = getApp().getGlobalVariables().getRedirectSubTab();
            if (subtab != null && !subtab.equals("")) {
                BilliLog.d("subtab", subtab);
                switch (subtab) {
                    case "notice":
                        openNotice();
                        break;
                    case "faq":
                        openFaq();
                        break;
                    case "event":
                        openEvent();
                        break;
                    case "password":
                        openChangePassword();
                        break;
                    case "delete_account":
                        openDeleteAccount();
                        break;
                    case "cs":
                        openContact();
                        break;
                    case "terms":
                        openTerms();
                        break;
                    case "privacy_policy":
                        openPrivacy();
                        break;
                    case "oss_license":
                        openOssLicense();
                        break;
                }
            }
        }
    }

    /**
     * The badge count comes from the main activity's current tab position, and it is shown on the
     * events row only when that tab has a badge.
     */
    @Override
    protected void onSelected(int index) {
        refreshSwitches();

        int tabPosition = getMainActivity().getCurrentTabPosition();
        if (getMainActivity().hasBadge(tabPosition)) {
            showBadge(R.id.general_setting_events, getMainActivity().getBadgeCount(tabPosition));
        }
    }

    /**
     * Copies stored state into each box. setChecked fires the bound checked-change listeners
     * whenever it changes a value, so this can write preferences, re-register the feed controller
     * and set UPDATE_WIDGET. cbLock has only a click listener, so setting it has no side effect.
     */
    private void refreshSwitches() {
        // Checked only when the lock is activated and not snoozed, so a snoozed lock shows as off.
        cbLock.setChecked(BuzzScreen.getInstance().isActivated() && !BuzzScreen.getInstance().isSnoozed());

        boolean enableNotification = getApp().getPreference().isEnableNotification();
        cbNotification.setChecked(enableNotification);

        FeedNotificationController controller = new FeedNotificationController(getContext());
        if (controller.isRegistered()) {
            cbPushAlert.setChecked(true);
        } else {
            cbPushAlert.setChecked(false);
        }

        boolean enableReverse = getApp().getPreference().isEnableShortcuts();
        cbReverse.setChecked(enableReverse);

        // When the config turns the arcade shortcut off, the row is hidden and the box keeps
        // whatever state it had.
        if (!getApp().getConfig().isArcadeShortcutEnabled()) {
            layoutArcadeShortcut.setVisibility(View.GONE);
        } else {
            boolean enableArcadeShortcut = getApp().getPreference().isEnableArcadeShortcut();
            cbArcadeShortcut.setChecked(enableArcadeShortcut);
            layoutArcadeShortcut.setVisibility(View.VISIBLE);
        }

        boolean isCardViewEnabled = BuzzScreen.getInstance().isCardViewEnabled();
        cbCardView.setChecked(isCardViewEnabled);

        // The location box is not a bound field, so it is looked up on every refresh. Its listener
        // is attached after setChecked, so loading the stored value never triggers it, and each
        // refresh replaces the previous listener.
        CheckBox location_switch = getView().findViewById(R.id.general_setting_enable_location);
        boolean isEnabledLocation = getApp().getPreference().isEnableLocation();
        location_switch.setChecked(isEnabledLocation);

        location_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getApp().getPreference().enableLocation(true);
                } else {
                    getApp().getPreference().enableLocation(false);
                    // Only turning location off shows the explanatory message; turning it on just
                    // saves.
                    DialogUtil.showAlertDialog(getMainActivity(), getString(R.string.settingactivity_enable_location_msg));
                }
            }
        });

        // Hidden for social login users and never made visible again here.
        if (getApp().getUser_2().isSocialLoginUser()) {
            getView().findViewById(R.id.general_setting_password).setVisibility(View.GONE);
        }
    }

    private void showVersionText() {
        final String versionName = VersionUtil.getVersionName(getMainActivity());
        String version = "Versions " + versionName;
        // The null check skips the text when the fragment has no view.
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.version_version)).setText(String.format("Copyright \u24d2 examplesoft - %s", version));
        }
    }

    public interface DisableLockListener {
        void onSelected(int hours, String selectedString);
    }

    /**
     * hours is matched by index to R.array.disable_lock_options, so that array must list its
     * options in this order with at most five entries; position 1, for example, yields 4 hours and
     * items[1]. The spinner starts on the entry equal to the hide_lock_4h string. Only the OK
     * button reports a choice; cancelling calls nothing, which leaves the lock box checked.
     */
    public void showDisableLockOption(final BilliApp _app, final Activity activity, final DisableLockListener disableLockListener) {
        final String[] items = _app.getResources().getStringArray(R.array.disable_lock_options);
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_hide_lockscreen, null);
        final Spinner spinner = layout.findViewById(R.id.spinner_hide_options);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(_app, R.layout.custom_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getPosition(_app.getResources().getString(R.string.hide_lock_4h)));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).title(_app.getString(R.string.settingactivity_disable_lockscreen_title)).customView(layout, false)
                .positiveText(_app.getString(R.string.ok))
                .negativeText(_app.getString(R.string.cancel));
        final int[] hours = {2, 4, 8, 24, 0};
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                int position = spinner.getSelectedItemPosition();
                disableLockListener.onSelected(hours[position], items[position]);
            }
        }).show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tab_settings;
    }

    /**
     * Same string that openRedirectSubTab compares against.
     */
    @Override
    protected String getTabName() {
        return "settings";
    }
}

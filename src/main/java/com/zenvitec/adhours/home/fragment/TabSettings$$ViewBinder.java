/*
 * Connects the settings tab's views to its fields and handlers. bind looks up each listed view by
 * resource id in source through the finder and stores the seven that have fields on target. It
 * then attaches click or checked-change listeners that forward to target's methods. unbind clears
 * those seven fields, so the fragment must not use them again until bind runs. The quoted strings
 * only describe each binding, for the finder's error when a view is missing or has the wrong type.
 */
package com.zenvitec.adhours.home.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;

/**
 * Generic over T so one binder serves TabSettings and any subclass. It reaches the fields and
 * methods directly, so they must stay visible from this package.
 */
public class TabSettings$$ViewBinder<T extends TabSettings> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required, so a layout missing any of these ids fails here instead of leaving
     * a null field or an unwired row.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The lock box gets a click listener, not a checked-change one. clickEnableLock therefore
        // runs only on user taps, after the box has already toggled, and the method's own
        // setChecked calls do not re-enter it.
        view = finder.findRequiredView(source, R.id.general_setting_enable_lock, "field 'cbLock' and method 'clickEnableLock'");
        target.cbLock = (CheckBox) finder.castView(view, R.id.general_setting_enable_lock, "field 'cbLock'");
        // The debouncing listener drops further clicks until its reset has run on the main thread,
        // so a rapid double tap calls the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.clickEnableLock();
            }
        });
        // The notification, push alert, shortcuts and arcade boxes follow one pattern. A
        // checked-change listener forwards the new state to target.
        view = finder.findRequiredView(source, R.id.general_setting_enable_notification, "field 'cbNotification' and method 'enableNotification'");
        target.cbNotification = (CheckBox) finder.castView(view, R.id.general_setting_enable_notification, "field 'cbNotification'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
            // Fires on every change of state, including setChecked from code. When refreshSwitches
            // loads a stored value that differs from the box, it reaches enableNotification as
            // well.
            @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.enableNotification(checked);
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_enable_push_alert, "field 'cbPushAlert' and method 'enableFeedNotification'");
        target.cbPushAlert = (CheckBox) finder.castView(view, R.id.general_setting_enable_push_alert, "field 'cbPushAlert'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.enableFeedNotification(checked);
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_enable_shortcuts, "field 'cbReverse' and method 'enableShortcuts'");
        target.cbReverse = (CheckBox) finder.castView(view, R.id.general_setting_enable_shortcuts, "field 'cbReverse'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.enableShortcuts(checked);
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_enable_arcade_shortcut, "field 'cbArcadeShortcut' and method 'enableArcadeShortcut'");
        target.cbArcadeShortcut = (CheckBox) finder.castView(view, R.id.general_setting_enable_arcade_shortcut, "field 'cbArcadeShortcut'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.enableArcadeShortcut(checked);
            }
        });
        // The card view box carries both listeners. On a user tap the button toggles first, which
        // runs enableCardView, and then the click runs clickEnableCardView. A setChecked from code
        // runs only enableCardView.
        view = finder.findRequiredView(source, R.id.general_setting_enable_cardview, "field 'cbCardView', method 'enableCardView', and method 'clickEnableCardView'");
        target.cbCardView = (CheckBox) finder.castView(view, R.id.general_setting_enable_cardview, "field 'cbCardView'");
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.enableCardView(checked);
            }
        });
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.clickEnableCardView();
            }
        });
        // Bound only as a field, so the fragment can show or hide the arcade row; it gets no
        // listener.
        view = finder.findRequiredView(source, R.id.general_settings_enable_arcade_shortcut_layout, "field 'layoutArcadeShortcut'");
        target.layoutArcadeShortcut = (LinearLayout) finder.castView(view, R.id.general_settings_enable_arcade_shortcut_layout, "field 'layoutArcadeShortcut'");
        // From here on the rows only get click handlers, and target keeps no field for them.
        view = finder.findRequiredView(source, R.id.general_setting_support, "method 'openSettingSupport'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.openSettingSupport();
            }
        });
        // This row only increments a counter on target, which openSettingSupport reads when the
        // support row is tapped.
        view = finder.findRequiredView(source, R.id.memu_tl, "method 'increateLogoutCounter'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.increateLogoutCounter();
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_notice, "method 'openNotice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.openNotice();
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_faq, "method 'openFaq'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.openFaq();
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_events, "method 'openEvent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.openEvent();
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_password, "method 'openChangePassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.openChangePassword();
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_contact, "method 'openContact'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.openContact();
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_proposal, "method 'openProposal'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.openProposal();
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_terms, "method 'openTerms'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.openTerms();
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_privacy, "method 'openPrivacy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.openPrivacy();
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_oss_license, "method 'openOssLicense'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.openOssLicense();
            }
        });
        view = finder.findRequiredView(source, R.id.general_setting_delete_account, "method 'openDeleteAccount'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.openDeleteAccount();
            }
        });
    }

    /**
     * Clears the field references only. The listeners set in bind stay on the views and still
     * refer to target.
     */
    @Override public void unbind(T target) {
        target.cbLock = null;
        target.cbNotification = null;
        target.cbPushAlert = null;
        target.cbReverse = null;
        target.cbArcadeShortcut = null;
        target.cbCardView = null;
        target.layoutArcadeShortcut = null;
    }
}

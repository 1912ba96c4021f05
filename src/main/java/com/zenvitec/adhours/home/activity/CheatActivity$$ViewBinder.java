/*
 * Binds a CheatActivity to its layout. After the parent binder runs, it looks up each required
 * view by ID and keeps the test-campaign toggle as a field. It sets debounced click listeners that
 * each call one target method: logout, disk-cache clearing, enabling or disabling pull-anytime,
 * and four language switches. unbind clears only the toggle field, the one view reference it
 * stored.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;

public class CheatActivity$$ViewBinder<T extends CheatActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The toggle is both a field and a click target. Its listener calls the target's toggle
    // method, which flips the stored preference rather than reading the toggle's checked state.
    view = finder.findRequiredView(source, R.id.cheat_switch_test_campaign_info, "field 'testCampaignSwitch' and method 'toggleTestCampaignInfo'");
    target.testCampaignSwitch = finder.castView(view, R.id.cheat_switch_test_campaign_info, "field 'testCampaignSwitch'");
    // DebouncingOnClickListener ignores further clicks until the main thread has run its posted
    // re-enable, so a quick double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.toggleTestCampaignInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.cheat_logout, "method 'cheatLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.cheatLogout();
      }
    });
    view = finder.findRequiredView(source, R.id.cheat_clear_disk_cache, "method 'clearDiskCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clearDiskCache();
      }
    });
    view = finder.findRequiredView(source, R.id.cheat_pull_anytime_enable, "method 'pullAnytimeEnable'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.pullAnytimeEnable();
      }
    });
    view = finder.findRequiredView(source, R.id.cheat_pull_anytime_disable, "method 'pullAnytimeDisable'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.pullAnytimeDisable();
      }
    });
    // The four language buttons differ only in the target method they call, and each of those ends
    // in a locale change and an app restart.
    view = finder.findRequiredView(source, R.id.cheat_change_language_ko, "method 'changeLanguageKo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changeLanguageKo();
      }
    });
    view = finder.findRequiredView(source, R.id.cheat_change_language_ja, "method 'changeLanguageJa'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changeLanguageJa();
      }
    });
    view = finder.findRequiredView(source, R.id.cheat_change_language_zh, "method 'changeLanguageZh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changeLanguageZh();
      }
    });
    view = finder.findRequiredView(source, R.id.cheat_change_language_en, "method 'changeLanguageEn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changeLanguageEn();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.testCampaignSwitch = null;
  }
}

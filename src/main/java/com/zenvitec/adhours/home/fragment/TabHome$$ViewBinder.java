/*
 * Looks up each view that TabHome marks with @Bind, casts it to the field's type and stores it on
 * the fragment, then attaches click listeners that forward to TabHome.showRewardHistory and
 * TabHome.invite. bind must run after the fragment's view hierarchy exists and before any of these
 * fields are read. unbind clears only the fields and leaves the listeners on the views. The quoted
 * description passed with each lookup names the field or method, so a missing view reports which
 * binding failed.
 */
package com.zenvitec.adhours.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;

public class TabHome$$ViewBinder<T extends TabHome> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife's findRequiredView throws when the id is not found under source, so every id
   * listed here must be present in the tab_home layout. The lookups are independent, so their
   * order does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_point_circle, "field 'ivPointCircle'");
    target.ivPointCircle = finder.castView(view, R.id.home_point_circle, "field 'ivPointCircle'");
    // vPointCurrent and banner are declared as plain View, so no cast is needed; the other fields
    // go through castView to match their ImageView or TextView type.
    view = finder.findRequiredView(source, R.id.home_point_layout, "field 'vPointCurrent'");
    target.vPointCurrent = view;
    view = finder.findRequiredView(source, R.id.home_point_wait, "field 'tvPointWait'");
    target.tvPointWait = finder.castView(view, R.id.home_point_wait, "field 'tvPointWait'");
    view = finder.findRequiredView(source, R.id.home_banner, "field 'banner'");
    target.banner = view;
    view = finder.findRequiredView(source, R.id.home_banner_title, "field 'bannerTitle'");
    target.bannerTitle = finder.castView(view, R.id.home_banner_title, "field 'bannerTitle'");
    view = finder.findRequiredView(source, R.id.home_banner_content, "field 'bannerContent'");
    target.bannerContent = finder.castView(view, R.id.home_banner_content, "field 'bannerContent'");
    view = finder.findRequiredView(source, R.id.home_current_point, "field 'tvCurrentPoint'");
    target.tvCurrentPoint = finder.castView(view, R.id.home_current_point, "field 'tvCurrentPoint'");
    view = finder.findRequiredView(source, R.id.home_current_point_currency, "field 'tvCurrentPointCurrency'");
    target.tvCurrentPointCurrency = finder.castView(view, R.id.home_current_point_currency, "field 'tvCurrentPointCurrency'");
    view = finder.findRequiredView(source, R.id.invite_reward_desc, "field 'tvInviteRewardDesc'");
    target.tvInviteRewardDesc = finder.castView(view, R.id.invite_reward_desc, "field 'tvInviteRewardDesc'");
    // Clicks are taken on the enclosing circle layout, not on the ImageView bound above, so the
    // whole area opens the reward history.
    view = finder.findRequiredView(source, R.id.home_point_circle_layout, "method 'showRewardHistory'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.showRewardHistory();
        }
      });
    // The nine invite buttons share one handler, and each gets its own listener. The clicked view
    // is passed through so invite can switch on its id. DebouncingOnClickListener drops clicks
    // that arrive in quick succession, so a double tap sends one invite request.
    view = finder.findRequiredView(source, R.id.invite_app_kakao, "method 'invite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.invite(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.invite_app_line, "method 'invite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.invite(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.invite_app_facebook, "method 'invite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.invite(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.invite_app_fb_messenger, "method 'invite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.invite(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.invite_app_twitter, "method 'invite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.invite(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.invite_app_email, "method 'invite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.invite(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.invite_app_kakao_story, "method 'invite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.invite(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.invite_app_whatsapp, "method 'invite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.invite(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.invite_app_other, "method 'invite'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.invite(clickedView);
        }
      });
  }

  /**
   * Nulling the fields keeps the fragment from holding views of a destroyed hierarchy. Any code
   * that runs after unbind must not touch these fields.
   */
  @Override public void unbind(T target) {
    target.ivPointCircle = null;
    target.vPointCurrent = null;
    target.tvPointWait = null;
    target.banner = null;
    target.bannerTitle = null;
    target.bannerContent = null;
    target.tvCurrentPoint = null;
    target.tvCurrentPointCurrency = null;
    target.tvInviteRewardDesc = null;
  }
}

/*
 * Connects PopupNoticeActivity's web view field and its click handler to the inflated layout,
 * after the parent binder has bound its own views. The "never opened" view and the close view both
 * route to the same OnClick method, which tells them apart by view id. unbind clears only the web
 * view field; the listeners stay on the views.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;

// Generated code from Butter Knife. Do not modify!
public class PopupNoticeActivity$$ViewBinder<T extends com.zenvitec.adhours.home.activity.PopupNoticeActivity> extends com.zenvitec.adhours.home.activity.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when an id is missing from the layout, so activity_popup_notice must
    // contain all three ids.
    view = finder.findRequiredView(source, R.id.popup_notice_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.popup_notice_webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.popup_notice_never_opened, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.popup_notice_close, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.webView = null;
  }
}

/*
 * Connects TestUsageActivity to its layout: bind looks up two text views and three clickable views
 * in source, stores the text views in the activity's fields, and routes each click to the matching
 * activity method, while unbind clears those fields. Both methods call the parent binder first, so
 * fields declared higher up are handled as well.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;

public class TestUsageActivity$$ViewBinder<T extends TestUsageActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is missing from the layout, and the quoted text names
    // the member in that error.
    view = finder.findRequiredView(source, R.id.test_usage_info_desc, "field 'tvTestUsageInfo'");
    target.tvTestUsageInfo = finder.castView(view, R.id.test_usage_info_desc, "field 'tvTestUsageInfo'");
    view = finder.findRequiredView(source, R.id.test_usage_info_extra, "field 'tvTestUsageExtraInfo'");
    target.tvTestUsageExtraInfo = finder.castView(view, R.id.test_usage_info_extra, "field 'tvTestUsageExtraInfo'");
    view = finder.findRequiredView(source, R.id.agree_show_terms, "method 'agreeShowTerms'");
    // The debouncing listener drops a click that follows right after another, so a quick double
    // tap does not run agreeShowTerms twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.agreeShowTerms();
      }
    });
    view = finder.findRequiredView(source, R.id.agree_show_privacy, "method 'agreeShowPrivacy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.agreeShowPrivacy();
      }
    });
    view = finder.findRequiredView(source, R.id.ok, "method 'ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ok();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the two fields are cleared; the click listeners set in bind stay on their views.
    target.tvTestUsageInfo = null;
    target.tvTestUsageExtraInfo = null;
  }
}

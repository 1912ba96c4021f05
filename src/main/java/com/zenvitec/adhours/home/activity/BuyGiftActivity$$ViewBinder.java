/*
 * Binds the eight views of the gift purchase screen into the activity's fields through
 * ButterKnife, and clears them again. bind runs the parent binder first, then looks up each id in
 * source as a required view and casts it to the field's type. unbind releases the parent's
 * bindings first and then nulls every field, so the activity stops holding the views.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvitec.adhours.R;

public class BuyGiftActivity$$ViewBinder<T extends com.zenvitec.adhours.home.activity.BuyGiftActivity> extends com.zenvitec.adhours.home.activity.BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so the base activity's own views are set before these eight.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted field name goes
    // into that failure's message; castView converts the found view to the type of the field it is
    // assigned to.
    view = finder.findRequiredView(source, R.id.buy_gift_confirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.buy_gift_confirm, "field 'btnConfirm'");
    view = finder.findRequiredView(source, R.id.buy_gift_goods_img, "field 'ivBuyGiftGoods'");
    target.ivBuyGiftGoods = finder.castView(view, R.id.buy_gift_goods_img, "field 'ivBuyGiftGoods'");
    view = finder.findRequiredView(source, R.id.buy_gift_price, "field 'tvGiftPrice'");
    target.tvGiftPrice = finder.castView(view, R.id.buy_gift_price, "field 'tvGiftPrice'");
    view = finder.findRequiredView(source, R.id.buy_gift_period, "field 'tvGiftPeriod'");
    target.tvGiftPeriod = finder.castView(view, R.id.buy_gift_period, "field 'tvGiftPeriod'");
    view = finder.findRequiredView(source, R.id.buy_gift_usage_title, "field 'tvGiftUsageTitle'");
    target.tvGiftUsageTitle = finder.castView(view, R.id.buy_gift_usage_title, "field 'tvGiftUsageTitle'");
    view = finder.findRequiredView(source, R.id.buy_gift_usage, "field 'tvGiftUsage'");
    target.tvGiftUsage = finder.castView(view, R.id.buy_gift_usage, "field 'tvGiftUsage'");
    view = finder.findRequiredView(source, R.id.buy_gift_desc, "field 'tvGiftDesc'");
    target.tvGiftDesc = finder.castView(view, R.id.buy_gift_desc, "field 'tvGiftDesc'");
    view = finder.findRequiredView(source, R.id.buy_gift_store, "field 'tvGiftStore'");
    target.tvGiftStore = finder.castView(view, R.id.buy_gift_store, "field 'tvGiftStore'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // After unbind, each of these fields reads as null, so code that runs later must not use them.
    target.btnConfirm = null;
    target.ivBuyGiftGoods = null;
    target.tvGiftPrice = null;
    target.tvGiftPeriod = null;
    target.tvGiftUsageTitle = null;
    target.tvGiftUsage = null;
    target.tvGiftDesc = null;
    target.tvGiftStore = null;
  }
}

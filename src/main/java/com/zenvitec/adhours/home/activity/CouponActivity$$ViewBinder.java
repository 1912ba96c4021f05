/*
 * Binds the three CouponActivity views for the coupon list, its empty state and its loading
 * spinner, looking each up by id in the given source, and releases them again. bind runs the base
 * binder first so the base activity's views are set before these. unbind clears the base fields
 * first and then nulls these three.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zenvitec.adhours.R;

public class CouponActivity$$ViewBinder<T extends com.zenvitec.adhours.home.activity.CouponActivity>
  extends BaseActivity$$ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    super.bind(finder, target, source);
    // findRequiredView fails with an error naming the field when the id is absent from the layout,
    // and castView fails when the view has another type; the next two lines follow the same rule.
    target.couponListView = ((ListView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_list, "field 'couponListView'"), R.id.coupon_list, "field 'couponListView'"));
    target.couponListEmpty = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.coupon_list_empty, "field 'couponListEmpty'"), R.id.coupon_list_empty, "field 'couponListEmpty'"));
    target.couponLoading = ((ProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.coupon_loading, "field 'couponLoading'"), R.id.coupon_loading, "field 'couponLoading'"));
  }
  
  @Override
  public void unbind(T target)
  {
    super.unbind(target);
    target.couponListView = null;
    target.couponListEmpty = null;
    target.couponLoading = null;
  }
}

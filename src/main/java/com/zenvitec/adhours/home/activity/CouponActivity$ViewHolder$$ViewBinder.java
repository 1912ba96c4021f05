/*
 * Fills the five views of one coupon row holder from an inflated row layout and nulls them again
 * on unbind. Unlike the activity binders it has no base binder to call, because the holder extends
 * nothing. CouponActivity.ViewHolder reaches this class by calling ButterKnife.bind(this, layout)
 * in its constructor, with the row as the source.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvitec.adhours.R;

public class CouponActivity$ViewHolder$$ViewBinder<T extends com.zenvitec.adhours.home.activity.CouponActivity.ViewHolder>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // Each of the five ids must exist in the row layout with the matching view type, or binding
    // fails with a message naming the field; the adapter binds once per inflated row, not once per
    // reused row.
    target.ivImage = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_image, "field 'ivImage'"), R.id.coupon_image, "field 'ivImage'"));
    target.tvStore = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_store, "field 'tvStore'"), R.id.coupon_store, "field 'tvStore'"));
    target.tvName = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_name, "field 'tvName'"), R.id.coupon_name, "field 'tvName'"));
    target.tvEndDate = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_end_date, "field 'tvEndDate'"), R.id.coupon_end_date, "field 'tvEndDate'"));
    target.tvStatus = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_status, "field 'tvStatus'"), R.id.coupon_status, "field 'tvStatus'"));
  }
  
  @Override
  public void unbind(T target)
  {
    target.ivImage = null;
    target.tvStore = null;
    target.tvName = null;
    target.tvEndDate = null;
    target.tvStatus = null;
  }
}

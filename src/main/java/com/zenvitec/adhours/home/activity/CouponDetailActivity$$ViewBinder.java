/*
 * Binds the seven CouponDetailActivity views: store, description, validity period, pin, sub pin,
 * company logo and barcode image. Each is looked up by id in the source after the base binder has
 * run. unbind clears the base fields and then nulls all seven, so the activity no longer holds the
 * views.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvitec.adhours.R;

public class CouponDetailActivity$$ViewBinder<T extends com.zenvitec.adhours.home.activity.CouponDetailActivity>
  extends BaseActivity$$ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    super.bind(finder, target, source);
    target.tvStore = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_detail_store, "field 'tvStore'"), R.id.coupon_detail_store, "field 'tvStore'"));
    target.tvDesc = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_detail_desc, "field 'tvDesc'"), R.id.coupon_detail_desc, "field 'tvDesc'"));
    // tvValidDate is bound to the coupon_detail_peoriod_bottom id exactly as spelled in the
    // resources. Its label, coupon_detail_peoriod_label, is not bound here; the activity fetches
    // it with findViewById when it hides the period.
    target.tvValidDate = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_detail_peoriod_bottom, "field 'tvValidDate'"), R.id.coupon_detail_peoriod_bottom, "field 'tvValidDate'"));
    target.tvPinNumber = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_detail_pin_number, "field 'tvPinNumber'"), R.id.coupon_detail_pin_number, "field 'tvPinNumber'"));
    target.tvSubPinNumber = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_detail_sub_pin_number, "field 'tvSubPinNumber'"), R.id.coupon_detail_sub_pin_number, "field 'tvSubPinNumber'"));
    // Logo and barcode views are bound even when they are later hidden, so both ids must exist in
    // the detail layout or binding fails with a message naming the field.
    target.ivLogo = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_detail_comp_logo, "field 'ivLogo'"), R.id.coupon_detail_comp_logo, "field 'ivLogo'"));
    target.ivBarcode = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.coupon_detail_barcode, "field 'ivBarcode'"), R.id.coupon_detail_barcode, "field 'ivBarcode'"));
  }
  
  @Override
  public void unbind(T target)
  {
    super.unbind(target);
    target.tvStore = null;
    target.tvDesc = null;
    target.tvValidDate = null;
    target.tvPinNumber = null;
    target.tvSubPinNumber = null;
    target.ivLogo = null;
    target.ivBarcode = null;
  }
}

/*
 * Binds one gift cell's views to a TabReward.ViewHolder when the holder is constructed. The outer
 * layout is kept as a plain View with no cast. The image, sold-out marker, title and price are
 * cast to their field types, and any missing id fails at bind time. unbind clears all five fields.
 */
package com.zenvitec.adhours.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvitec.adhours.R;

public class TabReward$ViewHolder$$ViewBinder<T extends TabReward.ViewHolder> implements ButterKnife.ViewBinder<T> {

    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.vGiftLayout = (View) finder.findRequiredView(source, R.id.gift_layout, "field 'vGiftLayout'");
        target.ivImage = finder.castView((View) finder.findRequiredView(source, R.id.gift_image, "field 'ivImage'"), R.id.gift_image, "field 'ivImage'");
        target.ivSoldOut = finder.castView((View) finder.findRequiredView(source, R.id.gift_sold_out, "field 'ivSoldOut'"), R.id.gift_sold_out, "field 'ivSoldOut'");
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.gift_title, "field 'tvTitle'"), R.id.gift_title, "field 'tvTitle'");
        target.tvPrice = finder.castView((View) finder.findRequiredView(source, R.id.gift_price, "field 'tvPrice'"), R.id.gift_price, "field 'tvPrice'");
    }

    public void unbind(T target) {
        target.vGiftLayout = null;
        target.ivImage = null;
        target.ivSoldOut = null;
        target.tvTitle = null;
        target.tvPrice = null;
    }
}

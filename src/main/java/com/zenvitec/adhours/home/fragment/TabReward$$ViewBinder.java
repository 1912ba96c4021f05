package com.zenvitec.adhours.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.widget.StaticGridView;

public class TabReward$$ViewBinder<T extends TabReward> implements ButterKnife.ViewBinder<T> {

    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.lvGift = finder.castView((View) finder.findRequiredView(source, R.id.gift_list, "field 'lvGift'"), R.id.gift_list, "field 'lvGift'");
        target.pbLoading = finder.castView((View) finder.findRequiredView(source, R.id.gift_loading, "field 'pbLoading'"), R.id.gift_loading, "field 'pbLoading'");
        // The shortcut view is looked up once and used both for the field and for a debouncing
        // click listener that calls openCouponShortcut, so a failed lookup names both uses.
        View view = (View) finder.findRequiredView(source, R.id.coupon_shortcut, "field 'ivCouponShortcut' and method 'openCouponShortcut'");
        target.ivCouponShortcut = finder.castView(view, R.id.coupon_shortcut, "field 'ivCouponShortcut'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.openCouponShortcut();
            }
        });
        target.tvCopyRight = finder.castView((View) finder.findRequiredView(source, R.id.store_copyright, "field 'tvCopyRight'"), R.id.store_copyright, "field 'tvCopyRight'");
    }

    /**
     * Clears the four view fields; TabReward's onEnd handler checks two of them for null before
     * touching them.
     */
    public void unbind(T target) {
        target.lvGift = null;
        target.pbLoading = null;
        target.ivCouponShortcut = null;
        target.tvCopyRight = null;
    }
}

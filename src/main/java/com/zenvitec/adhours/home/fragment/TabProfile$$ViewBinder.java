/*
 * Binds the profile tab's views and its coupon click to a TabProfile instance. bind looks up each
 * view by resource id in the given source and casts it to the target field's type. A missing id or
 * a view of the wrong type fails at bind time, and the quoted field or method name appears in the
 * message. The coupon row gets a debouncing listener that calls showMyCoupons, so rapid repeat
 * taps collapse into one.
 */
package com.zenvitec.adhours.home.fragment;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;

public class TabProfile$$ViewBinder<T extends TabProfile> implements ButterKnife.ViewBinder<T> {

    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.tvNickname = finder.castView((View) finder.findRequiredView(source, R.id.profile_nickname, "field 'tvNickname'"), R.id.profile_nickname, "field 'tvNickname'");
        target.tvEmail = finder.castView((View) finder.findRequiredView(source, R.id.profile_email, "field 'tvEmail'"), R.id.profile_email, "field 'tvEmail'");
        target.tvBirthyear = finder.castView((View) finder.findRequiredView(source, R.id.profile_birth_year, "field 'tvBirthyear'"), R.id.profile_birth_year, "field 'tvBirthyear'");
        target.tvSex = finder.castView((View) finder.findRequiredView(source, R.id.profile_sex, "field 'tvSex'"), R.id.profile_sex, "field 'tvSex'");
        target.rlMarriage = finder.castView((View) finder.findRequiredView(source, R.id.marriage_layout, "field 'rlMarriage'"), R.id.marriage_layout, "field 'rlMarriage'");
        // group_marriage is cast to RadioGroup through the field's declared type; TabProfile reads
        // its checked id when saving the profile.
        target.group_marriage = finder.castView((View) finder.findRequiredView(source, R.id.group_marriage, "field 'group_marriage'"), R.id.group_marriage, "field 'group_marriage'");
        target.rlAddress = finder.castView((View) finder.findRequiredView(source, R.id.address_layout, "field 'rlAddress'"), R.id.address_layout, "field 'rlAddress'");
        target.tvAddress = finder.castView((View) finder.findRequiredView(source, R.id.address, "field 'tvAddress'"), R.id.address, "field 'tvAddress'");
        ((View) finder.findRequiredView(source, R.id.profile_my_coupons, "method 'showMyCoupons'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.showMyCoupons();
            }
        });
    }

    /**
     * Sets every bound field back to null so the fragment stops referencing these views; only
     * fields are cleared here, and no listener is touched.
     */
    public void unbind(T target) {
        target.tvNickname = null;
        target.tvEmail = null;
        target.tvBirthyear = null;
        target.tvSex = null;
        target.rlMarriage = null;
        target.group_marriage = null;
        target.rlAddress = null;
        target.tvAddress = null;
    }
}

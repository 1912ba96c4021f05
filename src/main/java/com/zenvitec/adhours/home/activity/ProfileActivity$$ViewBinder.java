/*
 * Binds nine form views to ProfileActivity's fields and wires five clickable views to the birth
 * year, address, terms, privacy and confirm handlers, after the parent binder runs. Every click
 * goes through DebouncingOnClickListener. It ignores further clicks until the main thread has
 * posted a reset, so a rapid double tap runs a handler such as confirm only once. The field ids
 * and click ids are separate views. For example, tapping birth_year_layout opens the picker that
 * writes into the birth_year text view.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileActivity$$ViewBinder<T extends com.zenvitec.adhours.home.activity.ProfileActivity> extends com.zenvitec.adhours.home.activity.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each findRequiredView throws when its id is absent, so any layout used with this binder must
    // carry all fourteen ids.
    view = finder.findRequiredView(source, R.id.birth_year, "field 'mTvBirthYear'");
    target.mTvBirthYear = finder.castView(view, R.id.birth_year, "field 'mTvBirthYear'");
    view = finder.findRequiredView(source, R.id.nickname_layout, "field 'llNickname'");
    target.llNickname = finder.castView(view, R.id.nickname_layout, "field 'llNickname'");
    view = finder.findRequiredView(source, R.id.nickname_nickname, "field 'etNickname'");
    target.etNickname = finder.castView(view, R.id.nickname_nickname, "field 'etNickname'");
    view = finder.findRequiredView(source, R.id.address_layout, "field 'rlAddress'");
    target.rlAddress = finder.castView(view, R.id.address_layout, "field 'rlAddress'");
    view = finder.findRequiredView(source, R.id.address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.nickname_recommender, "field 'etRecommender'");
    target.etRecommender = finder.castView(view, R.id.nickname_recommender, "field 'etRecommender'");
    // castView throws if the view is not of the field's type. group_sex and group_marriage must be
    // RadioGroups because the activity reads getCheckedRadioButtonId from them.
    view = finder.findRequiredView(source, R.id.group_sex, "field 'group_sex'");
    target.group_sex = finder.castView(view, R.id.group_sex, "field 'group_sex'");
    view = finder.findRequiredView(source, R.id.marriage_layout, "field 'llMarriage'");
    target.llMarriage = finder.castView(view, R.id.marriage_layout, "field 'llMarriage'");
    view = finder.findRequiredView(source, R.id.group_marriage, "field 'group_marriage'");
    target.group_marriage = finder.castView(view, R.id.group_marriage, "field 'group_marriage'");
    view = finder.findRequiredView(source, R.id.birth_year_layout, "method 'selectBirthYear'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectBirthYear();
        }
      });
    view = finder.findRequiredView(source, R.id.address_select_layout, "method 'selectAddress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectAddress();
        }
      });
    view = finder.findRequiredView(source, R.id.agree_show_terms, "method 'agreeShowTerms'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.agreeShowTerms();
        }
      });
    view = finder.findRequiredView(source, R.id.agree_show_privacy, "method 'agreeShowPrivacy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.agreeShowPrivacy();
        }
      });
    // confirm is the only path to sign-up from this form, which is where debouncing matters most.
    view = finder.findRequiredView(source, R.id.profile_confirm, "method 'confirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.confirm();
        }
      });
  }

  /**
   * Clears the nine bound fields so the activity stops referencing its views. The click listeners
   * set in bind stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTvBirthYear = null;
    target.llNickname = null;
    target.etNickname = null;
    target.rlAddress = null;
    target.tvAddress = null;
    target.etRecommender = null;
    target.group_sex = null;
    target.llMarriage = null;
    target.group_marriage = null;
  }
}

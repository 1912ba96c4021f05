/*
 * Copies the optional blured_background view into the activity's ivBlurredActivityBackground field
 * when bind runs, and clears it on unbind. Because findOptionalView is used, a layout without that
 * view leaves the field null instead of failing.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zenvitec.adhours.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.ivBlurredActivityBackground = (ImageView) finder.castView((View) finder.findOptionalView(source, R.id.blured_background, null), R.id.blured_background, "field 'ivBlurredActivityBackground'");
  }

  @Override public void unbind(T target) {
    target.ivBlurredActivityBackground = null;
  }
}

/*
 * Binds SignupFromTestActivity's one required container layout into its signupButtonsLayout field
 * after the base bindings. On unbind it runs the base unbind and then clears that field, so the
 * activity no longer holds the view.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvitec.adhours.R;

// Generated code from Butter Knife. Do not modify!
public class SignupFromTestActivity$$ViewBinder<T extends com.zenvitec.adhours.home.activity.SignupFromTestActivity> extends com.zenvitec.adhours.home.activity.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.layout_signup_buttons, "field 'signupButtonsLayout'");
    target.signupButtonsLayout = finder.castView(view, R.id.layout_signup_buttons, "field 'signupButtonsLayout'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.signupButtonsLayout = null;
  }
}

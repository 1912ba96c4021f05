/*
 * Wires SignupActivity's views after the base binder has run. It stores the two required text
 * fields on the activity, sends debounced clicks on the signup button to onClick, and forwards
 * every touch on the show/hide toggle to showPassword. unbind runs the base unbind and then clears
 * only the two field references.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;

// Generated code from Butter Knife. Do not modify!
public class SignupActivity$$ViewBinder<T extends com.zenvitec.adhours.home.activity.SignupActivity> extends com.zenvitec.adhours.home.activity.BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the inherited fields are set before these ones.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // a missing view shows up at bind time and not later as a null field.
    view = finder.findRequiredView(source, R.id.signup_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.signup_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.signup_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.signup_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.signup, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.signup_password_show_hide, "method 'showPassword'");
    view.setOnTouchListener(
      new android.view.View.OnTouchListener() {
        @Override public boolean onTouch(
          android.view.View v,
          android.view.MotionEvent event
        ) {
          // The handler's boolean becomes the listener's result, so a false return lets the view
          // keep processing the touch.
          return target.showPassword(event
          );
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.etEmail = null;
    target.etPassword = null;
  }
}

/*
 * Binds LoginActivity's views after the base class: the login id and password fields and the
 * social button container are stored in fields. The login, find-id and find-password buttons call
 * Login, FindId and FindPassword, and touches on the show/hide control go to showPassword. unbind
 * clears only the three fields; the listeners stay on their views.
 */
package com.zenvitec.adhours.home.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.widget.EmailAutoCompleteEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.login_id, "field 'etLoginId'");
    target.etLoginId = finder.castView(view, R.id.login_id, "field 'etLoginId'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'etLoginPassword'");
    target.etLoginPassword = finder.castView(view, R.id.login_password, "field 'etLoginPassword'");
    view = finder.findRequiredView(source, R.id.login_social_button_layout, "field 'socialButtonLayout'");
    target.socialButtonLayout = finder.castView(view, R.id.login_social_button_layout, "field 'socialButtonLayout'");
    view = finder.findRequiredView(source, R.id.login, "method 'Login'");
    // DebouncingOnClickListener ignores further clicks on such buttons until a re-enable posted to
    // the main thread has run, so a quick double tap fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.Login();
      }
    });
    view = finder.findRequiredView(source, R.id.login_find_id, "method 'FindId'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.FindId();
      }
    });
    view = finder.findRequiredView(source, R.id.login_find_password, "method 'FindPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.FindPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.login_password_show_hide, "method 'showPassword'");
    // showPassword's result is returned as it is; it returns false, so the control's own touch
    // handling still runs.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.showPassword(p1);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.etLoginId = null;
    target.etLoginPassword = null;
    target.socialButtonLayout = null;
  }
}

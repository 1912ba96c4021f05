/*
 * Wires a ChangePasswordActivity to its layout. bind first runs the parent binder, then looks up
 * each required view by ID and stores the two password fields and the find-password text view on
 * the target. It also attaches listeners that forward clicks and touches to the target's methods.
 * unbind clears the same three fields after the parent's unbind, so bind must run before the
 * activity reads them.
 */
package com.zenvitec.adhours.home.activity;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.change_password_current, "field 'etChangePasswordCurrent'");
    target.etChangePasswordCurrent = finder.castView(view, R.id.change_password_current, "field 'etChangePasswordCurrent'");
    view = finder.findRequiredView(source, R.id.change_password_new, "field 'etChangePasswordNew'");
    target.etChangePasswordNew = finder.castView(view, R.id.change_password_new, "field 'etChangePasswordNew'");
    // One view serves both the tvChangePasswordFind field and the FindPassword click, so the click
    // listener goes on the same view that was just cast.
    view = finder.findRequiredView(source, R.id.change_password_find, "field 'tvChangePasswordFind' and method 'FindPassword'");
    target.tvChangePasswordFind = finder.castView(view, R.id.change_password_find, "field 'tvChangePasswordFind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.FindPassword();
      }
    });
    view = finder.findRequiredView(source, R.id.change_password_save, "method 'savePassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.savePassword();
      }
    });
    // Touch rather than click listeners let the target see down, up and cancel events, and the
    // target's return value decides whether the touch is consumed.
    view = finder.findRequiredView(source, R.id.change_password_current_password_show_hide, "method 'showPasswordCurrent'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        return target.showPasswordCurrent(motionEvent);
      }
    });
    view = finder.findRequiredView(source, R.id.change_password_new_password_show_hide, "method 'showPasswordNew'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        return target.showPasswordNew(motionEvent);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the stored fields are cleared; listeners already set on the views stay attached to
    // those views.
    target.etChangePasswordCurrent = null;
    target.etChangePasswordNew = null;
    target.tvChangePasswordFind = null;
  }
}

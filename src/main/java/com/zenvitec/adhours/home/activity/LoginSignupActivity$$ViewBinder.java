/*
 * Binds LoginSignupActivity's views and click handlers for Butter Knife. bind looks up each
 * required view by resource id in the source and stores two of them in the target's fields. It
 * also attaches debounced click listeners that call the target's handler methods, and unbind
 * clears the two fields. Both methods call the superclass first, so the base activity's bindings
 * are set up and released along with these.
 */
package com.zenvitec.adhours.home.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvitec.adhours.R;

public class LoginSignupActivity$$ViewBinder<T extends LoginSignupActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // The quoted text names the binding in the error Butter Knife raises when this id is
        // missing from the inflated layout.
        view = finder.findRequiredView(source, R.id.layout_signup_buttons, "field 'signupBottonLayout'");
        target.signupBottonLayout = finder.castView(view, R.id.layout_signup_buttons, "field 'signupBottonLayout'");
        view = finder.findRequiredView(source, R.id.login_signup_test_usage, "field 'btnTestUsage' and method 'testUsage'");
        target.btnTestUsage = finder.castView(view, R.id.login_signup_test_usage, "field 'btnTestUsage'");
        // The debouncing listener collapses closely spaced taps, so a double tap does not run the
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.testUsage();
            }
        });
        // memu_tl is bound only for its click handler and no field is kept, so unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.memu_tl, "method 'inrcLogoutCounter'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.inrcLogoutCounter();
            }
        });
        view = finder.findRequiredView(source, R.id.login_signup_login, "method 'login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.login();
            }
        });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Only the field references are cleared; the listeners stay attached to the views.
        target.signupBottonLayout = null;
        target.btnTestUsage = null;
    }
}

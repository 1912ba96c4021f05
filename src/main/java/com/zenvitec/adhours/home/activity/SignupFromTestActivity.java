/*
 * Offers signup choices to a user arriving from a test flow. onCreate reads the tracking name from
 * the intent and adds a button panel, built by buildSignupButtons, to the bound container. The
 * email button opens SignupActivity with is_test set to "1", and one themed button is created for
 * each enabled social login type. Every button reports trackingTestToSignup with the same tracking
 * name before it leaves this screen.
 */
package com.zenvitec.adhours.home.activity;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.login.BaseSocialLoginSetting;
import com.zenvitec.adhours.util.ScreenUtil;
import com.facebook.FacebookSdk;

public class SignupFromTestActivity extends BaseActivity {
    /**
     * Intent extra key for the name passed to trackingTestToSignup; if the extra is absent, null
     * is tracked.
     */
    public static final String KEY_TRACKING_NAME = "tracking_name";
    @Bind(R.id.layout_signup_buttons)
    RelativeLayout signupButtonsLayout;
    String trackingName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any social button exists that could start a login.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_signup_from_test);

        trackingName = getIntent().getStringExtra(KEY_TRACKING_NAME);
        signupButtonsLayout.addView(buildSignupButtons());
    }

    private LinearLayout buildSignupButtons() {
        // Inflated with a null parent, so the root's XML layout attributes are not kept; onCreate
        // attaches the panel with the container's default params.
        LinearLayout signLoginLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.signup_buttons_layout, null);
        signLoginLayout.findViewById(R.id.login_signup_email_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                app.getTracker().trackingTestToSignup(trackingName);
                bundle.putString("is_test", "1");
                startBilliActivityWithExtra(SignupActivity.class, bundle);
            }
        });
        LinearLayout signupSocialApiButton = signLoginLayout.findViewById(R.id.login_signup_social_button_layout);
        // A button is created for each enabled login type in list order; an empty list leaves the
        // social area without buttons.
        for (final BaseSocialLoginSetting.LoginType loginType : socialLoginSetting.getEnabledLoginList()) {
            Button signupBtn = new Button(new ContextThemeWrapper(this, R.style.LoginSignupButton), null, 0);
            int buttonWidth = (int) getResources().getDimension(R.dimen.login_signup_button_width);
            int buttonHeight = (int) getResources().getDimension(R.dimen.form_row_height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
            // Each button gets a 20 dp top margin, converted to pixels for this screen, plus a
            // width and height read from dimension resources.
            layoutParams.setMargins(0, ScreenUtil.dip2px(this, 20), 0, 0);
            signupBtn.setText(String.format(getString(R.string.login_signup_social_button), loginType.getDisplayName()));
            signupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    app.getTracker().trackingTestToSignup(trackingName);
                    startSocialLogin(loginType, true);
                }
            });
            signupSocialApiButton.addView(signupBtn, layoutParams);
        }
        return signLoginLayout;
    }

}

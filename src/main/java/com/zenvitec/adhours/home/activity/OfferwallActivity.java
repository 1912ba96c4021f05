package com.zenvitec.adhours.home.activity;

import android.os.Bundle;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.fragment.TabPoint;

/**
 * The offer list (TabPoint) on its own screen, opened from the lock screen and the service
 * notification, as ShowGiftActivity shows TabReward.
 */
public class OfferwallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_gift);
        setActivityBackground();
        setPopupBarTransparentTheme();
        setPopupBarTitle(R.string.offerwallactivity_title);
        setPopupBarLongUnderline();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new TabPoint())
                    .commitAllowingStateLoss();
        }
    }
}

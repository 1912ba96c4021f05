package com.zenvitec.adhours.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.Redirect;
import com.zenvitec.adhours.home.fragment.TabBrandList;
import com.zenvitec.adhours.home.fragment.TabHome;
import com.zenvitec.adhours.home.fragment.TabPoint;
import com.zenvitec.adhours.home.fragment.TabProfile;
import com.zenvitec.adhours.home.fragment.TabReward;
import com.zenvitec.adhours.home.fragment.TabSettings;
import com.zenvitec.adhours.home.store.Store;
import com.zenvitec.adhours.home.widget.Badge;
import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.DialogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The main screen: five tabs in a ViewPager (home, store, point, profile, settings) with a tab bar
 * below. It opens on the tab a redirect names, shows the welcome popup after signup, the popup
 * notice, and badges for new events (settings tab) and updated coupons (profile tab).
 */
public class MainActivity extends BaseActivity {

    /** Page order; the names are those of home/Redirect and BaseTab.getTabName. */
    static final String[] TAB_NAMES = {Redirect.TAB_HOME, Redirect.TAB_STORE, Redirect.TAB_POINT,
            Redirect.TAB_PROFILE, Redirect.TAB_SETTINGS};
    static final int[] TAB_BUTTON_IDS = {R.id.main_tab_home, R.id.main_tab_store,
            R.id.main_tab_point, R.id.main_tab_profile, R.id.main_tab_settings};
    static final int TAB_PROFILE = 3;
    static final int TAB_SETTINGS = 4;

    ViewPager viewPager;
    int[] badgeCounts = new int[TAB_NAMES.length];
    View[] badgeViews = new View[TAB_NAMES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.main_pager);
        // Every tab stays alive: BaseTab counts selections per instance and TabReward loads its
        // gifts on the first selection only, so a re-created page would stay empty.
        viewPager.setOffscreenPageLimit(TAB_NAMES.length - 1);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        final int redirectPosition = getRedirectPosition();
        if (redirectPosition >= 0) {
            viewPager.setCurrentItem(redirectPosition, false);
        } else {
            app.getGlobalVariables().clearRedirectInfo();
        }

        for (int i = 0; i < TAB_BUTTON_IDS.length; i++) {
            final int position = i;
            findViewById(TAB_BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        showSelectedTab(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelectedTab(position);
                // The tabs act on the redirect when their views are made; once the user moves to
                // another tab it is used up.
                if (position != redirectPosition) {
                    app.getGlobalVariables().clearRedirectInfo();
                }
            }
        });

        showWelcomePopup();
        requestEventBadge();
        requestCouponBadge();
        requestPopupNotice();
    }

    /**
     * The page named by the redirect stored by SplashActivity, or -1. "account" is the profile tab.
     */
    private int getRedirectPosition() {
        if (!getIntent().getBooleanExtra("redirect_flag", false)) {
            return -1;
        }
        String tab = app.getGlobalVariables().getRedirectTab();
        if (Redirect.TAB_ACCOUNT.equals(tab)) {
            tab = Redirect.TAB_PROFILE;
        }
        return Arrays.asList(TAB_NAMES).indexOf(tab);
    }

    private void showSelectedTab(int position) {
        for (int i = 0; i < TAB_BUTTON_IDS.length; i++) {
            findViewById(TAB_BUTTON_IDS[i]).setAlpha(i == position ? 1f : 0.5f);
        }
    }

    /**
     * TabSettings hands its LockActivity.RequestOptions flags to setResult in onPause, which runs
     * after finish() has taken the result; Back takes them first so LockActivity gets them.
     */
    @Override
    public void onBackPressed() {
        setResult(LockActivity.RequestOptions.DEFAULT.getValue());
        super.onBackPressed();
    }

    public int getCurrentTabPosition() {
        return viewPager.getCurrentItem();
    }

    public boolean hasBadge(int tab) {
        return badgeCounts[tab] > 0;
    }

    public int getBadgeCount(int tab) {
        return badgeCounts[tab];
    }

    public void hideBadge(int tab) {
        badgeCounts[tab] = 0;
        if (badgeViews[tab] != null) {
            ((ViewGroup) badgeViews[tab].getParent()).removeView(badgeViews[tab]);
            badgeViews[tab] = null;
        }
    }

    private void setBadge(int tab, int count) {
        if (count <= 0 || isFinishing()) {
            return;
        }
        hideBadge(tab);
        badgeCounts[tab] = count;
        badgeViews[tab] = new Badge(this, count).getView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout) findViewById(TAB_BUTTON_IDS[tab])).addView(badgeViews[tab], params);
    }

    /**
     * The signup screens pass the welcome texts of the signup answer; they are "" when the
     * server sent none.
     */
    private void showWelcomePopup() {
        String title = getIntent().getStringExtra("welcome_popup_title");
        if (TextUtils.isEmpty(title)) {
            return;
        }
        String message = getIntent().getStringExtra("welcome_popup_message_1");
        String message2 = getIntent().getStringExtra("welcome_popup_message_2");
        if (!TextUtils.isEmpty(message2)) {
            message = message + "\n\n" + message2;
        }
        DialogUtil.showAlertDialog(this, title, message, true);
    }

    /** Events published since the user last opened the event list give the settings badge. */
    private void requestEventBadge() {
        Map<String, String> params = new HashMap<>();
        params.put("last_view_time", Integer.toString(app.getPreference().getEventLastViewTime()));
        app.getClient().requestGet("/support/events/new/", params, new BadgeListener() {
            @Override
            public void onSuccess(JSONObject response) {
                setBadge(TAB_SETTINGS, response.optInt("count"));
            }
        });
    }

    /**
     * The server compares the stored coupon status with the coupon box and answers the new status
     * and how many coupons came since; TabReward shows its coupon shortcut once a status is set.
     */
    private void requestCouponBadge() {
        Map<String, String> params = new HashMap<>();
        String couponStatus = app.getPreference().getCouponStatus();
        if (couponStatus != null) {
            params.put("coupon_status", couponStatus);
        }
        app.getClient().requestPostWithLogin("/store/coupon/check_updated/", params,
                new BadgeListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        app.getPreference().setCouponStatus(response.optString("coupon_status"));
                        setBadge(TAB_PROFILE, response.optInt("count"));
                    }
                });
    }

    /** Opens the current popup notice unless the user chose never to see that one again. */
    private void requestPopupNotice() {
        app.getClient().requestGet("/support/app_init_data/", null, new BadgeListener() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject notice = response.optJSONObject("notice");
                if (notice == null || isFinishing()
                        || notice.optInt("id", -1) == app.getPreference().getNeverOpenedNoticeId()) {
                    return;
                }
                Intent intent = new Intent(MainActivity.this, PopupNoticeActivity.class);
                intent.putExtra("title", notice.optString("title"));
                intent.putExtra("url", BilliClient.getAbsoluteUrl(notice.optString("url")));
                intent.putExtra("notice_id", Integer.toString(notice.optInt("id")));
                startActivity(intent);
            }
        });
    }

    /** Badges and the notice are extras: a failed request shows nothing. */
    abstract static class BadgeListener implements BilliClient.ResponseListener<JSONObject> {
        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onEnd() {
        }
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new TabHome();
                case 1:
                    return makeStoreTab();
                case 2:
                    return new TabPoint();
                case TAB_PROFILE:
                    return new TabProfile();
                default:
                    return new TabSettings();
            }
        }

        @Override
        public int getCount() {
            return TAB_NAMES.length;
        }
    }

    /**
     * With store_brand_list in the app config the store tab lists brands, each opening its gifts
     * in ShowGiftActivity; otherwise it lists the gifts of every category.
     */
    private Fragment makeStoreTab() {
        if (app.getConfig().isStoreBrandList()) {
            return new TabBrandList();
        }
        Bundle args = new Bundle();
        args.putString(Store.CATEGORY_REF, Store.CATEGORY_REF_ALL);
        args.putString(Store.CATEGORY_ID, Store.CATEGORY_ID_ALL);
        args.putBoolean("initialize_with_create", false);
        TabReward tabReward = new TabReward();
        tabReward.setArguments(args);
        return tabReward;
    }
}

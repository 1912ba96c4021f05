package com.zenvitec.adhours.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.BilliWebActivity;
import com.zenvitec.adhours.home.activity.CouponActivity;
import com.zenvitec.adhours.home.activity.EventActivity;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.activity.RewardHistoryActivity;
import com.zenvitec.adhours.home.benefit.FeedNotificationController;
import com.zenvitec.adhours.home.fragment.TabHome;
import com.zenvitec.adhours.home.fragment.TabProfile;
import com.zenvitec.adhours.home.fragment.TabSettings;
import com.zenvitec.adhours.locker.activity.LockActivity.RequestOptions;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.stubserver.Store;
import com.zenvitec.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The main screen with its five tabs: badges, links, home, profile and settings. */
public class MainScreenTest extends MainTestBase {

    /** The count bubble a tab put into the row. */
    private static String badge(View row) {
        ViewGroup g = (ViewGroup) row;
        return ((TextView) g.getChildAt(g.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void tabsSwitchAndShowTheBadgesOfNewCouponsAndEvents() throws Exception {
        signUp();
        // a coupon issued since the coupon box was last opened; both events are new to this user
        account().put("coupons", new ArrayList<>(List.of(new HashMap<>(Map.of("state", "issued", "created", Store.now())))));
        MainActivity main = openMain(null);
        assertEquals(5, ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter().getCount());
        await("badges", () -> main.getBadgeCount(3) == 1 && main.getBadgeCount(4) == 2);

        click(main, R.id.main_tab_profile);
        assertEquals(3, main.getCurrentTabPosition());
        View myCoupons = tab(main, TabProfile.class).findViewById(R.id.profile_my_coupons);
        assertEquals("1", badge(myCoupons));
        tap(myCoupons);
        started(main, CouponActivity.class);
        assertEquals(0, main.getBadgeCount(3));

        click(main, R.id.main_tab_settings);
        View events = tab(main, TabSettings.class).findViewById(R.id.general_setting_events);
        assertEquals("2", badge(events));
        tap(events);
        started(main, EventActivity.class);
        assertEquals(0, main.getBadgeCount(4));
        assertTrue(app.getPreference().getEventLastViewTime() > 0);
    }

    @Test
    public void linkOpensTheTabAndPageItNames() throws Exception {
        MainActivity main = openMain(new Intent(Intent.ACTION_VIEW, Uri.parse("adhours://main?tab=settings&sub_tab=event")));
        assertEquals(4, main.getCurrentTabPosition());
        started(main, EventActivity.class);
        click(main, R.id.main_tab_home);
        assertEquals("", app.getGlobalVariables().getRedirectTab());
    }

    @Test
    public void homeTabShowsTheBalanceAsksForAReviewAndInvites() throws Exception {
        MainActivity main = openMain(null);
        View home = tab(main, TabHome.class);
        await("balance", () -> text(home, R.id.home_current_point).equals("0"));
        // points credited to the ledger show on the next visit; passing 1,000 asks for a review
        StubServer.get().store.post(userId, 1200, "cpi", "cpi:" + userId + ":1");
        Dialog before = ShadowDialog.getLatestDialog();
        click(main, R.id.main_tab_profile);
        click(main, R.id.main_tab_home);
        await("new balance", () -> text(home, R.id.home_current_point).equals("1,200"));
        MaterialDialog review = dialog(before);
        assertEquals("1000 points!", review.getTitleView().getText().toString());
        press(review, DialogAction.NEGATIVE);
        // after a purchase (step 2) the next visit asks about the gift, once
        app.getPreference().setNeedToShowPurchaseDialogStep(2);
        click(main, R.id.main_tab_profile);
        click(main, R.id.main_tab_home);
        assertEquals("Enjoy your gift!", dialog(review).getTitleView().getText().toString());
        assertEquals(0, app.getPreference().getNeedToShowPurchaseDialogStep());

        click(main, R.id.home_point_circle_layout);
        started(main, RewardHistoryActivity.class);
        tap(home.findViewById(R.id.home_banner));
        assertEquals("market://details?id=com.zenvitec.adhours", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, home.findViewById(R.id.invite_app_kakao).getVisibility());
        tap(home.findViewById(R.id.invite_app_line));
        await("invite", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(nickname));
    }

    /** A configured banner with a title and no link: a tap on it opens nothing. */
    @Test
    @SuppressWarnings("unchecked")
    public void homeBannerWithoutLinkOpensNothing() throws Exception {
        Map<String, StubServer.Handler> routes = routes();
        StubServer.Handler config = routes.get("/support/app_config/");
        try {
            routes.put("/support/app_config/", r -> {
                Map<String, Object> m = (Map<String, Object>) config.handle(r);
                m.put("banner", Map.of("title", "Weekend bonus"));
                return m;
            });
            MainActivity main = openMain(null);
            View home = tab(main, TabHome.class);
            assertEquals("Weekend bonus", text(home, R.id.home_banner_title));
            tap(home.findViewById(R.id.home_banner));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            routes.put("/support/app_config/", config);
        }
    }

    @Test
    public void profileTabSavesMarriageAndAddress() throws Exception {
        MainActivity main = openMain(null);
        click(main, R.id.main_tab_profile);
        View profile = tab(main, TabProfile.class);
        assertEquals(nickname, text(profile, R.id.profile_nickname));
        assertEquals(nickname + "@mail.test", text(profile, R.id.profile_email));
        assertEquals("Taipei", text(profile, R.id.address));

        tap(profile.findViewById(R.id.marriage_yes));
        await("marriage saved", () -> "M".equals(account().get("relationship")));
        MaterialDialog areas = dialogOf(profile.findViewById(R.id.address_select_layout));
        pick(areas, 0);
        pick(dialog(areas), 1);
        await("address saved", () -> !"Taipei".equals(account().get("address")));
        assertEquals(account().get("address"), text(profile, R.id.address));
        await("user updated", () -> account().get("address").equals(app.getPreference().getAddress()));
        assertEquals("M", app.getPreference().getRelationship());
    }

    @Test
    public void settingsSwitchesActRowsOpenTheirPagesAndTheOptionsGoBackToTheLockScreen() throws Exception {
        MainActivity main = openMain(null);
        app.activateLock();
        click(main, R.id.main_tab_settings);
        View s = tab(main, TabSettings.class);
        CheckBox lock = s.findViewById(R.id.general_setting_enable_lock);
        assertTrue(lock.isChecked());
        app.getPreference().enableTestUser(true);
        tap(lock);
        assertTrue(lock.isChecked() && BuzzScreen.getInstance().isActivated());
        app.getPreference().enableTestUser(false);

        press(dialogOf(lock), DialogAction.POSITIVE);   // 4 h is preselected
        assertTrue(BuzzScreen.getInstance().isSnoozed() && !lock.isChecked());
        tap(lock);
        assertFalse(BuzzScreen.getInstance().isSnoozed());
        MaterialDialog hide = dialogOf(lock);
        ((Spinner) hide.getCustomView().findViewById(R.id.spinner_hide_options)).setSelection(4);
        press(hide, DialogAction.POSITIVE);   // until reboot
        assertFalse(BuzzScreen.getInstance().isActivated());

        boolean notifications = app.getPreference().isEnableNotification();
        boolean location = app.getPreference().isEnableLocation();
        CheckBox push = s.findViewById(R.id.general_setting_enable_push_alert);
        CheckBox shortcuts = s.findViewById(R.id.general_setting_enable_shortcuts);
        CheckBox cards = s.findViewById(R.id.general_setting_enable_cardview);
        for (int id : new int[] {R.id.general_setting_enable_notification, R.id.general_setting_enable_location,
                R.id.general_setting_enable_push_alert, R.id.general_setting_enable_shortcuts,
                R.id.general_setting_enable_cardview}) {
            tap(s.findViewById(id));
        }
        assertEquals(!notifications, app.getPreference().isEnableNotification());
        assertEquals(!location, app.getPreference().isEnableLocation());
        assertEquals(push.isChecked(), new FeedNotificationController(app).isRegistered());
        assertEquals(shortcuts.isChecked(), app.getPreference().isEnableShortcuts());
        assertEquals(cards.isChecked(), BuzzScreen.getInstance().isCardViewEnabled());

        Object[][] pages = {{R.id.general_setting_notice, "/support/mobile/notice/"},
                {R.id.general_setting_faq, "/support/mobile/qna/?v=2"}, {R.id.general_setting_contact, "/customer/"},
                {R.id.general_setting_terms, "/support/mobile/terms/"}, {R.id.general_setting_privacy, "/support/mobile/privacy/"},
                {R.id.general_setting_oss_license, "/3rd_party_licenses.html"}};
        for (Object[] page : pages) {   // the events, password and delete rows: the other tests
            tap(s.findViewById((Integer) page[0]));
            assertTrue(started(main, BilliWebActivity.class).getStringExtra("url").endsWith((String) page[1]));
        }
        tap(s.findViewById(R.id.general_setting_proposal));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        main.onBackPressed();
        assertEquals(RequestOptions.CLOSE.getValue() | RequestOptions.UPDATE_WIDGET.getValue()
                | RequestOptions.UPDATE_HORIZONTAL_DATASET.getValue(), shadowOf(main).getResultCode());
    }
}

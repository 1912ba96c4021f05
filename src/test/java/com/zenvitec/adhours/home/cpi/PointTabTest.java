package com.zenvitec.adhours.home.cpi;

import static com.afollestad.materialdialogs.DialogAction.POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.activity.OfferwallLauncherActivity;
import com.zenvitec.adhours.home.activity.SplashActivity;
import com.zenvitec.adhours.home.fragment.TabPoint;
import com.zenvitec.adhours.main.MainTestBase;
import com.zenvitec.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The point tab: offers for the apps on this phone, their rewards, and the offer wall banners. */
public class PointTabTest extends MainTestBase {

    private static List<Object> ids(GridView offers) {
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < offers.getAdapter().getCount(); i++) {
            ids.add(offers.getAdapter().getItem(i));
        }
        return ids;
    }

    /** Taps the first offer and OKs its dialog once /cpi/list/allow/ allowed it; returns what it opened. */
    private static Intent take(Activity main, GridView offers, String title) {
        Dialog before = ShadowDialog.getLatestDialog();
        offers.performItemClick(null, 0, 0);
        MaterialDialog d = dialog(before);
        assertEquals(title, d.getTitleView().getText().toString());
        press(d, POSITIVE);
        await("link opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void offersFollowTheInstalledAppsAndPayTheirRewardWhenInstalledOrOpened() throws Exception {
        signUp();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup();
        MainActivity main = ctl.get();
        click(main, R.id.main_tab_point);
        View tab = tab(main, TabPoint.class);
        GridView offers = tab.findViewById(R.id.cpi_list);
        await("offers", () -> offers.getVisibility() == View.VISIBLE);
        // Daily News is offered to its users only; Shop Easy only in Taiwan and Hong Kong
        assertEquals(List.of(101), ids(offers));
        assertEquals("You can earn up to 300 points", text(tab, R.id.cpi_list_sum));

        assertEquals("market://details?id=com.example.puzzlegarden", take(main, offers, "Puzzle Garden").getDataString());
        shadowOf(app.getPackageManager()).addPackage("com.example.puzzlegarden");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzlegarden")));
        await("install reward", () -> StubServer.get().store.balance(userId) == 300);

        // back in the app the list is asked again: Puzzle Garden is installed now, Daily News too
        shadowOf(app.getPackageManager()).addPackage("com.example.dailynews");
        ctl.pause().stop().restart().resume();
        await("new offers", () -> ids(offers).equals(List.of(102)));
        assertEquals("dailynews://home", take(main, offers, "Daily News").getDataString());
        assertEquals(350, StubServer.get().store.balance(userId));
    }

    /** Taps the banner and runs the launcher it starts. */
    private static OfferwallLauncherActivity launch(MainActivity main, View banner) {
        banner.performClick();
        OfferwallLauncherActivity launcher = Robolectric.buildActivity(OfferwallLauncherActivity.class,
                started(main, OfferwallLauncherActivity.class)).setup().get();
        idle();
        return launcher;
    }

    @Test
    public void offerwallBannersOpenTheNamedOfferwallForTheUserAndPeanutLabsShowsItsNoticeFirst() throws Exception {
        MainActivity main = openMain(null);
        click(main, R.id.main_tab_point);
        LinearLayout banners = tab(main, TabPoint.class).findViewById(R.id.cpi_list_footer);
        // a heading, then offerwall_order: tapjoy,fyber,trialpay,ironsource,peanutlabs
        assertEquals(6, banners.getChildCount());
        assertEquals("Fyber offers", text(banners.getChildAt(2), R.id.offerwall_banner_title));

        // tapjoy has no SDK in the app
        assertTrue(launch(main, banners.getChildAt(1)).isFinishing());
        assertEquals("This offer wall is not available right now.", ShadowToast.getTextOfLatestToast());
        // fyber, trialpay and ironsource open their SDK's offer wall, a page of the stand-in server for this user
        for (int i = 2; i <= 4; i++) {
            launch(main, banners.getChildAt(i));
            Intent wall = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, wall.getAction());
            assertTrue(browse(wall.getDataString()).contains("Puzzle Garden"));
        }
        List<String> opened = new ArrayList<>();
        for (JSONObject e : adEventLog()) {
            if (e.optString("event").equals("offerwall") && e.optString("user").equals(userId)) opened.add(e.getString("network"));
        }
        assertEquals(List.of("fyber", "trialpay", "ironsource"), opened);

        MaterialDialog notice = dialogOf(banners.getChildAt(5));
        press(notice, POSITIVE);
        assertEquals("peanutlabs", started(main, OfferwallLauncherActivity.class).getStringExtra("offerwall_name"));
        banners.getChildAt(5).performClick();
        assertEquals("peanutlabs", started(main, OfferwallLauncherActivity.class).getStringExtra("offerwall_name"));
    }
}

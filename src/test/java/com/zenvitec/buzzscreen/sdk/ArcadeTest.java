package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ArcadeWebViewClient;
import com.zenvitec.buzzscreen.sdk.arcade.ui.ArcadeActivity;
import com.zenvitec.buzzscreen.sdk.arcade.ui.item.BannerAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The arcade, as the lock screen's arcade icon starts it (LockActivity.showArcadeActivity). */
public class ArcadeTest extends FeedTest {
    @Test
    public void arcadeShowsThePageForTheDeviceAnswersItsBridgeShowsABannerAndBackTwiceExits() {
        BuzzScreen.getInstance().callInit(null);
        await("device id", () -> BuzzScreen.getInstance().getUserProfile().getUserDeviceId() != 0);
        int device = BuzzScreen.getInstance().getUserProfile().getUserDeviceId();
        BilliApp app = (BilliApp) RuntimeEnvironment.getApplication();
        String impression = "\"event\":\"impression\".*\"campaign\":2001,.*\"place\":\"arcade\",\"token_ok\":true";
        int before = adEvents(impression);
        app.getArcade().startArcadeActivity(host.get(), device);
        Intent start = shadowOf(app).getNextStartedActivity();
        ArcadeActivity arcade = Robolectric.buildActivity(ArcadeActivity.class, start).setup().get();
        idle();
        WebView page = arcade.findViewById(R.id.wvArcade);
        assertEquals(SERVER + "/arcade/v2/?device_id=" + device + "&language=en", shadowOf(page).getLastLoadedUrl());
        ArcadeWebViewClient bridge = (ArcadeWebViewClient) shadowOf(page).getJavascriptInterface("BuzzArcadeInterface");
        assertEquals(device, bridge.getUserId());
        assertEquals("en", bridge.getLanguage());
        assertEquals(BuzzScreen.getInstance().getAppKey(), bridge.getAppId());

        await("banner", () -> find(arcade.getWindow().getDecorView(), BannerAdView.class) != null);
        BannerAdView banner = find(arcade.getWindow().getDecorView(), BannerAdView.class);
        assertEquals("Running Shoes", ((android.widget.TextView) banner.findViewById(R.id.tvTitle)).getText().toString());
        await("banner impression", () -> adEvents(impression) > before);
        banner.performClick();
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        String shown = browse(landing.getDataString());
        assertTrue(shown, shown.contains("Running Shoes") && !shown.contains("could not be verified"));

        arcade.onBackPressed();
        assertEquals(arcade.getString(R.string.bs_arcade_try_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(arcade.isFinishing());
        arcade.onBackPressed();
        assertTrue(arcade.isFinishing());
    }
}

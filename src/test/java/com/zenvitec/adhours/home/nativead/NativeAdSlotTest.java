package com.zenvitec.adhours.home.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.benefit.BenefitTest;
import com.zenvitec.adhours.home.fragment.TabHome;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class NativeAdSlotTest extends BenefitTest {
    @Test
    public void homeTabShowsAnAdThatCountsItsImpressionAndOpensItsLandingOnClick() throws Exception {
        logIn();
        int impressions = adEvents("impression", 4001);
        int clicks = adEvents("click", 4001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabHome) {
                home = f.getView();
            }
        }
        FrameLayout slot = home.findViewById(R.id.native_ad_frame);
        await("native ad", () -> slot.getChildCount() == 1);
        assertEquals("Home Gym Set", ((TextView) slot.findViewById(R.id.tvTitle)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(impressions, adEvents("impression", 4001));

        home.scrollTo(0, slot.getTop());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("impression", () -> adEvents("impression", 4001) > impressions);

        slot.findViewById(R.id.btnCallToAction).performClick();
        Intent landing = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertTrue(browse(landing.getDataString()).contains("Home Gym Set"));
        await("click tracker", () -> adEvents("click", 4001) > clicks);
    }
}

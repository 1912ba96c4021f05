package com.zenvitec.adhours.home.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.benefit.BenefitTest;
import com.zenvitec.adhours.home.fragment.TabHome;
import com.zenvitec.adhours.home.fragment.TabPoint;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class NativeAdSlotTest extends BenefitTest {
    private static final String HOME = "502061434191603";
    private static final String POINT = "YOUR_PLACEMENT_ID";

    private static FrameLayout slot(MainActivity main, Class<? extends Fragment> tab) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                FrameLayout slot = f.getView().findViewById(R.id.native_ad_frame);
                await(tab.getSimpleName() + " ad", () -> slot.getChildCount() == 1);
                return slot;
            }
        }
        throw new AssertionError(tab.getSimpleName());
    }

    @Test
    public void homeTabShowsAnAdCountedOnceVisibleThatOpensItsLandingOnClick() throws Exception {
        logIn();
        int homeSeen = adEvents("impression", HOME);
        int pointSeen = adEvents("impression", POINT);
        int clicks = adEvents("click", HOME);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout home = slot(main, TabHome.class);
        slot(main, TabPoint.class);
        assertEquals("Home Gym Set", ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());
        await("home impression", () -> adEvents("impression", HOME) == homeSeen + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(pointSeen, adEvents("impression", POINT));

        home.findViewById(R.id.btnCallToAction).performClick();
        Intent landing = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertTrue(browse(landing.getDataString()).contains("Home Gym Set"));
        await("click tracker", () -> adEvents("click", HOME) == clicks + 1);
        assertEquals(homeSeen + 1, adEvents("impression", HOME));
    }
}

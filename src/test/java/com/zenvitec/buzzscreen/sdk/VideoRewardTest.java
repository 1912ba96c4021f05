package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.locker.activity.LockActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Locale;

public class VideoRewardTest extends LockerTestBase {
    @Test
    public void videoPageAutoplaysOnWifiAndWatchingTheMinimumTimeCreditsTheVideoReward() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        activate();
        LockActivity locker = showLocker();
        Campaign video = pageTo(locker, 1004);
        int points = video.getLandingPoints(); // 20 for watching, the rest for the click
        await("click session", () -> !adEvents("click").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // the minimum watch time
        await("watch reward", () -> balance() == points);
    }

    @Test
    public void aTaiwaneseUserSeesTheWatchedVideoMarkedInChinese() {
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.TAIWAN);
        try {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                            true, NetworkInfo.State.CONNECTED));
            activate();
            LockActivity locker = showLocker();
            pageTo(locker, 1004);
            View root = locker.getWindow().getDecorView();
            await("click session", () -> !adEvents("click").isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // the minimum watch time
            await("watch reward", () -> !"Watch the video".equals(text(root, R.id.buzz_exo_controller_description_text)));
            assertEquals("觀看完畢 !", text(root, R.id.buzz_exo_controller_description_text)); // not "Completed !"
        } finally {
            Locale.setDefault(device);
        }
    }
}

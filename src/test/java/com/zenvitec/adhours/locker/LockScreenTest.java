package com.zenvitec.adhours.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.LoginSignupActivity;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.activity.OfferwallActivity;
import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.adhours.locker.activity.LockActivity.RequestOptions;
import com.zenvitec.adhours.locker.activity.WeatherActivity;
import com.zenvitec.adhours.util.TimeUtil;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.LockerTestBase;
import com.zenvitec.buzzscreen.sdk.arcade.ui.ArcadeActivity;
import com.zenvitec.buzzscreen.sdk.widget.v2.Slider;
import com.zenvitec.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** The app's lock screen (LockActivity) as the screen-off shows it, and what it offers. */
public class LockScreenTest extends LockerTestBase {
    private static final String CONFIG = "GET /support/lockscreen_config/\n";
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    /** The stand-in prints a line per request it serves ("GET /path/"): kept for the test. */
    @Before
    public void keepServerLog() {
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                log.write(b);
                out.write(b);
            }
        }, true));
    }

    @After
    public void restoreOut() {
        if (out != null) System.setOut(out);
        // one per process, with its screens' receivers: the next test's app starts afresh
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    private int served(String line) {
        return log.toString().split(line, -1).length - 1;
    }

    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        await("a second", () -> System.currentTimeMillis() > end);
    }

    private static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    private static String plus(int points) {
        return points > 0 ? "+" + points + "|" : "|";
    }

    /** The slider shows the "+N" unlock points; its right side the landing points and call to action. */
    private static void assertSliderShows(LockActivity locker, Campaign c) {
        Slider slider = locker.findViewById(R.id.locker_slider);
        String cta = TextUtils.isEmpty(c.getCallToAction()) ? locker.getString(R.string.bs_default_cta) : c.getCallToAction();
        assertEquals(plus(c.getLandingPoints()) + cta + "|", texts(slider.getSliderRightIndicator()));
        await("unlock points of " + c.getId(), () -> ("|" + texts(slider)).contains("|" + plus(c.getUnlockPoints()))); // once laid out
    }

    @Test
    public void lockScreenShowsTheClockAndTheCampaignsPointsAndRollingChangesThem() {
        activate();
        long before = System.currentTimeMillis();
        LockActivity locker = showLocker();
        String clock = text(locker, R.id.lock_time) + " " + text(locker, R.id.lock_date) + " " + text(locker, R.id.lock_day);
        SimpleDateFormat format = new SimpleDateFormat("h:mm M.d EEE.", Locale.US);
        assertTrue(clock, clock.equals(format.format(new Date(before))) || clock.equals(format.format(new Date()))); // "1:05 3.7 Sat."

        Campaign first = current(locker);
        assertSliderShows(locker, first);
        ViewPager pager = pager(locker);
        for (int i = 0; i < pager.getAdapter().getCount() && current(locker).getLandingPoints() == first.getLandingPoints(); i++) {
            pager.setCurrentItem(i);
        }
        assertNotEquals(first.getLandingPoints(), current(locker).getLandingPoints());
        assertSliderShows(locker, current(locker));
    }

    @Test
    public void menuOpensTheMainScreenAndItsResultIsApplied() {
        activate();
        LockActivity locker = showLocker();
        while (shadowOf(locker).getNextStartedActivityForResult() != null) { } // the lock screen's own start
        locker.findViewById(R.id.lock_menu).performClick();
        await("main screen", () -> shadowOf(locker).peekNextStartedActivityForResult() != null);
        IntentForResult main = shadowOf(locker).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), main.intent.getComponent().getClassName());
        assertEquals(LockActivity.REQUEST_OPEN_MAIN, main.requestCode);
        String log = this.log.toString();
        int device = log.indexOf("POST /user/update_device/\n"), config = log.indexOf("GET /support/app_config/\n");
        assertTrue(log, device >= 0 && config > device && log.indexOf("POST /user/login_validate/\n") > config);

        View shortcut = locker.findViewById(R.id.lock_shortcut_icon);
        assertEquals(View.VISIBLE, shortcut.getVisibility());
        app.getPreference().enableShortcuts(false); // switched off in the settings tab
        shadowOf(locker).receiveResult(main.intent, RequestOptions.UPDATE_WIDGET.getValue(), null);
        assertEquals(View.GONE, shortcut.getVisibility());
        app.getPreference().enableShortcuts(true);
        shadowOf(locker).receiveResult(main.intent, Activity.RESULT_CANCELED, null); // no flag left from before
        assertEquals(View.GONE, shortcut.getVisibility());
        assertFalse(locker.isFinishing());
        shadowOf(locker).receiveResult(main.intent, RequestOptions.CLOSE.getValue(), null);
        assertTrue(locker.isFinishing());
    }

    @Test
    public void weatherWidgetShowsTheStoredLocationsWeatherAndOpensTheForecast() throws Exception {
        app.getPreference().saveGeoLat("25.033"); // Taipei, as the location manager stored it
        app.getPreference().saveGeoLon("121.565");
        activate();
        LockActivity locker = showLocker();
        View widget = locker.findViewById(R.id.lock_weather);
        await("weather", () -> widget.getVisibility() == View.VISIBLE);
        JSONObject live = ((JSONObject) request(false, "/weather/live/", Collections.singletonMap("q", "25.033,121.565"))).getJSONObject("live");
        String temp = text(locker, R.id.lock_weather_temp);
        assertEquals(live.getInt("t"), Integer.parseInt(temp.replace("°", "")), 1); // the hour may turn meanwhile

        widget.performClick();
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, started(locker, WeatherActivity.class)).setup().get();
        await("forecast", () -> weather.findViewById(R.id.weather_contents).getVisibility() == View.VISIBLE);
        assertEquals(temp + "c", text(weather, R.id.weather_live_temp));
        assertTrue(text(weather, R.id.weather_forecast_6_temp).matches("-?\\d+°")); // all 7 hours
        assertTrue(text(weather, R.id.weather_midterm_5_temp).matches("-?\\d+°/-?\\d+°")); // all 6 days
    }

    @Test
    public void lockScreenConfigAndPingAreSentOnceWithinTheirIntervals() {
        activate();
        LockActivity locker = showLocker();
        View arcade = locker.findViewById(R.id.lock_arcade_icon);
        await("config applied", () -> arcade.getVisibility() == View.VISIBLE); // arcade_shortcut_enabled
        await("ping", () -> app.getPreference().getLastPingTime() > 0);
        assertNotNull(StubServer.get().store.user(userId).get("last_ping"));

        Robolectric.buildActivity(LockActivity.class, locker.getIntent()).setup();
        settle();
        assertEquals(1, served(CONFIG));
        assertEquals(1, served("POST /user/ping/\n"));
    }

    @Test
    public void configIsAskedAgainExactlyWhenTheIntervalIsOver() {
        activate();
        int interval = app.getConfig().getRequestInterval();
        app.getConfig().setLastLockscreenConfigRequestTime(TimeUtil.getCurrentTimestamp() - interval + 30);
        LockActivity locker = showLocker();
        settle();
        assertEquals(0, served(CONFIG));
        app.getConfig().setLastLockscreenConfigRequestTime(TimeUtil.getCurrentTimestamp() - interval);
        Robolectric.buildActivity(LockActivity.class, locker.getIntent()).setup();
        await("config", () -> served(CONFIG) == 1);
    }

    @Test
    public void arcadeAndOfferwallIconsOpenTheirScreensAndAnInvalidTokenLogsOut() {
        // as a lock-screen config fetched just now left it: arcade on, new offers for an hour
        app.getConfig().setLastLockscreenConfigRequestTime(TimeUtil.getCurrentTimestamp());
        app.getConfig().setArcadeShortcutEnabled(true);
        app.getConfig().setOfferWallNewIconEnableDueTimeStamp(TimeUtil.getCurrentTimestamp() + 3600);
        activate();
        LockActivity locker = showLocker();
        locker.findViewById(R.id.lock_arcade_icon).performClick();
        started(locker, ArcadeActivity.class);
        View mark = locker.findViewById(R.id.lock_offerwall_new_icon);
        assertEquals(View.VISIBLE, mark.getVisibility());
        locker.findViewById(R.id.lock_offerwall_icon).performClick();
        started(locker, OfferwallActivity.class);
        assertEquals(View.GONE, mark.getVisibility());

        // as the app's request sender does on error 700
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BilliApp.ACTION_INVALID_LOGIN_TOKEN).putExtra("message", "Log in again"));
        await("dialog", () -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        started(locker, LoginSignupActivity.class);
        assertTrue(locker.isFinishing());
        assertFalse(app.getUser_2().isRegistered());
    }
}

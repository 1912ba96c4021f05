package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zenvitec.adhours.AppTest;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.stubserver.Store;
import com.zenvitec.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Lock-screen tests. Each starts as a user of the stand-in backend whom the app has stored, as
 * after a login, so that BilliApp.activateLock() turns the lock screen on. The system's part
 * (starting the requested service, screen and keyguard state) is played as Android would.
 */
public abstract class LockerTestBase extends AppTest {
    protected BilliApp app;
    protected String userId;

    @Before
    public void signIn() throws Exception {
        app = (BilliApp) RuntimeEnvironment.getApplication();
        // frames follow the test's clock, so the lock screen's endless tutorial animation cannot hold idle() forever
        ShadowChoreographer.setPaused(true);
        String name = "locker" + System.nanoTime(); // nicknames are unique, and a class may have several tests
        userId = signUpUser(name + "@mail.test", "secret12", name).getString("id");
    }

    /**
     * The SDKs keep their singletons in statics, bound to the app of the test that started them
     * (a phone starts them once per process): dropped, so the next test's app starts them again.
     */
    @After
    public void forgetSdkSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {BuzzScreen.class, com.zenvitec.locker.BuzzLocker.class, Analytics.class, RequestManager.class}) {
            Field f = c.getDeclaredField(c == RequestManager.class ? "requestQueue" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field registered = PreferenceSyncer.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.set(null, false);
    }

    /** Creates the service the app asked Android to start and reports it as running. */
    protected LockerService startRequestedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), intent.getComponent().getClassName());
        LockerService s = Robolectric.buildService(LockerService.class, intent).create().startCommand(0, 1).get();
        setRunning(true);
        return s;
    }

    protected void setRunning(boolean running) {
        running(running ? new Class<?>[] {LockerService.class} : new Class<?>[0]);
    }

    /** activateLock() and its service, until the device is registered and the first campaigns are pulled. */
    protected LockerService activate() {
        app.activateLock();
        LockerService s = startRequestedService();
        await("allocation", () -> app.getSharedPreferences("BUZZ_LOCKER", 0).contains("alloc_cache_data"));
        return s;
    }

    /** A system broadcast, as Android sends it to the registered receivers. */
    protected void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The screen goes off (keyguard locked); returns the activity the app then starts, or null. */
    protected Intent screenOff() {
        screen(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Screen off, then on again: the lock activity the app started, resumed. */
    protected LockActivity showLocker() {
        Intent started = screenOff();
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
        screen(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return Robolectric.buildActivity(LockActivity.class, started).setup().get();
    }

    protected static ViewPager pager(BaseLockerActivity locker) {
        return (ViewPager) locker.viewHelper.getVerticalSwipeTargetView();
    }

    protected static Campaign current(BaseLockerActivity locker) {
        return locker.getCurrentCampaign();
    }

    /** Swipes the pager on until the campaign is the current one. */
    protected static Campaign pageTo(BaseLockerActivity locker, int campaignId) {
        for (int i = 0; current(locker).getId() != campaignId; i++) {
            pager(locker).setCurrentItem(i);
        }
        return current(locker);
    }

    protected long balance() {
        return StubServer.get().store.balance(userId);
    }

    /** What the stand-in ad services recorded for this user (ad_events.jsonl in its store folder). */
    protected List<JSONObject> adEvents(String event) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : adEventLog()) {
            if (event.equals(e.optString("event")) && userId.equals(e.optString("user"))) {
                found.add(e);
            }
        }
        return found;
    }
}

package com.zenvitec.adhours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.zenvitec.stubserver.Store;
import com.zenvitec.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyguardManager;

import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.BilliUtil;
import com.zenvitec.adhours.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the app (BilliApp from the manifest) runs under Robolectric against the stand-in
 * server on loopback, started once per JVM before any class reads the server setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Keyguard.class)
public abstract class AppTest {
    protected static final String SERVER;

    static {
        try {
            SERVER = StubServer.start(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("zenvitec.server", SERVER);
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)"); // as the Android runtime sets it
    }

    /** Android's keyguard: a dismiss that the app asks for while it is locked (and has no PIN) succeeds as it goes away, and USER_PRESENT follows. */
    @Implements(KeyguardManager.class)
    public static class Keyguard extends ShadowKeyguardManager {
        @Implementation
        @Override
        protected void requestDismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
            if (!isKeyguardLocked()) {
                if (callback != null) callback.onDismissError();
                return;
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> { // once the keyguard has gone
                setKeyguardLocked(false);
                if (callback != null) callback.onDismissSucceeded();
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            }, 300);
        }
    }

    /** The screen goes off (and the keyguard locks) or on, as Android tells the app. */
    protected static void screen(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        if (!on) shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
    }

    /**
     * Robolectric runs this before it creates the application for the first test of a class, so
     * the static block above has set the server before BilliApp starts the SDKs (some read the
     * setting once, when their class loads).
     */
    @BeforeClass
    public static void serverBeforeApp() {
    }

    /** The stand-in server's handlers by exact path, so a test can wrap one and put it back after. */
    @SuppressWarnings("unchecked")
    protected static Map<String, StubServer.Handler> routes() throws Exception {
        Field f = StubServer.class.getDeclaredField("exact");
        f.setAccessible(true);
        return (Map<String, StubServer.Handler>) f.get(StubServer.get());
    }

    /** Android lists these as the app's running services (ActivityManager.getRunningServices). */
    protected static void running(Class<?>... services) {
        Context app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /** Runs what is posted to the main looper now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 30 s for a condition that network threads make true, running the main looper meanwhile. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
    }

    /** Waits for the activity that `from` starts and checks its class. */
    protected static Intent started(Activity from, Class<?> expected) {
        await(expected.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** What a browser or a web view opening the URL gets (GET, redirects followed). */
    protected static String browse(String url) {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file the stand-in server keeps its state in (accounts, devices, session keys, event logs). */
    protected static String storeFile(String name) {
        try {
            Field dir = Store.class.getDeclaredField("dir");
            dir.setAccessible(true);
            File f = new File((File) dir.get(StubServer.get().store), name);
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The events the stand-in ad services recorded (ad_events.jsonl in its store folder). */
    protected static List<JSONObject> adEventLog() {
        List<JSONObject> events = new ArrayList<>();
        try {
            for (String line : storeFile("ad_events.jsonl").split("\n")) {
                if (!line.isEmpty()) events.add(new JSONObject(line));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return events;
    }

    /** Sends a request through the app's client; returns the JSONObject answer or "code message". */
    protected static Object request(boolean post, String path, Map<String, String> params) {
        BilliClient client = ((BilliApp) RuntimeEnvironment.getApplication()).getClient();
        final Object[] answer = new Object[1];
        BilliClient.ResponseListener<JSONObject> listener = new BilliClient.ResponseListener<JSONObject>() {
            public void onSuccess(JSONObject r) { answer[0] = r; }
            public void onError(int code, String message) { answer[0] = code + " " + message; }
            public void onEnd() { }
        };
        if (post) {
            client.requestPost(path, params, listener);
        } else {
            client.requestGet(path, params, listener);
        }
        await(path + " answer", () -> answer[0] != null);
        return answer[0];
    }

    /**
     * Signs up an email user on the server from this phone (as ProfileModel does) and stores it as
     * the app does after a signup: login token, email and user. Returns the user object.
     */
    protected static JSONObject signUpUser(String email, String password, String nickname) throws Exception {
        BilliApp app = (BilliApp) RuntimeEnvironment.getApplication();
        Map<String, String> p = new HashMap<>(app.getDeviceInfo().getDeviceInfoParams());
        String ts = Integer.toString(TimeUtil.getCurrentTimestamp());
        String[] kv = {"email", email, "password", password, "nickname", nickname, "age", "1990", "sex", "F",
                "relationship", "N", "address", "Taipei", "ts", ts};
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        p.put("digest", BilliUtil.makeCheckSum(email + password + p.get("advertising_identifier")
                + p.get("device_serial_num") + p.get("android_id") + ts));
        Object answer = request(true, "/user/signup/v2/", p);
        if (!(answer instanceof JSONObject)) fail("signup: " + answer);
        JSONObject user = ((JSONObject) answer).getJSONObject("user");
        app.getPreference().saveLoginToken(user.getString("login_token"));
        app.getPreference().saveEmail(email);
        app.getUser_2().parseJsonAndSave(user);
        return user;
    }
}

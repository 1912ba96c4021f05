package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.startup.AppInitializer;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;

import com.zenvitec.adhours.AppTest;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

/**
 * Lock-screen tests: a user signed up on the stand-in server and stored as the app stores it,
 * so that BilliApp.activateLock() turns the lock screen on.
 */
public abstract class LockerTestBase extends AppTest {
    protected BilliApp app;
    protected String userId;
    protected ServiceController<LockerService> service;

    /** Runs AppTest's static setup (server address) before Robolectric creates the app, whose SDKs read it. */
    @BeforeClass
    public static void serverBeforeApp() {
    }

    @Before
    public void signIn() throws Exception {
        app = (BilliApp) RuntimeEnvironment.getApplication();
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException e) {
            // On a phone the manifest's InitializationProvider does this before the app starts.
            AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        }
        userId = (String) StubServer.get().store.create().get("id");
        app.getUser_2().parseJsonAndSave(new JSONObject().put("id", userId).put("interests", "").put("sex", "F")
                .put("nickname", "n").put("name", userId + "@test").put("age", "1990").put("relationship", "N")
                .put("address", ""));
    }

    /** Runs the service the app asked Android to start, as Android would, and reports it running. */
    protected LockerService startRequestedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(LockerService.class, intent).create().startCommand(0, 1);
        setRunning(true);
        return service.get();
    }

    protected void setRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, LockerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.<ActivityManager.RunningServiceInfo>emptyList());
    }

    /** activateLock() and the started service; waits for the device registration and first allocation. */
    protected LockerService activate() {
        app.activateLock();
        LockerService s = startRequestedService();
        await("campaigns", () -> app.getSharedPreferences("BUZZ_LOCKER", 0).contains("alloc_cache_data"));
        return s;
    }
}

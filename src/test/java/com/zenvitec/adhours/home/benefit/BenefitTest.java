package com.zenvitec.adhours.home.benefit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.zenvitec.adhours.AppTest;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.home.activity.BuzzAdBenefitActivity;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.stubserver.Store;
import com.zenvitec.stubserver.StubServer;

import org.json.JSONObject;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Base of the benefit SDK tests. BilliApp inits the SDK on its own start, so the SDK's singleton is
 * cleared after each test (and before the first) for the next app to init it on its own context.
 */
public abstract class BenefitTest extends AppTest {
    @BeforeClass
    public static void clearBenefitSdk() {
        BuzzAdBenefit.instance = null;
    }

    /** Each test is a new process of the app: WorkManager starts on its context, as the manifest's initializer does. */
    @Before
    public void startWorkManager() {
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    @After
    public void tearDown() {
        clearBenefitSdk();
    }

    protected static BilliApp app() {
        return (BilliApp) RuntimeEnvironment.getApplication();
    }

    /** A member signs up on this phone; the app saves the user and the benefit SDK registers the device. */
    protected static String logIn() throws Exception {
        String name = "b" + Long.toString(System.nanoTime(), 36);
        String id = signUpUser(name + "@mail.test", "password1", name).getString("id");
        await("device registration", () -> BuzzAdBenefit.getUserProfile().getSessionKey() != null);
        return id;
    }

    /** Opens a benefit deep link as the system would and returns the intent it started next. */
    protected static Intent openLink(String link) {
        Robolectric.buildActivity(BuzzAdBenefitActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** How often the stand-in ad services recorded the event for the unit or placement (ad_events.jsonl in its store folder). */
    protected static int adEvents(String event, String unitId) {
        int count = 0;
        for (JSONObject e : adEventLog()) {
            if (event.equals(e.optString("event")) && unitId.equals(e.optString("unit_id"))) {
                count++;
            }
        }
        return count;
    }
}

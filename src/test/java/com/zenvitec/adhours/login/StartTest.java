package com.zenvitec.adhours.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.LoginSignupActivity;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.activity.SplashActivity;
import com.zenvitec.stubserver.Store;
import com.zenvitec.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** The program's start: config, dialogs the server asks for, login check, invalid or old token. */
public class StartTest extends LoginTestBase {
    private final Store store = StubServer.get().store;

    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void newUserReachesLoginSignup() {
        LoginSignupActivity screen = launch();
        assertEquals(500, app.getConfig().getInviteReward());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_signup_test_usage).getVisibility());
    }

    /** A link's tab goes with it to the main screen; the user of login_validate is stored. */
    @Test
    public void registeredUserPassesLoginValidateToMain() throws Exception {
        JSONObject user = signUpUser(unique("st") + "@example.com", "password1", unique("st"));
        store.user(user.getString("id")).put("address", "Tainan East");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("adhours://open?tab=settings&sub_tab=notice"));
        Intent main = started(Robolectric.buildActivity(SplashActivity.class, link).setup().get(), MainActivity.class);
        assertTrue(main.getBooleanExtra("redirect_flag", false));
        assertEquals("notice", app.getGlobalVariables().getRedirectSubTab());
        assertEquals("Tainan East", app.getPreference().getAddress());
    }

    @Test
    public void invalidTokenLogsOut() throws Exception {
        JSONObject user = signUpUser(unique("iv") + "@example.com", "password1", unique("iv"));
        store.revokeAll(user.getString("id"));
        follow(splash(), LoginSignupActivity.class);
        assertFalse(app.getUser_2().isRegistered());
        assertNull(app.getPreference().getLoginToken());
    }

    @Test
    public void oldTokenIsRenewedAndTheRequestResent() throws Exception {
        JSONObject user = signUpUser(unique("ol") + "@example.com", "password1", unique("ol"));
        String old = user.getString("login_token");
        store.token(old).put("issued", Store.now() - 40 * 86400L);
        started(splash(), MainActivity.class);
        assertNotEquals(old, app.getPreference().getLoginToken());
        assertEquals(user.getString("id"), store.token(app.getPreference().getLoginToken()).get("user"));
    }

    /** Invalid device, maintenance and update: a dialog and no further step. */
    @Test
    @SuppressWarnings("unchecked")
    public void configDialogsStopTheStart() throws Exception {
        JSONObject user = signUpUser(unique("bn") + "@example.com", "password1", unique("bn"));
        Map<String, Object> account = store.user(user.getString("id"));
        account.put("banned", true);
        try {
            SplashActivity s = splash();
            MaterialDialog d = dialog(null);
            assertEquals("Device blocked", d.getTitleView().getText().toString());
            press(d, DialogAction.POSITIVE);
            assertTrue(s.isFinishing());
        } finally {
            account.remove("banned");
        }
        Map<String, StubServer.Handler> routes = routes();
        StubServer.Handler config = routes.get("/support/app_config/");
        try {
            routes.put("/support/app_config/", r -> {
                Map<String, Object> m = (Map<String, Object>) config.handle(r);
                m.put("maintenance_title", "Down for work");
                return m;
            });
            SplashActivity s = splash();
            press(dialog(null), DialogAction.POSITIVE);
            assertTrue(s.isFinishing());
            assertNull(shadowOf(s).getNextStartedActivity());
            routes.put("/support/app_config/", r -> {
                Map<String, Object> m = (Map<String, Object>) config.handle(r);
                m.put("app_latest_version", "99999");
                return m;
            });
            s = splash();
            press(dialog(null), DialogAction.POSITIVE);
            assertEquals("market://details?id=com.zenvitec.adhours", shadowOf(s).getNextStartedActivity().getDataString());
        } finally {
            routes.put("/support/app_config/", config);
        }
    }
}

package com.zenvitec.adhours.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.LoginActivity;
import com.zenvitec.adhours.home.activity.LoginSignupActivity;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.activity.ProfileActivity;
import com.zenvitec.adhours.home.activity.SignupFromTestActivity;
import com.zenvitec.adhours.home.activity.TestUsageActivity;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.stubserver.Store;
import com.zenvitec.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Email signup, the trial account and its upgrade, and signup and login through Facebook. */
public class SignupTest extends LoginTestBase {
    private final Store store = StubServer.get().store;

    @After
    public void defaultFacebookUser() {
        System.clearProperty("facebook.test.id");
        System.clearProperty("facebook.test.email");
    }

    private void confirmProfile(ProfileActivity profile) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(profile, R.id.profile_confirm);
        Intent main = started(profile, MainActivity.class);
        assertTrue(app.getUser_2().isRegistered());
        assertTrue(BuzzScreen.getInstance().isActivated());
        Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Welcome to AdHours!", dialog(before).getTitleView().getText().toString());
    }

    @Test
    public void emailSignupWithRecommender() throws Exception {
        JSONObject friend = someoneElse(unique("fr") + "@example.com", unique("fr"));
        String email = unique("su") + "@example.com";
        ProfileActivity profile = signupWithEmail(launch(), email, "secret-pw");
        String nickname = unique("nick");
        type(profile, R.id.nickname_nickname, nickname);
        type(profile, R.id.nickname_recommender, friend.getString("nickname"));
        fillProfile(profile);
        confirmProfile(profile);
        Map<String, Object> account = store.find("email", email);
        assertEquals(nickname, account.get("nickname"));
        assertEquals(account.get("id"), app.getPreference().getUserId());
        assertEquals(500, store.balance(friend.getString("id")));
    }

    /** Starts a trial account and returns the screen that offers the real signup. */
    private SignupFromTestActivity trialUser() {
        LoginSignupActivity start = launch();
        click(start, R.id.login_signup_test_usage);
        TestUsageActivity trial = follow(start, TestUsageActivity.class);
        click(trial, R.id.ok);
        started(trial, MainActivity.class);
        assertTrue(app.getPreference().isTestUser());
        assertTrue((Boolean) store.user(app.getPreference().getUserId()).get("is_test"));
        return Robolectric.buildActivity(SignupFromTestActivity.class).setup().get();
    }

    private static void facebookUser(String email) {
        System.setProperty("facebook.test.id", Long.toString(System.nanoTime()));
        System.setProperty("facebook.test.email", email);
    }

    @Test
    public void trialAccountBecomesARealOne() throws Exception {
        SignupFromTestActivity from = trialUser();
        String id = app.getPreference().getUserId();
        String email = unique("up") + "@example.com";
        ProfileActivity profile = signupWithEmail(from, email, "secret-pw");
        fillProfile(profile);
        confirmProfile(profile);
        assertFalse(app.getPreference().isTestUser());
        assertEquals(id, app.getPreference().getUserId());
        assertEquals(email, store.user(id).get("email"));
        assertFalse((Boolean) store.user(id).get("is_test"));
    }

    @Test
    public void facebookSignupThenLogin() throws Exception {
        String email = unique("fb") + "@example.com";
        facebookUser(email);
        LoginSignupActivity start = launch();
        click(start, R.id.login_signup_social_button_facebook);
        ProfileActivity profile = follow(start, ProfileActivity.class);
        assertTrue(((RadioButton) profile.findViewById(R.id.sex_female)).isChecked());
        assertTrue(((TextView) profile.findViewById(R.id.nickname_nickname)).getText().toString().startsWith("Test"));
        fillProfile(profile);
        confirmProfile(profile);
        Map<String, Object> account = store.find("email", email);
        assertEquals("facebook", account.get("social_type"));

        app.clearDataForLogout();
        start = launch();
        click(start, R.id.login_signup_social_button_facebook);
        started(start, MainActivity.class);
        assertEquals(account.get("id"), app.getPreference().getUserId());
    }

    /** Facebook with the email of an email account (116) offers the login with that email. */
    @Test
    public void facebookWithTheEmailOfAnEmailAccount() throws Exception {
        String email = unique("dup") + "@example.com";
        someoneElse(email, unique("dup"));
        facebookUser(email);
        LoginSignupActivity start = launch();
        dialogOf(facebookButton(start)).getCustomView().findViewById(R.id.dialog_social_login_already_login).performClick();
        assertEquals(email, started(start, LoginActivity.class).getStringExtra("email"));
    }

    /** A trial user whose Facebook account is taken is offered the logout: data cleared, start screen. */
    @Test
    public void trialUserLogsOut() throws Exception {
        String email = unique("lo") + "@example.com";
        someoneElse(email, unique("lo"));
        SignupFromTestActivity from = trialUser();
        facebookUser(email);
        press(dialogOf(facebookButton(from)), DialogAction.POSITIVE);
        started(from, LoginSignupActivity.class);
        assertFalse(app.getUser_2().isRegistered());
        assertNull(app.getPreference().getLoginToken());
        assertFalse(BuzzScreen.getInstance().isActivated());
    }
}

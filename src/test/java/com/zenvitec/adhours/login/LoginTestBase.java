package com.zenvitec.adhours.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.adhours.AppTest;
import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.LoginSignupActivity;
import com.zenvitec.adhours.home.activity.ProfileActivity;
import com.zenvitec.adhours.home.activity.SignupActivity;
import com.zenvitec.adhours.home.activity.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Drives the start, login and signup screens as a person would, each test on a phone of its own. */
public abstract class LoginTestBase extends AppTest {
    private static int seq;
    protected BilliApp app;

    /**
     * Answers and images still in flight post to the main looper after a test; they land here, while the
     * test's windows are still set up, rather than in the next test's setup (up to 3 s, until 250 ms pass quietly).
     */
    @After
    public void landWorkInFlight() throws InterruptedException {
        for (int quiet = 0, round = 0; quiet < 5 && round < 60; round++) {
            Thread.sleep(50);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            idle();
        }
    }

    /** A name no other test of this JVM uses (the server keeps its accounts for the whole run). */
    protected static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36) + (++seq);
    }

    /** New device ids, so accounts that earlier tests tied to "this phone" are not found. */
    @Before
    public void newPhone() {
        app = (BilliApp) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, unique("id"));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(unique("mac"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /** An email account signed up on another phone (this test goes on with a new one). */
    protected JSONObject someoneElse(String email, String nickname) throws Exception {
        JSONObject user = signUpUser(email, "password1", nickname);
        app.clearDataForLogout();
        newPhone();
        return user;
    }

    protected static LoginSignupActivity launch() {
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginSignupActivity.class);
    }

    /** Creates the activity that `from` starts, once its requests are answered. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        T next = Robolectric.buildActivity(expected, started(from, expected)).setup().get();
        await("loading done", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        return next;
    }

    /** Waits for a shown material dialog other than `before`. */
    protected static MaterialDialog dialog(Dialog before) {
        await("a dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d instanceof MaterialDialog && d.isShowing();
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a view and waits for the dialog that follows. */
    protected static MaterialDialog dialogOf(View v) {
        Dialog before = ShadowDialog.getLatestDialog();
        v.performClick();
        idle();
        return dialog(before);
    }

    protected static MaterialDialog dialogOf(Activity a, int id) {
        return dialogOf(a.findViewById(id));
    }

    /** The first social signup button (Facebook) of a screen with the signup buttons. */
    protected static View facebookButton(Activity a) {
        return ((ViewGroup) a.findViewById(R.id.login_signup_social_button_layout)).getChildAt(0);
    }

    protected static void press(MaterialDialog d, DialogAction button) {
        d.getActionButton(button).performClick();
        idle();
    }

    /** Picks an entry of a list dialog. */
    protected static void pick(MaterialDialog d, int position) {
        ListView list = d.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Email signup from a screen with the signup buttons, up to the profile form. */
    protected static ProfileActivity signupWithEmail(Activity from, String email, String password) {
        click(from, R.id.login_signup_email_button);
        SignupActivity signup = follow(from, SignupActivity.class);
        type(signup, R.id.signup_email, email);
        type(signup, R.id.signup_password, password);
        press(dialogOf(signup, R.id.signup), DialogAction.POSITIVE);
        return follow(signup, ProfileActivity.class);
    }

    /** Fills the profile form: birth year, address (two lists), marriage; the sex if not set. */
    protected static void fillProfile(ProfileActivity p) {
        pick(dialogOf(p, R.id.birth_year_layout), 10);
        MaterialDialog area = dialogOf(p, R.id.address_select_layout);
        pick(area, 0);
        pick(dialog(area), 1);
        if (((RadioGroup) p.findViewById(R.id.group_sex)).getCheckedRadioButtonId() == -1) {
            click(p, R.id.sex_male);
        }
        click(p, R.id.marriage_no);
    }
}

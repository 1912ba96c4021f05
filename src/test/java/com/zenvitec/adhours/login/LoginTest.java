package com.zenvitec.adhours.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.LoginActivity;
import com.zenvitec.adhours.home.activity.LoginSignupActivity;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login with email and password, finding the id and the password, and the captcha. */
public class LoginTest extends LoginTestBase {

    /**
     * Signs up a user from this phone and logs it out; the next start finds the account of this
     * phone and offers its login, which opens the login screen with the email filled in.
     */
    private LoginActivity loginScreen(String email) throws Exception {
        signUpUser(email, "password1", unique("lg"));
        app.clearDataForLogout();
        LoginSignupActivity start = launch();
        press(dialog(null), DialogAction.POSITIVE);
        LoginActivity login = follow(start, LoginActivity.class);
        assertEquals(email, ((TextView) login.findViewById(R.id.login_id)).getText().toString());
        return login;
    }

    private static MaterialDialog login(LoginActivity login, String password) {
        type(login, R.id.login_password, password);
        return dialogOf(login, R.id.login);
    }

    @Test
    public void emailLoginGoesToMain() throws Exception {
        LoginActivity login = loginScreen(unique("lg") + "@example.com");
        MaterialDialog wrong = login(login, "password2");
        assertEquals("The password is incorrect.", wrong.getContentView().getText().toString());
        press(wrong, DialogAction.POSITIVE);
        type(login, R.id.login_password, "password1");
        click(login, R.id.login);
        started(login, MainActivity.class);
        assertTrue(app.getUser_2().isRegistered());
        assertNotNull(StubServer.get().store.token(app.getPreference().getLoginToken()));
        assertTrue(BuzzScreen.getInstance().isActivated());
    }

    /** An account whose profile form was never filled: the server answers age "" and login still goes on. */
    @Test
    public void userWithoutAgeLogsIn() throws Exception {
        String email = unique("na") + "@example.com";
        LoginActivity login = loginScreen(email);
        StubServer.get().store.find("email", email).remove("age");
        type(login, R.id.login_password, "password1");
        click(login, R.id.login);
        started(login, MainActivity.class);
        assertEquals("", app.getPreference().getAge());
        assertEquals(0, BuzzAdBenefit.getUserProfile().getBirthYear());
    }

    @Test
    public void findIdAndPassword() throws Exception {
        String email = unique("fi") + "@example.com";
        LoginActivity login = loginScreen(email);
        type(login, R.id.login_id, "");
        press(dialogOf(login, R.id.login_find_id), DialogAction.POSITIVE);
        assertEquals(email, ((TextView) login.findViewById(R.id.login_id)).getText().toString());

        MaterialDialog find = dialogOf(login, R.id.login_find_password);
        ((EditText) find.getCustomView().findViewById(R.id.find_password_input_email)).setText(email);
        press(find, DialogAction.POSITIVE);
        assertEquals(login.getString(R.string.findpasswordactivity_success),
                dialog(find).getContentView().getText().toString());
        assertNotNull(StubServer.get().store.find("email", email).get("tmp_until"));
    }

    /** After three failures the server asks for a captcha (127); a wrong answer gives 126. */
    @Test
    public void captchaAfterRepeatedFailures() throws Exception {
        LoginActivity login = loginScreen(unique("ca") + "@example.com");
        for (int i = 0; i < 3; i++) {
            press(login(login, "wrong-pass"), DialogAction.POSITIVE);
        }
        MaterialDialog captcha = login(login, "wrong-pass");
        ((TextView) captcha.getCustomView().findViewById(R.id.answer)).setText("00000x");
        press(captcha, DialogAction.POSITIVE);
        assertNotNull(dialog(captcha).getCustomView().findViewById(R.id.answer));
        assertEquals(login.getString(R.string.captcha_wrong_answer), ShadowToast.getTextOfLatestToast());
    }
}

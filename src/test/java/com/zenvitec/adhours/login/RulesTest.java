package com.zenvitec.adhours.login;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.LoginSignupActivity;
import com.zenvitec.adhours.home.activity.ProfileActivity;
import com.zenvitec.adhours.home.activity.SignupActivity;

import org.junit.Test;

import java.util.Collections;

/** The checks of the signup forms and how the client reads the server's answers. */
public class RulesTest extends LoginTestBase {

    private static String error(SignupActivity s, int field, String email, String password) {
        TextView f = (TextView) s.findViewById(field);
        f.setError(null);
        type(s, R.id.signup_email, email);
        type(s, R.id.signup_password, password);
        click(s, R.id.signup);
        await("an error on the field", () -> f.getError() != null);
        return f.getError().toString();
    }

    /** Password 8 to 128 characters and the email format in the app; a taken email on the server. */
    @Test
    public void signupFormChecks() throws Exception {
        String taken = unique("tk") + "@example.com";
        someoneElse(taken, unique("tk"));
        LoginSignupActivity start = launch();
        click(start, R.id.login_signup_email_button);
        SignupActivity s = follow(start, SignupActivity.class);
        String ok = unique("ok") + "@example.com";
        assertEquals(s.getString(R.string.signupactivity_error_password_short), error(s, R.id.signup_password, ok, "1234567"));
        assertEquals(s.getString(R.string.signupactivity_error_password_long),
                error(s, R.id.signup_password, ok, String.join("", Collections.nCopies(129, "x"))));
        assertEquals(s.getString(R.string.signupactivity_error_email), error(s, R.id.signup_email, "me@", "password1"));
        assertEquals("This email is already registered.", error(s, R.id.signup_email, taken, "password1"));
    }

    /** Nickname: not empty, 4 characters or more, no space, not taken; a recommender must exist. */
    @Test
    public void profileNicknameChecks() throws Exception {
        String taken = unique("nk");
        someoneElse(unique("nk") + "@example.com", taken);
        ProfileActivity p = signupWithEmail(launch(), unique("pn") + "@example.com", "password1");
        fillProfile(p);
        String[][] cases = {{" ", p.getString(R.string.nicknameactivity_error_nickname_required)},
                {"abc", p.getString(R.string.nicknameactivity_error_nickname_length)},
                {"ab cd", p.getString(R.string.nicknameactivity_error_nickname_space)},
                {taken, "This nickname is already in use."}};
        for (String[] c : cases) {
            type(p, R.id.nickname_nickname, c[0]);
            MaterialDialog d = dialogOf(p, R.id.profile_confirm);
            assertEquals(c[0], c[1], d.getContentView().getText().toString());
            press(d, DialogAction.POSITIVE);
        }
        type(p, R.id.nickname_nickname, unique("nk"));
        type(p, R.id.nickname_recommender, "nobody here");
        assertEquals("No member uses the nickname nobody here.",
                dialogOf(p, R.id.profile_confirm).getContentView().getText().toString());
    }

    /** Error envelope with HTTP 200 or 404, UTF-8 messages, and a body that is not JSON. */
    @Test
    public void serverAnswersAsTheClientReadsThem() {
        assertEquals("109 No member uses the nickname 小明.",
                request(false, "/user/validate/", Collections.singletonMap("recommender_nickname", "小明")));
        assertEquals("404 Unknown path /no/such/", request(true, "/no/such/", Collections.singletonMap("a", "b")));
        assertEquals("10900 " + app.getString(R.string.error_network),
                request(false, "/support/mobile/terms/", Collections.singletonMap("a", "b")));
    }
}

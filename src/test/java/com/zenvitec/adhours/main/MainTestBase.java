package com.zenvitec.adhours.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.activity.SplashActivity;
import com.zenvitec.adhours.home.fragment.TabSettings;
import com.zenvitec.adhours.login.LoginTestBase;
import com.zenvitec.stubserver.StubServer;

import org.robolectric.Robolectric;

import java.util.Map;

/** A member signed up on this phone starts the app: splash, login check, the main screen and its tabs. */
public abstract class MainTestBase extends LoginTestBase {
    protected String userId;
    protected String nickname;

    protected void signUp() throws Exception {
        nickname = unique("m");
        userId = signUpUser(nickname + "@mail.test", "password1", nickname).getString("id");
    }

    /** Launches the app with the intent (a link, or null for the launcher) and returns the main screen. */
    protected MainActivity openMain(Intent intent) throws Exception {
        if (userId == null) {
            signUp();
        }
        return follow(Robolectric.buildActivity(SplashActivity.class, intent).setup().get(), MainActivity.class);
    }

    /** Opens the settings tab and the screen one of its rows starts. */
    protected <T extends android.app.Activity> T fromSettings(int row, Class<T> screen) throws Exception {
        MainActivity main = openMain(null);
        click(main, R.id.main_tab_settings);
        tap(tab(main, TabSettings.class).findViewById(row));
        return follow(main, screen);
    }

    /** The view of the main screen's tab of that class. */
    protected static View tab(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** A tap, and what it posts (the views' click handlers ignore further taps until then). */
    protected static void tap(View v) {
        v.performClick();
        idle();
    }

    protected Map<String, Object> account() {
        return StubServer.get().store.user(userId);
    }
}

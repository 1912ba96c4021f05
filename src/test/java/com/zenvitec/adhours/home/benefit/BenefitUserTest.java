package com.zenvitec.adhours.home.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.zenvitec.adhours.BuildConfig;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.CheatActivity;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BenefitUserTest extends BenefitTest {
    private static UserProfile stored() {
        return new Gson().fromJson(app().getSharedPreferences("buzzad.benefit." + BuildConfig.BS_UNIT_ID,
                Context.MODE_PRIVATE).getString("user-profile", null), UserProfile.class);
    }

    @Test
    public void loginRegistersTheDeviceAndStoresItsIdAndSessionKey() throws Exception {
        assertNull(BuzzAdBenefit.getUserProfile());
        String user = logIn();

        UserProfile profile = stored();
        assertEquals(user, profile.getUserId());
        assertEquals("F", profile.getGender());
        assertEquals(1990, profile.getBirthYear());
        assertNotNull(profile.getAdId());
        assertTrue(profile.getUserDeviceId() > 0);
        assertEquals(32, profile.getSessionKey().length());
    }

    @Test
    public void logoutClearsTheBenefitUser() throws Exception {
        logIn();
        Robolectric.buildActivity(CheatActivity.class).setup().get().findViewById(R.id.cheat_logout).performClick();

        assertNull(BuzzAdBenefit.getUserProfile());
        assertNull(stored());
    }
}

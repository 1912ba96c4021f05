package com.zenvitec.adhours.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.activity.BilliWebActivity;
import com.zenvitec.adhours.home.activity.ChangePasswordActivity;
import com.zenvitec.adhours.home.activity.CheatActivity;
import com.zenvitec.adhours.home.activity.DeleteAccountActivity;
import com.zenvitec.adhours.home.activity.EventActivity;
import com.zenvitec.adhours.home.activity.LoginSignupActivity;
import com.zenvitec.adhours.home.activity.MainActivity;
import com.zenvitec.adhours.home.activity.SplashActivity;
import com.zenvitec.adhours.home.fragment.TabSettings;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.Locale;

/** Screens opened from the settings tab: events, password, account deletion and the debug screen. */
public class AccountScreensTest extends MainTestBase {

    @Test
    public void eventsOpenTheirLinkInTheAppOrOutsideAsTheServerSays() throws Exception {
        EventActivity events = fromSettings(R.id.general_setting_events, EventActivity.class);
        ListView list = events.findViewById(R.id.event_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);   // newest first: use_external
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(SERVER + "/support/mobile/notice/", outside.getDataString());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("Double points weekend", started(events, BilliWebActivity.class).getStringExtra("title"));
    }

    @Test
    public void passwordChangeShowsTheServersMessageFindsAndChangesIt() throws Exception {
        ChangePasswordActivity screen = fromSettings(R.id.general_setting_password, ChangePasswordActivity.class);
        Object hash = account().get("pw_hash");
        type(screen, R.id.change_password_current, "wrong-pass");
        type(screen, R.id.change_password_new, "newpass12");
        MaterialDialog wrong = dialogOf(screen.findViewById(R.id.change_password_save));
        assertEquals("The current password is incorrect.", wrong.getContentView().getText().toString());

        MaterialDialog find = dialogOf(screen.findViewById(R.id.change_password_find));
        press(find, DialogAction.POSITIVE);
        assertEquals(screen.getString(R.string.findpasswordactivity_success), dialog(find).getContentView().getText().toString());
        assertNotNull(account().get("tmp_until"));

        type(screen, R.id.change_password_current, "password1");
        click(screen, R.id.change_password_save);
        await("changed", screen::isFinishing);
        assertNotEquals(hash, account().get("pw_hash"));
    }

    @Test
    public void deleteAccountAsksAReasonConfirmsDeletesAndLogsOut() throws Exception {
        DeleteAccountActivity screen = fromSettings(R.id.general_setting_delete_account, DeleteAccountActivity.class);
        assertEquals(screen.getString(R.string.deleteaccountactivity_reason_required),
                dialogOf(screen.findViewById(R.id.delete_account)).getContentView().getText().toString());
        RadioButton reason = (RadioButton) ((RadioGroup) screen.findViewById(R.id.delete_group_reason)).getChildAt(1);
        tap(reason);
        press(dialogOf(screen.findViewById(R.id.delete_account)), DialogAction.POSITIVE);
        started(screen, LoginSignupActivity.class);
        assertEquals(reason.getText().toString(), account().get("delete_reason"));
        assertFalse(app.getUser_2().isRegistered());
    }

    @Test
    public void debugScreenOpensAfterMoreThanTenTapsAndActs() throws Exception {
        MainActivity main = openMain(null);
        click(main, R.id.main_tab_settings);
        View s = tab(main, TabSettings.class);
        for (int i = 0; i < 10; i++) {
            tap(s.findViewById(R.id.memu_tl));
        }
        tap(s.findViewById(R.id.general_setting_support));
        assertNull(shadowOf(app).peekNextStartedActivity());
        tap(s.findViewById(R.id.memu_tl));
        tap(s.findViewById(R.id.general_setting_support));
        CheatActivity cheat = follow(main, CheatActivity.class);

        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        cache.save("http://img.test/a.png", new ByteArrayInputStream(new byte[] {1}), null);
        assertNotNull(cache.get("http://img.test/a.png"));
        click(cheat, R.id.cheat_clear_disk_cache);
        assertNull(cache.get("http://img.test/a.png"));
        click(cheat, R.id.cheat_pull_anytime_enable);
        assertTrue(BuzzScreen.getInstance().getUserProfile().isForceAllocationPullEnabled());
        boolean info = app.getPreference().isEnableTestCampaignInfo();
        click(cheat, R.id.cheat_switch_test_campaign_info);
        assertEquals(!info, app.getPreference().isEnableTestCampaignInfo());
        click(cheat, R.id.cheat_change_language_ja);
        assertEquals("ja", Locale.getDefault().getLanguage());
        started(cheat, SplashActivity.class);
        click(cheat, R.id.cheat_logout);
        started(cheat, LoginSignupActivity.class);
        assertFalse(app.getUser_2().isRegistered());
    }
}

/*
 * Offers one-tap debug actions: logout, clearing the image loader's disk cache, toggling a
 * test-campaign preference, switching forced allocation pulls on or off by broadcast, and changing
 * the app language. onCreate sets the layout before touching the bound toggle and seeds it from
 * the stored preference. The language buttons go through changeLanguage, which updates the locale
 * and then calls restartApp.
 */
package com.zenvitec.adhours.home.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvitec.adhours.R;
import com.zenvitec.buzzscreen.sdk.BuzzCustomReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class CheatActivity extends BaseActivity {

    @Bind(R.id.cheat_switch_test_campaign_info)
    ToggleButton testCampaignSwitch;

    @OnClick(R.id.cheat_logout)
    public void cheatLogout() {
        logout();
    }

    @OnClick(R.id.cheat_clear_disk_cache)
    public void clearDiskCache() {
        ImageLoader.getInstance().clearDiskCache();
        Toast.makeText(this, "clear disk cache", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.cheat_pull_anytime_enable)
    public void pullAnytimeEnable() {
        Toast.makeText(this, "pull anytime is enabled", Toast.LENGTH_SHORT).show();
        setForceAllocationPull(true);
    }

    @OnClick(R.id.cheat_pull_anytime_disable)
    public void pullAnytimeDisable() {
        Toast.makeText(this, "pull anytime is disabled", Toast.LENGTH_SHORT).show();
        setForceAllocationPull(false);
    }

    @OnClick(R.id.cheat_switch_test_campaign_info)
    public void toggleTestCampaignInfo() {
        // Flips the stored flag from its own value, not from the toggle's checked state; the two
        // stay in step because onCreate seeds the toggle from the same preference.
        boolean enable = app.getPreference().isEnableTestCampaignInfo();
        app.getPreference().enableTestCampaignInfo(!enable);
    }


    // Change Language
    @OnClick(R.id.cheat_change_language_ko)
    public void changeLanguageKo() {
        changeLanguage("ko");
    }

    @OnClick(R.id.cheat_change_language_ja)
    public void changeLanguageJa() {
        changeLanguage("ja");
    }

    @OnClick(R.id.cheat_change_language_zh)
    public void changeLanguageZh() {
        changeLanguage("zh");
    }

    @OnClick(R.id.cheat_change_language_en)
    public void changeLanguageEn() {
        changeLanguage("en");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cheat);

        setPopupBarTransparentTheme();
        setPopupBarTitle("Cheat");

        testCampaignSwitch.setChecked(app.getPreference().isEnableTestCampaignInfo());
    }


    /**
     * Sets both the default Locale and this activity's resource configuration to the given
     * language code; for example, "en" yields new Locale("en") for both.
     */
    public void changeLanguage(String languageToLoad) {

        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        Toast.makeText(this, String.format("Change the language set to '%s'.", languageToLoad), Toast.LENGTH_SHORT).show();

        restartApp();
    }


    public void restartApp() {
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above the launch activity if it is already
        // in the task, so the app comes back at its entry screen.
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Toast.makeText(this, String.format("To restart the app"), Toast.LENGTH_SHORT).show();
    };

    private void setForceAllocationPull(boolean isForce) {
        // Explicit intent to the receiver class, carrying the action string and isForce as a
        // boolean extra; the receiver, not this activity, applies the setting.
        Intent i = new Intent(this, BuzzCustomReceiver.class);
        i.setAction("com.zenvitec.buzzscreen.sdk.action.BUZZ_SET_FORCE_ALLOCATION_PULL");
        i.putExtra("com.zenvitec.buzzscreen.sdk.intent.extra.FORCE_ALLOCATION_PULL", isForce);
        sendBroadcast(i);
    }


}

package com.zenvitec.adhours.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.locker.activity.LockActivity;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.LockerTestBase;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.widget.v2.Slider;
import com.zenvitec.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.Map;

/** The lock screen's own features, each from the screen-off that shows LockActivity. */
public class LockFeaturesTest extends LockerTestBase {
    private LockActivity locker;
    private ListView apps;

    /** A surface the game thread can draw on, as on a phone (Robolectric's gives no canvas). */
    @Implements(SurfaceView.class)
    public static class DrawnSurface extends ShadowSurfaceView {
        private final Canvas canvas = new Canvas();
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return canvas;
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private void lockScreen() {
        app.getPreference().setIsAllTutorialCompleted(true);
        activate();
        locker = showLocker();
    }

    /** Runs the main looper on: once views change, posts wait for the next frame. */
    private static void frames(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Dialog dialog() {
        frames(50);
        return ShadowDialog.getLatestDialog();
    }

    private static boolean tap(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private Dialog fragmentDialog(String tag) {
        return ((DialogFragment) locker.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps "+" in the shortcut dialog: the package's row in the installed-apps list, or -1. */
    private int offered(String pkg) {
        fragmentDialog("LockShortcutDialog").findViewById(R.id.btnAddShortcut).performClick();
        frames(50);
        apps = fragmentDialog("LockInstalledAppsDialog").findViewById(R.id.installed_app_list);
        await("installed apps", () -> apps.getAdapter() != null);
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (pkg.equals(((ApplicationInfo) apps.getAdapter().getItem(i)).packageName)) return i;
        }
        return -1;
    }

    private void addShortcut(String pkg) {
        int row = offered(pkg);
        assertTrue(pkg + " offered", row >= 0);
        apps.performItemClick(null, row, 0);
        frames(50);
    }

    private View firstShortcut() {
        RecyclerView grid = fragmentDialog("LockShortcutDialog").findViewById(R.id.rvGridShortcut);
        return grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivShortcutIcon);
    }

    @Test
    public void shortcutsComeFromTheInstalledAppsAndOpenTheirApp() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        String pkg = notes.getPackageName();
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable());
        lockScreen();
        locker.findViewById(R.id.lock_shortcut_icon).performClick();
        frames(50);

        addShortcut(pkg);
        assertEquals(pkg, app.getPreference().getShortcuts());
        assertEquals(-1, offered(pkg)); // not offered twice
        fragmentDialog("LockInstalledAppsDialog").findViewById(R.id.installed_app_bottom).performClick();
        firstShortcut().performLongClick();
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        frames(50);
        assertEquals("", app.getPreference().getShortcuts());

        addShortcut(pkg); // offered again once removed
        firstShortcut().performClick();
        assertEquals(notes, shadowOf(locker).getNextStartedActivity().getComponent());
        assertTrue(locker.isFinishing());
    }

    @Test
    @Config(shadows = DrawnSurface.class)
    public void holdingStartsTheBallGameWhoseCheckedScoreTheServerAnswers() throws Exception {
        lockScreen();
        frames(100);
        SurfaceView surface = locker.findViewById(R.id.surfaceLockGame);
        ((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).emitSurfaceChanged(0, surface.getWidth(), surface.getHeight());

        locker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));
        frames(3000); // held
        assertEquals(View.VISIBLE, surface.getVisibility());
        locker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 200, 0)); // pointer out of the ball's way
        await("game over", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("\\d+ hits!.*|New best.*")); // the server's answer
        assertEquals(View.INVISIBLE, surface.getVisibility());
    }

    private String card() {
        frames(300);
        TextView title = locker.findViewById(R.id.tutorial_card_title);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void onboardingCardsFollowTheStepsThenTheSdkTutorialAndGuideShowWhenSet() throws Exception {
        activate();
        locker = showLocker();
        assertEquals(locker.getString(R.string.lock_tutorial_rolling_title), card());
        pager(locker).setCurrentItem(1);
        assertEquals(locker.getString(R.string.lock_tutorial_unlock_title), card());
        ((Slider) locker.findViewById(R.id.locker_slider)).onSwipeRight();
        assertNull(card());
        assertEquals(3, app.getPreference().getOnboardingStep());

        PreferenceStore sdk = BuzzScreen.getInstance().getPreferenceStore();
        sdk.putBooleanAndSync("use_lockscreen_tutorial", true);
        sdk.putIntAndSync("lockscreen_tutorial_image_count", 1);
        sdk.putIntAndSync("lockscreen_tutorial_image_res_id[0]", R.drawable.tutorial_rolling_card);
        locker = showLocker();
        locker.findViewById(R.id.tutorial_next).performClick();
        frames(50);
        assertNull(locker.findViewById(R.id.tutorial_next));
        await("tutorial event", () -> !adEvents("event").isEmpty());
        assertEquals("NextButtonTutorial0", adEvents("event").get(0).getString("event_name"));

        sdk.putBooleanAndSync("use_lockscreen_interactive_guide", true);
        locker = showLocker();
        frames(50);
        assertEquals(View.VISIBLE, locker.findViewById(R.id.interactive_guide1).getVisibility());
        pager(locker).setCurrentItem(1);
        assertEquals(View.VISIBLE, locker.findViewById(R.id.interactive_guide2).getVisibility());
        assertEquals(0, sdk.getInt("lockscreen_interactive_guide_level", -1));
    }

    private Dialog menu(String item) {
        locker.findViewById(R.id.lock_context_menu).performClick();
        assertTrue(item, tap(dialog().getWindow().getDecorView(), item));
        return dialog();
    }

    @Test
    public void contextMenuReportsAndRemovesTheCampaignAndFiltersItsChannel() throws Exception {
        lockScreen();
        int ad = pageTo(locker, 1001).getId(), pages = pager(locker).getAdapter().getCount();
        ((AlertDialog) menu(locker.getString(R.string.bs_menu_dialog_report_campaign))).getListView().performItemClick(null, 0, 0);
        await("report", () -> !adEvents("report").isEmpty());
        assertEquals(ad, adEvents("report").get(0).getInt("campaign"));
        assertEquals(pages - 1, pager(locker).getAdapter().getCount());

        String channel = pageTo(locker, 1101).getChannelName(), unfollow = "\"unfollow\":\"" + current(locker).getChannelId() + "\"";
        menu(String.format(locker.getString(R.string.bs_menu_dialog_remove_channel), channel));
        await("unfollowed on the server", () -> serverContentConfig().contains(unfollow));
        pageTo(locker, 1102);
        menu(locker.getString(R.string.bs_menu_dialog_show_filtered_channels));
        await("filtered channels", () -> dialog() instanceof AlertDialog && dialog().isShowing());
        assertEquals(channel, ((AlertDialog) dialog()).getListView().getAdapter().getItem(0).toString());
    }

    private String serverContentConfig() {
        try {
            return browse(SERVER + "/api/content/config/?unit_id=" + BuzzScreen.getInstance().getAppKey() + "&unit_device_token=" + userId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void consentIsAskedOnTheLockScreenWhenThePolicyNeedsItAndCanBeRevoked() throws Exception {
        Map<String, StubServer.Handler> routes = routes();
        StubServer.Handler policy = routes.get("/api/policies/privacy");
        routes.put("/api/policies/privacy", r -> { // the policy now needs consent
            Map<String, Object> answer = (Map<String, Object>) policy.handle(r);
            ((Map<String, Object>) answer.get("result")).put("isRequired", true);
            return answer;
        });
        try {
            activate();
            PreferenceStore sdk = BuzzScreen.getInstance().getPreferenceStore();
            await("policy", () -> sdk.contains("use_privacy_policy"));
            locker = showLocker();
            await("consent dialog", () -> dialog() != null && dialog().isShowing());
            assertEquals("Lock screen ads", ((TextView) dialog().findViewById(R.id.textTitle)).getText().toString());
            agree(dialog());
            assertTrue(sdk.getBoolean("consent_privacy_policy", false));

            // nothing in the project opens the revoke dialog: shown over the lock screen as a settings page would
            Constructor<?> revoke = Class.forName("com.zenvitec.buzzscreen.sdk.ConsentRevokeDialog").getConstructor(Context.class);
            revoke.setAccessible(true);
            agree((Dialog) revoke.newInstance(locker));
            assertFalse(sdk.getBoolean("consent_privacy_policy", false));
        } finally {
            routes.put("/api/policies/privacy", policy);
        }
    }

    private static void agree(Dialog d) {
        d.show();
        assertFalse(d.findViewById(R.id.buttonConfirm).isEnabled());
        ((CheckBox) d.findViewById(R.id.checkboxConsent)).setChecked(true);
        d.findViewById(R.id.buttonConfirm).performClick();
        await("consent answer", () -> !d.isShowing());
    }
}

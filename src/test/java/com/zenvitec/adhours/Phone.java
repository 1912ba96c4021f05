package com.zenvitec.adhours;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone (not a test: surefire's default includes skip it). Starts the stand-in server, then the app as a phone
 * would (BilliApp from the manifest, then the launcher activity), follows a person's steps from the file -Dsteps
 * and after each step saves NN-step.png and NN-step.txt of the screen into the folder -Dscreens. See README.
 */
@RunWith(Phone.Start.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone extends AppTest {
    /** Runs AppTest's static block (server, zenvitec.server) in the app's class loader before BilliApp is created. */
    public static class Start extends RobolectricTestRunner {
        public Start(Class<?> c) throws InitializationError {
            super(c);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method test) throws Throwable {
            Class.forName(AppTest.class.getName(), true, test.getDeclaringClass().getClassLoader());
            super.beforeTest(sandbox, method, test);
        }
    }

    /** An activity on the back stack; state 2 resumed, 1 paused, 0 stopped. */
    static class Screen {
        ActivityController<? extends Activity> ctl;
        Screen caller;
        int request, state = 2;
    }

    final List<Screen> stack = new ArrayList<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    Application app;
    boolean screenOff;
    int toasts;
    Bitmap display;

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        if (steps.isEmpty()) return;
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        for (File old : dir.listFiles((d, name) -> name.matches("\\d\\d-.*\\.(png|txt)"))) old.delete();
        app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.NETWORK_PROVIDER); // the phone's last fix, in Seoul
        here.setLatitude(37.5665);
        here.setLongitude(126.978);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // a frame every 16 ms of the clock, only as the clock moves (an endless animation would keep idle() busy)
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) lines.add(line);
        }
        // what a person allows in the system settings before the first start
        while (!lines.isEmpty() && lines.get(0).trim().startsWith("allow ")) step(lines.remove(0).trim().split("\\s+", 3));
        open(new IntentForResult(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), -1));
        settle();
        int n = 0;
        save(dir, n, "start");
        for (String line : lines) {
            try {
                step(line.trim().split("\\s+", 3));
                frames(100); // a person's step takes a moment
                settle();
            } catch (Throwable e) {
                save(dir, ++n, "failed " + line);
                throw e;
            }
            save(dir, ++n, line);
        }
    }

    void step(String[] w) throws Exception {
        String arg = w.length > 1 ? w[1] + (w.length > 2 ? " " + w[2] : "") : "";
        if (w[0].equals("tap")) {
            View v = find(arg, true);
            for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
                    return;
                }
            }
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
        } else if (w[0].equals("type")) {
            TextView field = (TextView) find(w[1], false);
            field.requestFocus();
            field.setText(w.length > 2 ? w[2] : "");
        } else if (w[0].equals("back")) {
            if (dialog() != null) {
                dialog().onBackPressed();
            } else {
                top().ctl.get().onBackPressed();
            }
        } else if (w[0].equals("swipe")) {
            swipe(find(w[1], false), w[2]);
        } else if (w[0].equals("allow")) {
            // the system settings grant the app each permission of that name that its manifest asks for
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            int granted = 0;
            for (String permission : asked) {
                if (permission.contains(arg.toUpperCase())) {
                    shadowOf(app).grantPermissions(permission);
                    granted++;
                }
            }
            if (granted == 0) throw new AssertionError("the app asks for no " + arg + " permission");
        } else if (w[0].equals("screen")) {
            screenOff = arg.equals("off");
            if (screenOff && !stack.isEmpty()) move(top(), 0);
            screen(!screenOff);
            settle();
            if (!screenOff && !stack.isEmpty()) move(top(), 2);
        } else if (w[0].equals("wait")) {
            for (long ms = Math.round(Double.parseDouble(arg) * 1000); ms > 0; ms -= 100) {
                frames(100);
                Thread.sleep(50); // network threads answer meanwhile
                settle();
            }
        } else {
            throw new IllegalArgumentException("unknown step: " + w[0]);
        }
    }

    /** A finger lands on the middle of the view and moves 40% of the screen that way. */
    void swipe(View v, String to) throws Exception {
        View root = layout();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        float dx = (to.equals("left") ? -0.4f : to.equals("right") ? 0.4f : 0) * root.getWidth();
        float dy = (to.equals("up") ? -0.4f : to.equals("down") ? 0.4f : 0) * root.getHeight();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 15, action, x + dx * Math.min(i, 10) / 10, y + dy * Math.min(i, 10) / 10, 0));
        }
        settle();
        frames(500);
    }

    /** A shown view with this id name (or, byText, this text; a list scrolls to such a row) on the dialog if up, else the screen. */
    View find(String what, boolean byText) {
        View v = find(layout(), what, byText, false);
        v = v == null && byText ? find(layout(), what, true, true) : v;
        if (v == null) throw new AssertionError("no view '" + what + "' on " + top().ctl.get().getClass().getSimpleName());
        return v;
    }

    View find(View v, String what, boolean byText, boolean scroll) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (!scroll && (what.equals(idName(v)) || byText && v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(what))) {
            return v;
        }
        for (int i = 0; scroll && v instanceof AdapterView && i < ((AdapterView<?>) v).getCount(); i++) {
            if (String.valueOf(((AdapterView<?>) v).getItemAtPosition(i)).equals(what)) {
                ((AdapterView<?>) v).setSelection(i);
                return find(layout(), what, true, false);
            }
        }
        View found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), what, byText, scroll);
        }
        return found;
    }

    /** Follows what the app started (services; activities, whose results go back to their callers) and finished. */
    void settle() throws Exception {
        boolean changed = true;
        for (int round = 0; changed && round < 100; round++) {
            idle();
            changed = false;
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; changed = true) {
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                }
                services.get(name).withIntent(service).startCommand(0, 1);
            }
            for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; changed = true) {
                ServiceController<? extends Service> stopped = services.remove(service.getComponent().getClassName());
                if (stopped != null) stopped.destroy();
            }
            running(services.values().stream().map(s -> s.get().getClass()).toArray(Class<?>[]::new));
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; changed = true) started.add(0, r);
            shadowOf(app).clearNextStartedActivities();
            for (IntentForResult r : started) open(r);
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                changed = stack.get(i).ctl.get().isFinishing();
                if (changed) close(i);
            }
        }
    }

    void open(IntentForResult r) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(r.intent, 0);
        Intent view = Intent.ACTION_CHOOSER.equals(r.intent.getAction()) ? r.intent.getParcelableExtra(Intent.EXTRA_INTENT) : r.intent;
        if (info == null && view != null && Intent.ACTION_VIEW.equals(view.getAction()) && String.valueOf(view.getScheme()).startsWith("http")) {
            if (!stack.isEmpty()) move(top(), 0); // the browser comes on top and loads the link
            HttpURLConnection page = (HttpURLConnection) new URL(view.getDataString()).openConnection();
            System.out.println("phone: the browser opens " + view.getDataString() + " -> " + page.getResponseCode());
            page.disconnect();
            if (!stack.isEmpty() && !screenOff) move(top(), 2); // the person comes back
            return;
        }
        if (info == null) {
            System.out.println("phone: another app would open " + r.intent);
            return;
        }
        for (int i = 0; i < stack.size() && info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i++) {
            if (stack.get(i).ctl.get().getClass().getName().equals(info.activityInfo.name)) {
                for (Screen above : stack.subList(i + 1, stack.size())) above.ctl.get().finish();
                stack.get(i).ctl.newIntent(r.intent);
                return;
            }
        }
        Screen s = new Screen();
        s.caller = stack.isEmpty() ? null : top();
        s.request = r.requestCode;
        if (s.caller != null) move(s.caller, 1);
        s.ctl = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), r.intent).setup();
        stack.add(s);
        frames(300); // the window transition plays, then the screen below stops
        if (stack.contains(s.caller)) move(s.caller, 0);
    }

    void close(int i) {
        Screen s = stack.remove(i);
        move(s, 1);
        if (s.request >= 0 && stack.contains(s.caller)) {
            shadowOf(s.caller.ctl.get()).callOnActivityResult(s.request, shadowOf(s.ctl.get()).getResultCode(), shadowOf(s.ctl.get()).getResultIntent());
        }
        if (i == stack.size() && !stack.isEmpty() && !screenOff) move(top(), 2);
        move(s, 0);
        s.ctl.destroy();
    }

    void move(Screen s, int to) {
        if (s.state == 2 && to < 2) s.ctl.pause();
        if (s.state > 0 && to == 0) s.ctl.stop();
        if (s.state == 0 && to > 0) s.ctl.restart();
        if (s.state < 2 && to == 2) s.ctl.resume();
        s.state = to;
    }

    Screen top() {
        return stack.get(stack.size() - 1);
    }

    /** The clock moves on: posted work and frames of that time run, then the display refreshes (views scroll by drawing). */
    void frames(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        draw(null);
    }

    /** The latest dialog if it is up on the current screen. */
    Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        Context c = d == null || !d.isShowing() ? null : d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c != null && !stack.isEmpty() && c == top().ctl.get() ? d : null;
    }

    /** Lays out the screen, and the dialog if one is up, at the phone's size; returns the one a finger reaches. */
    View layout() {
        int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
        View root = fit(top().ctl.get().getWindow().getDecorView(), w, MeasureSpec.EXACTLY, h, MeasureSpec.EXACTLY);
        Dialog d = dialog();
        if (d != null) {
            boolean fill = d.getWindow().getAttributes().width == WindowManager.LayoutParams.MATCH_PARENT;
            root = fit(d.getWindow().getDecorView(), w, fill ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST, h, MeasureSpec.AT_MOST);
        }
        return root;
    }

    static View fit(View root, int w, int wMode, int h, int hMode) {
        root.measure(MeasureSpec.makeMeasureSpec(w, wMode), MeasureSpec.makeMeasureSpec(h, hMode));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Object attached = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attached != null) {
            ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis()); // view animations go by it
        }
        return root;
    }

    void save(File dir, int n, String step) throws Exception {
        String name = String.format("%02d-%s", n, step.trim().toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""));
        name = name.substring(0, Math.min(name.length(), 48));
        StringBuilder text = new StringBuilder();
        draw(text);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            text.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        try (OutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
            display.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Files.write(new File(dir, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("phone: " + name + "\n" + text);
    }

    /** The display refreshes: the screen, dimmed under the dialog if one is up; text (if asked) gets what it shows. */
    void draw(StringBuilder text) {
        int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
        display = display != null ? display : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(display);
        text = text != null ? text : new StringBuilder();
        if (screenOff || stack.isEmpty()) {
            canvas.drawColor(Color.BLACK);
            text.append(screenOff ? "screen off\n" : "no screen (the app has closed)\n");
            return;
        }
        View front = layout(), screen = top().ctl.get().getWindow().getDecorView();
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        dump(screen, 0, text.append("screen: ").append(top().ctl.get().getClass().getName()).append('\n'));
        if (front != screen) {
            canvas.drawColor(0x99000000);
            canvas.translate((w - front.getWidth()) / 2f, (h - front.getHeight()) / 2f);
            front.draw(canvas);
            dump(front, 0, text.append("dialog: ").append(dialog().getClass().getName()).append('\n'));
        }
    }

    /** What the screen shows (views scrolled or paged out of sight left out), indented by depth. */
    static void dump(View v, int depth, StringBuilder text) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getTransformationMethod() instanceof PasswordTransformationMethod ? t.getText().toString().replaceAll(".", "*") : t.getText().toString();
            s = s.isEmpty() && v instanceof EditText && t.getHint() != null ? "(" + t.getHint() + ")" : s;
            if (!s.isEmpty()) {
                text.append(String.format("%" + (2 * depth + 1) + "s%s%s%s: %s%n", "", v.getClass().getSimpleName(), idName(v) == null ? "" : " #" + idName(v),
                        v instanceof Checkable && ((Checkable) v).isChecked() ? " [x]" : "", s.replace("\n", " / ")));
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            dump(((ViewGroup) v).getChildAt(i), depth + 1, text);
        }
    }

    static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}

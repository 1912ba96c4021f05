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
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone (not a test; surefire's default includes skip it): starts the stand-in server and the app as a phone
 * would (BilliApp from the manifest, then the launcher activity), follows a person's steps from the file named by
 * -Dsteps and after each step saves NN-step.png and NN-step.txt of the screen into -Dscreens. See README.
 */
@RunWith(Phone.Start.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone extends AppTest {
    /** Starts the server (AppTest's static block, in the app's class loader) before the Application is created. */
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

    /** An activity on the back stack: state 2 resumed, 1 paused, 0 stopped. */
    static class Screen {
        ActivityController<? extends Activity> ctl;
        Screen caller;
        int request, state = 2;
    }

    final List<Screen> stack = new ArrayList<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    Application app;
    File dir;
    boolean screenOff;
    int toasts;

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        if (steps.isEmpty()) {
            return;
        }
        dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        app = RuntimeEnvironment.getApplication();
        open(new IntentForResult(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), -1));
        settle();
        int n = 0;
        save(n, "start");
        for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                step(line.split("\\s+", 3), line.replaceFirst("^\\S+\\s*", ""));
                settle();
            } catch (Throwable e) {
                save(++n, "failed " + line);
                throw e;
            }
            save(++n, line);
        }
    }

    void step(String[] w, String rest) throws Exception {
        Dialog dialog = dialog();
        switch (w[0]) {
            case "tap":
                View v = find(rest, true);
                for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
                    if (row.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) row.getParent();
                        int pos = list.getPositionForView(row);
                        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                        return;
                    }
                }
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return;
            case "type":
                TextView field = (TextView) find(w[1], false);
                field.requestFocus();
                field.setText(w.length > 2 ? w[2] : "");
                return;
            case "back":
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().ctl.get().onBackPressed();
                }
                return;
            case "swipe":
                swipe(find(w[1], false), w[2]);
                return;
            case "screen":
                screenOff = rest.equals("off");
                if (screenOff && !stack.isEmpty()) {
                    move(top(), 0);
                }
                app.sendBroadcast(new Intent(screenOff ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
                settle();
                if (!screenOff && !stack.isEmpty()) {
                    move(top(), 2);
                }
                return;
            case "wait":
                for (long t = (long) (Double.parseDouble(rest) * 1000); t > 0; t -= 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(50);
                    settle();
                }
                return;
            default:
                throw new IllegalArgumentException("unknown step: " + w[0]);
        }
    }

    void swipe(View v, String to) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = 0.4f;
        float dx = to.equals("left") ? -d * v.getWidth() : to.equals("right") ? d * v.getWidth() : 0;
        float dy = to.equals("up") ? -d * v.getHeight() : to.equals("down") ? d * v.getHeight() : 0;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 15, action, x + dx * f, y + dy * f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A shown view with this id name (or, byText, this text; or a list row out of sight) on the dialog if up, else the screen. */
    View find(String what, boolean byText) {
        View root = layout();
        View v = find(root, what, byText, false);
        v = v == null && byText ? find(root, what, true, true) : v;
        if (v == null) {
            throw new AssertionError("no view '" + what + "' on " + top().ctl.get().getClass().getSimpleName());
        }
        return v;
    }

    View find(View v, String what, boolean byText, boolean scroll) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (!scroll && (what.equals(idName(v)) || byText && v instanceof TextView
                && ((TextView) v).getText().toString().trim().equalsIgnoreCase(what))) {
            return v;
        }
        if (scroll && v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                if (String.valueOf(list.getItemAtPosition(i)).equals(what)) {
                    list.setSelection(i);
                    return find(layout(), what, true, false);
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), what, byText, scroll);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Follows what the app started (services; activities, with results back to their callers) and finished. */
    void settle() {
        for (int round = 0; round < 100; round++) {
            idle();
            boolean changed = false;
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; changed = true) {
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(load(name).asSubclass(Service.class), service).create());
                }
                services.get(name).withIntent(service).startCommand(0, round);
            }
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; changed = true) {
                started.add(r);
            }
            shadowOf(app).clearNextStartedActivities();
            Collections.reverse(started);
            for (IntentForResult r : started) {
                open(r);
            }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                changed = stack.get(i).ctl.get().isFinishing();
                if (changed) {
                    close(i);
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    void open(IntentForResult r) {
        ResolveInfo info = app.getPackageManager().resolveActivity(r.intent, 0);
        if (info == null) {
            System.out.println("phone: another app would open " + r.intent);
            return;
        }
        for (int i = 0; i < stack.size() && info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i++) {
            if (stack.get(i).ctl.get().getClass().getName().equals(info.activityInfo.name)) {
                for (Screen above : stack.subList(i + 1, stack.size())) {
                    above.ctl.get().finish();
                }
                stack.get(i).ctl.newIntent(r.intent);
                return;
            }
        }
        Screen s = new Screen();
        s.caller = stack.isEmpty() ? null : top();
        s.request = r.requestCode;
        if (s.caller != null) {
            move(s.caller, 1);
        }
        s.ctl = Robolectric.buildActivity(load(info.activityInfo.name).asSubclass(Activity.class), r.intent).setup();
        stack.add(s);
        // the window transition plays, then the screen below stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        if (stack.contains(s.caller)) {
            move(s.caller, 0);
        }
    }

    void close(int i) {
        Screen s = stack.remove(i);
        move(s, 1);
        if (s.request >= 0 && stack.contains(s.caller)) {
            shadowOf(s.caller.ctl.get()).callOnActivityResult(s.request, shadowOf(s.ctl.get()).getResultCode(),
                    shadowOf(s.ctl.get()).getResultIntent());
        }
        if (i == stack.size() && !stack.isEmpty() && !screenOff) {
            move(top(), 2);
        }
        move(s, 0);
        s.ctl.destroy();
    }

    void move(Screen s, int to) {
        if (s.state == 2 && to < 2) {
            s.ctl.pause();
        }
        if (s.state > 0 && to == 0) {
            s.ctl.stop();
        }
        if (s.state == 0 && to > 0) {
            s.ctl.restart();
        }
        if (s.state < 2 && to == 2) {
            s.ctl.resume();
        }
        s.state = to;
    }

    Screen top() {
        return stack.get(stack.size() - 1);
    }

    Class<?> load(String name) {
        try {
            return Class.forName(name, true, Phone.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The latest dialog if it is up on the current screen. */
    Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        Context c = d == null || !d.isShowing() ? null : d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c != null && !stack.isEmpty() && c == top().ctl.get() ? d : null;
    }

    /** Lays out the screen, and the dialog if one is up, at the phone's size; returns the one a finger reaches. */
    View layout() {
        int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
        View root = top().ctl.get().getWindow().getDecorView();
        root.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Dialog d = dialog();
        if (d != null) {
            root = d.getWindow().getDecorView();
            boolean fill = d.getWindow().getAttributes().width == WindowManager.LayoutParams.MATCH_PARENT;
            root.measure(MeasureSpec.makeMeasureSpec(w, fill ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        return root;
    }

    void save(int n, String step) throws Exception {
        String name = String.format("%02d-%s", n, step.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", ""));
        name = name.substring(0, Math.min(name.length(), 48));
        int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        StringBuilder text = new StringBuilder();
        if (screenOff || stack.isEmpty()) {
            canvas.drawColor(Color.BLACK);
            text.append(screenOff ? "screen off\n" : "no screen (the app has closed)\n");
        } else {
            View front = layout(), screen = top().ctl.get().getWindow().getDecorView();
            canvas.drawColor(Color.WHITE);
            screen.draw(canvas);
            text.append("screen: ").append(top().ctl.get().getClass().getName()).append('\n');
            dump(screen, 0, text);
            if (front != screen) {
                canvas.drawColor(0x99000000);
                canvas.translate((w - front.getWidth()) / 2f, (h - front.getHeight()) / 2f);
                front.draw(canvas);
                text.append("dialog: ").append(dialog().getClass().getName()).append('\n');
                dump(front, 0, text);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            text.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        try (OutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Files.write(new File(dir, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("phone: " + name + "\n" + text);
    }

    /** What the screen shows (views scrolled or paged out of sight are left out), indented by depth. */
    void dump(View v, int depth, StringBuilder text) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString();
            s = t.getTransformationMethod() instanceof PasswordTransformationMethod ? s.replaceAll(".", "*") : s;
            s = s.isEmpty() && v instanceof EditText && t.getHint() != null ? "(" + t.getHint() + ")" : s;
            String id = idName(v);
            if (!s.isEmpty()) {
                text.append(String.format("%" + (2 * depth + 1) + "s%s%s%s: %s%n", "", v.getClass().getSimpleName(), id == null ? "" : " #" + id,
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

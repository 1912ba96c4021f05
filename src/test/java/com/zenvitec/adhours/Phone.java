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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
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
 * The phone: starts the app as a phone would (BilliApp from the manifest, then the launcher activity) against
 * the stand-in server, follows a person's steps from the file named by -Dsteps and saves after each step a PNG
 * and a text dump of the screen into -Dscreens. Not a test (surefire's default includes skip it):
 * mvn -B test -Dtest=Phone -Dsteps=docs/signup.steps -Dscreens=target/screens
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone extends AppTest {
    /** One activity on the back stack, with the one that started it and its request code. */
    static class Screen {
        ActivityController<? extends Activity> ctl;
        Activity act;
        Screen caller;
        int request;
        boolean resumed = true, stopped;
    }

    final List<Screen> stack = new ArrayList<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    Application app;
    File out;
    boolean screenOff;
    int toasts;

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        if (steps.isEmpty()) {
            return;
        }
        out = new File(System.getProperty("screens", "target/screens"));
        out.mkdirs();
        app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        open(new IntentForResult(launch, -1));
        settle();
        int n = 0;
        save(n, "start");
        for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                step(line);
                settle();
            } catch (Throwable e) {
                save(++n, "failed " + line);
                throw e;
            }
            save(++n, line);
        }
    }

    void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "tap":
                tap(rest);
                break;
            case "type":
                TextView field = (TextView) find(w[1], false);
                field.requestFocus();
                field.setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                Dialog d = dialog();
                if (d != null) {
                    d.onBackPressed();
                } else {
                    top().act.onBackPressed();
                }
                break;
            case "swipe":
                swipe(find(w[1], false), w[2]);
                break;
            case "screen":
                screenOff = rest.equals("off");
                if (screenOff && !stack.isEmpty()) {
                    stop(top());
                }
                app.sendBroadcast(new Intent(screenOff ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
                settle();
                if (!screenOff && !stack.isEmpty()) {
                    resume(top());
                }
                break;
            case "wait":
                for (long t = (long) (Double.parseDouble(rest) * 1000); t > 0; t -= 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(50);
                    settle();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** A tap reaches the nearest clickable view under the finger, or the list row it is in. */
    void tap(String what) {
        View v = find(what, true);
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
    }

    void swipe(View v, String dir) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        float dx = dir.equals("left") ? -0.4f * v.getWidth() : dir.equals("right") ? 0.4f * v.getWidth() : 0;
        float dy = dir.equals("up") ? -0.4f * v.getHeight() : dir.equals("down") ? 0.4f * v.getHeight() : 0;
        long t0 = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 15, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 165, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A shown view with this id name (or, if byText, this text) on the dialog if one is up, else on the screen. */
    View find(String what, boolean byText) {
        View root = layout();
        View v = find(root, what, byText);
        if (v == null && byText) {
            v = findItem(root, what);
        }
        if (v == null) {
            throw new AssertionError("no view '" + what + "' on " + top().act.getClass().getSimpleName());
        }
        return v;
    }

    View find(View v, String what, boolean byText) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (what.equals(idName(v)) || byText && v instanceof TextView
                && ((TextView) v).getText().toString().trim().equalsIgnoreCase(what)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), what, byText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A list row scrolled out of sight: the list scrolls to it first. */
    View findItem(View v, String text) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                if (String.valueOf(list.getItemAtPosition(i)).equals(text)) {
                    list.setSelection(i);
                    return find(layout(), text, true);
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findItem(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Follows what the app started: services, activities (with results back to their callers), finishes. */
    void settle() {
        for (int round = 0; round < 100; round++) {
            idle();
            boolean changed = false;
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                String name = service.getComponent().getClassName();
                ServiceController<? extends Service> s = services.get(name);
                if (s == null) {
                    s = Robolectric.buildService(load(name).asSubclass(Service.class), service).create();
                    services.put(name, s);
                    System.out.println("phone: service " + name + " started");
                }
                s.withIntent(service).startCommand(0, round);
                changed = true;
            }
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(r);
            }
            shadowOf(app).clearNextStartedActivities();
            Collections.reverse(started);
            for (IntentForResult r : started) {
                open(r);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                if (stack.get(i).act.isFinishing()) {
                    close(i);
                    changed = true;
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
            System.out.println("phone: no activity here for " + r.intent + " (another app would open it)");
            return;
        }
        ActivityInfo a = info.activityInfo;
        Screen caller = stack.isEmpty() ? null : top();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            boolean single = a.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (a.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (r.intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) && s == caller;
            if (s.act.getClass().getName().equals(a.name) && !s.act.isFinishing()
                    && (single || (r.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                for (Screen above : stack.subList(i + 1, stack.size())) {
                    above.act.finish();
                }
                if (single) {
                    s.ctl.newIntent(r.intent);
                    return;
                }
                s.act.finish();
                break;
            }
        }
        if (caller != null) {
            pause(caller);
        }
        Screen s = new Screen();
        s.ctl = Robolectric.buildActivity(load(a.name).asSubclass(Activity.class), r.intent).setup();
        s.act = s.ctl.get();
        s.caller = caller;
        s.request = r.requestCode;
        stack.add(s);
        // the window transition: the one below stops once it has played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        if (caller != null && stack.contains(caller)) {
            stop(caller);
        }
    }

    void close(int i) {
        Screen s = stack.remove(i);
        pause(s);
        if (s.request >= 0 && stack.contains(s.caller)) {
            shadowOf(s.caller.act).callOnActivityResult(s.request, shadowOf(s.act).getResultCode(), shadowOf(s.act).getResultIntent());
        }
        if (i == stack.size() && !stack.isEmpty() && !screenOff) {
            resume(top());
        }
        stop(s);
        s.ctl.destroy();
    }

    void pause(Screen s) {
        if (s.resumed) {
            s.ctl.pause();
            s.resumed = false;
        }
    }

    void stop(Screen s) {
        pause(s);
        if (!s.stopped) {
            s.ctl.stop();
            s.stopped = true;
        }
    }

    void resume(Screen s) {
        if (s.stopped) {
            s.ctl.restart();
            s.stopped = false;
        }
        if (!s.resumed) {
            s.ctl.resume();
            s.resumed = true;
        }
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
        if (d == null || !d.isShowing() || stack.isEmpty()) {
            return null;
        }
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c == top().act ? d : null;
    }

    /** Lays out the screen (and the dialog) at the phone's size; returns what a finger reaches. */
    View layout() {
        int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
        View root = top().act.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Dialog d = dialog();
        if (d != null) {
            root = d.getWindow().getDecorView();
            boolean fill = d.getWindow().getAttributes().width == WindowManager.LayoutParams.MATCH_PARENT;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, fill ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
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
            View root = layout();
            View screen = top().act.getWindow().getDecorView();
            canvas.drawColor(Color.WHITE);
            screen.draw(canvas);
            text.append("screen: ").append(top().act.getClass().getName()).append('\n');
            dump(screen, 0, text);
            if (root != screen) {
                canvas.drawColor(0x99000000);
                canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
                root.draw(canvas);
                text.append("dialog: ").append(dialog().getClass().getName()).append('\n');
                dump(root, 0, text);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            text.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        try (OutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Files.write(new File(out, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("phone: " + name + "\n" + text);
    }

    /** What the screen shows: views scrolled or paged out of sight are left out. */
    void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString();
            if (t.getTransformationMethod() instanceof PasswordTransformationMethod) {
                s = s.replaceAll(".", "*");
            }
            if (s.isEmpty() && v instanceof EditText && t.getHint() != null) {
                s = "(" + t.getHint() + ")";
            }
            if (!s.isEmpty()) {
                String id = idName(v);
                out.append(String.format("%" + (2 * depth + 1) + "s%s%s%s: %s%n", "", v.getClass().getSimpleName(),
                        id == null ? "" : " #" + id, v instanceof Checkable && ((Checkable) v).isChecked() ? " [x]" : "",
                        s.replace("\n", " / ")));
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            dump(((ViewGroup) v).getChildAt(i), depth + 1, out);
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

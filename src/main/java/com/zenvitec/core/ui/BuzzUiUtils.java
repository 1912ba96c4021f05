/*
 * Static UI helpers that detect a destroyed or finishing Activity, synthesize a tap at a view's
 * centre, and open URLs or intents. Opening swaps a dead Activity for the application context,
 * adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and logs any exception instead
 * of throwing.
 */
package com.zenvitec.core.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvitec.core.SdkContext;
import com.zenvitec.core.logging.Logger;
import com.zenvitec.core.util.StringUtils;

import java.util.Random;

public class BuzzUiUtils {

    static final String LOG_TAG = "BuzzUi";

    @TargetApi(17)
    public static boolean isDestroyedOrFinishing(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Destroyed is checked on API 17 and up, finishing otherwise; non-Activity contexts
            // always return false.
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return true;
            } else if (Build.VERSION.SDK_INT >= 14 && activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public static void simulateClick(View view) {
        if (view == null) {
            return;
        }
        long downTime = SystemClock.uptimeMillis();
        // press, then release after a short random delay
        sendTouch(view, MotionEvent.ACTION_DOWN, downTime, 0);
        // nextInt(30) + 20 puts the up event 20 to 49 ms after the down event.
        sendTouch(view, MotionEvent.ACTION_UP, downTime, new Random().nextInt(30) + 20);

    }

    private static void sendTouch(View view, int event, long downTime, int delta) {
        if (view == null) {
            return;
        }
        // Both events land at the view's centre, for example (50, 20) in a 100 by 40 view, with
        // meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime,
                downTime + delta, event, view.getWidth() / 2, view.getHeight() / 2, 0));
    }

    public static void openUrl(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // An empty URL does nothing.
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void startActivitySafely(Context context, Intent intent) {
        try {
            if (isDestroyedOrFinishing(context)) {
                // A dead Activity cannot start activities, so the application context is used
                // instead.
                context = SdkContext.getAppContext();
            }
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as no matching activity are logged, not thrown.
            Logger.logException(e);
        }
    }

}

package com.zenvitec.buzzscreen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

/**
 * Each process of the app caches the SDK preference file in memory. A synced write is broadcast
 * so that the app's other processes (e.g. one running the locker service) store the same value;
 * the sending process ignores its own broadcast.
 */
class PreferenceSyncer {
    private static final String ACTION_SYNC = "com.zenvitec.buzzscreen.sdk.action.SYNC_PREFERENCE";
    private static final String EXTRA_PID = "pid";
    private static final String EXTRA_KEY = "key";
    private static final String EXTRA_VALUE = "value";

    private static boolean registered;

    static void sync(Context context, String key, int value) {
        context.sendBroadcast(makeIntent(context, key).putExtra(EXTRA_VALUE, value));
    }

    static void sync(Context context, String key, boolean value) {
        context.sendBroadcast(makeIntent(context, key).putExtra(EXTRA_VALUE, value));
    }

    static void sync(Context context, String key, String value) {
        context.sendBroadcast(makeIntent(context, key).putExtra(EXTRA_VALUE, value));
    }

    private static Intent makeIntent(Context context, String key) {
        return new Intent(ACTION_SYNC)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_PID, Process.myPid())
                .putExtra(EXTRA_KEY, key);
    }

    /**
     * Called once per process by BuzzScreen.init.
     */
    static synchronized void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra(EXTRA_PID, 0) == Process.myPid()) {
                    return;
                }
                String key = intent.getStringExtra(EXTRA_KEY);
                Object value = intent.getExtras().get(EXTRA_VALUE);
                PreferenceStore store = BuzzScreen.getInstance().getPreferenceStore();
                if (value instanceof Integer) {
                    store.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    store.putBoolean(key, (Boolean) value);
                } else {
                    store.putString(key, (String) value);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_SYNC);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}

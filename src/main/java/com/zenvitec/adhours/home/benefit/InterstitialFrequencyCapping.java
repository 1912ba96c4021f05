/*
 * Decides whether an interstitial may be shown. It counts rows of the SQLite "interstitial_log"
 * table inside rolling hour, day and week windows and compares each count with the limits in an
 * InterstitialConfig. Callers record each display with updateLog, which also trims rows older than
 * the week window, and ask canShow before the next display. close releases the shared helper.
 */
package com.zenvitec.adhours.home.benefit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvitec.adhours.util.TimeUtil;

import java.util.Locale;

public class InterstitialFrequencyCapping {

    private static final int HOUR_SECONDS = 60 * 60;
    private static final int DAY_SECONDS = 24 * HOUR_SECONDS;
    private static final int WEEK_SECONDS = 7 * DAY_SECONDS;

    private SQLiteOpenHelper dbHelper;
    private InterstitialConfig config;

    public InterstitialFrequencyCapping(SQLiteOpenHelper dbHelper, InterstitialConfig config) {
        this.dbHelper = dbHelper;
        this.config = config;
    }

    /**
     * A limit of zero or less switches that window off. Checks run hour, then day, then week, and
     * once one fails the later windows are not queried. For example, an hourly limit of 3 with 2
     * logs in the last hour passes (3 > 2), and with 3 logs it fails.
     */
    public boolean canShow() {
        if (config == null || !config.isEnabled()) return false;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int currentTime = TimeUtil.getCurrentTimestamp();

        boolean canShow = true;
        if (config.getHourlyCapping() > 0) {
            int interstitialHourly = countLogsSince(db, currentTime - HOUR_SECONDS);
            canShow = config.getHourlyCapping() > interstitialHourly;
        }
        if (canShow && config.getDailyCapping() > 0) {
            int interstitialDaily = countLogsSince(db, currentTime - 24 * HOUR_SECONDS);
            canShow = config.getDailyCapping() > interstitialDaily;
        }
        if (canShow && config.getWeeklyCapping() > 0) {
            int interstitialDaily = countLogsSince(db, currentTime - WEEK_SECONDS);
            canShow = config.getWeeklyCapping() > interstitialDaily;
        }
        return canShow;
    }

    public void updateLog() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int currentTime =  TimeUtil.getCurrentTimestamp();
        ContentValues interstitialLog = new ContentValues();
        interstitialLog.put("created_at", currentTime);
        // Pruning after the insert keeps only the rows the widest window in canShow, the weekly
        // one, can still count.
        db.insert("interstitial_log", null, interstitialLog);

        // Drop log entries older than one week
        db.delete("interstitial_log", String.format(Locale.US, "created_at < %d", currentTime - WEEK_SECONDS), null);
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Counts rows strictly newer than the given time. On any query failure it prints the stack
     * trace and returns 0, so that window is treated as empty.
     */
    private int countLogsSince(SQLiteDatabase db, int timestamp) {
        Cursor cursor = null;
        int count = 0;
        try{
            String query = String.format(Locale.US, "SELECT COUNT(*) FROM interstitial_log WHERE created_at > %d", timestamp);
            cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (cursor != null) cursor.close();
        }
        return count;
    }

}

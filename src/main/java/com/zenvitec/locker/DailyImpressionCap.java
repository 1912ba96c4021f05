/*
 * Counts impressions per campaign for the current local day. It keeps an in-memory SparseIntArray
 * in step with rows in the daily_impression_log SQLite table. The constructor fills the counts
 * from rows whose day equals today. incr adds one to a count and appends a row, and
 * getImpressionCount reads a count. Both first call refreshDay, which on a day change empties the
 * table and the counts if any counts exist, so a new day starts from zero. Each database method
 * opens and closes its own helper and swallows exceptions.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.Locale;

public class DailyImpressionCap {

    final static String TAG = "com.zenvitec.locker.DailyImpressionCap";

    private Context context;

    /**
     * Day value from Utils.getLocalToday, set at construction or by the last refreshDay. It is
     * only compared by equality and is stamped on every row written.
     */
    private int today;
    private SparseIntArray impressionCounts = new SparseIntArray();

    DailyImpressionCap(Context context) {
        super();
        this.context = context;
        this.today = Utils.getLocalToday();
        loadImpressionsFromDb();
    }

    private void loadImpressionsFromDb() {
        ImpressionDbHelper helper = null;
        Cursor cursor = null;
        try {
            helper = new ImpressionDbHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();

            String sql = String.format(Locale.US, "select c_id, day from %s"
                    , "daily_impression_log"
                    );
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Rows from other days are logged but neither counted nor deleted here.
                if (cursor.getInt(1) == this.today) {
                    addImpression(cursor.getInt(0));
                } else {
                    LogHelper.d(TAG, String.format("[initImpressionArray] id:%d, day:%d",
                            cursor.getInt(0), cursor.getInt(1)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
    }

    private void addImpression(int campaignId) {
        // get returns 0 for a missing key, so a campaign's first impression stores 1.
        impressionCounts.put(campaignId, impressionCounts.get(campaignId) + 1);
    }

    public void incr(int campaignId) {
        refreshDay();

        // Memory is updated before the insert, so a failed insert still counts for the rest of the
        // process.
        addImpression(campaignId);
        saveImpressionToDb(campaignId);
    }

    int getImpressionCount(int campaignId) {
        refreshDay();
        return impressionCounts.get(campaignId, 0);
    }

    /**
     * Writes one row per impression, so a campaign's count for the day equals its row count for
     * that day.
     */
    void saveImpressionToDb(int campaignId) {
        ImpressionDbHelper helper = null;
        try {
            helper = new ImpressionDbHelper(context);

            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();

            try {
                String nativeQuery = String.format(Locale.US, "INSERT INTO %s (c_id, day) VALUES (%d, %d);",
                        "daily_impression_log", campaignId, today);
                LogHelper.v(TAG, "sql :" + nativeQuery);
                db.execSQL(nativeQuery);
                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
    }

    private void removeLogFromDb() {
        ImpressionDbHelper helper = null;
        try {
            helper = new ImpressionDbHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete("daily_impression_log", null, null);
            LogHelper.d(TAG, "removeLogFromDatabase");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
    }

    /**
     * 날짜가 바뀌었으면 기록을 모두 삭제
     * 날짜가 바뀌면 false 반환
     */
    private boolean refreshDay() {
        int day = Utils.getLocalToday();
        if (today != day) {
            LogHelper.d(TAG, "day changed");
            // If no counts are held, the table is left alone and old rows may stay; the next load
            // skips them because their day differs. Neither caller uses the return value.
            if (impressionCounts.size() > 0) {
                removeLogFromDb();
                impressionCounts.clear();
            }
            today = day;
            return false;
        } else {
            return true;
        }
    }
}

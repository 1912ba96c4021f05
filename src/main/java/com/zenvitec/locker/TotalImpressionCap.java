/*
 * Keeps per-campaign impression counts in an in-memory SparseIntArray that mirrors the
 * impression_log table. The constructor loads every (c_id, imp) row once. After that, incr adds
 * one in memory and upserts the same increment into the table. getImpressionCount reads only from
 * memory and queues ids that already have impressions, and flushPending later stamps their acc_at
 * with the current time in one transaction. deleteExpiredLogs drops rows whose acc_at is more than
 * a week old, so rows that are read or incremented recently survive it. Each database method opens
 * and closes its own ImpressionDbHelper.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.ArrayList;
import java.util.Locale;

public class TotalImpressionCap {

  static final String TAG = "com.zenvitec.locker.TotalImpressionCap";

  /**
   * Campaign id to count; holds the table as of construction plus increments made through this
   * instance.
   */
  SparseIntArray impressionCounts;
  /**
   * Ids whose acc_at the next flushPending refreshes; an id is appended on every nonzero read, so
   * it can appear more than once.
   */
  ArrayList<Integer> dirtyIds = new ArrayList<>();
  Context context;

  TotalImpressionCap(Context context) {
    this.context = context;
    loadImpressions();
  }

  /**
   * A fresh map is created before querying, so if opening or querying fails the map stays empty
   * and every count reads as 0.
   */
  private void loadImpressions() {
    impressionCounts = new SparseIntArray();

    Cursor cr = null;
    ImpressionDbHelper dbHelper = null;
    try {
      dbHelper = new ImpressionDbHelper(context);

      SQLiteDatabase db = dbHelper.getWritableDatabase();
      String sql = String.format(Locale.US, "select c_id, imp from %s", "impression_log");

      cr = db.rawQuery(sql, null);

      while(cr.moveToNext()) {
        // Column 0 is c_id and column 1 is imp, in select order; a repeated c_id overwrites the
        // earlier value.
        impressionCounts.put(cr.getInt(0), cr.getInt(1));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }  finally {
      if( cr != null )
        cr.close();
      if( dbHelper != null )
        dbHelper.close();
    }
  }

  /**
   * Missing campaigns return 0 and are not queued, since they have no row for flushPending to
   * update.
   */
  int getImpressionCount(int campaignId) {
    int count = impressionCounts.get(campaignId, 0);

    if( count > 0 ) {
      dirtyIds.add(campaignId);
    }

    return count;
  }

  void flushPending() {
    if( dirtyIds.isEmpty() )
      return;

    ImpressionDbHelper dbHelper = null;
    try {
      dbHelper = new ImpressionDbHelper(context);
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      db.beginTransaction();

      // One timestamp is taken before the loop so every row in the batch gets the same acc_at.
      int now = Utils.getCurrentTimestamp();
      try {
        for (Integer id : dirtyIds) {
          String sql = String.format(Locale.US, "UPDATE %s SET acc_at = %d WHERE c_id = %d", "impression_log",
              now, id);
          db.execSQL(sql);
        }
        db.setTransactionSuccessful();
        // The queue is cleared only after setTransactionSuccessful; if any UPDATE throws,
        // endTransaction rolls the batch back and the ids stay queued for the next call.
        dirtyIds.clear();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        db.endTransaction();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (dbHelper != null)
        dbHelper.close();
    }
  }

  /**
   * SparseIntArray.get returns 0 for a missing key, so the first call stores 1. The map gets +1
   * even if saveImpression fails, and the table increments its own stored value rather than
   * copying the map's.
   */
  public void incr(int campiagnId) {
    impressionCounts.put(campiagnId, impressionCounts.get(campiagnId) + 1);

    saveImpression(campiagnId);
  }

  void saveImpression(int campaignId) {
    ImpressionDbHelper dbHelper = null;

    try {
      dbHelper = new ImpressionDbHelper(context);
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      db.beginTransaction();

      try {
        int now = Utils.getCurrentTimestamp();
        // The new count is computed in SQL: with a stored imp of 4 the subselect yields 5, and the
        // row is replaced by (id, 5, now); with no row the subselect is NULL and COALESCE gives 1.
        // Replacing the row also refreshes acc_at.
        String sql = String.format(Locale.US, "INSERT OR REPLACE INTO %s (c_id, imp, acc_at) VALUES (%d, COALESCE((SELECT imp + 1 FROM %s WHERE c_id = %d), 1), %d);",
                "impression_log", campaignId, "impression_log", campaignId, now);

        LogHelper.v(TAG, "sql :" + sql);
        db.execSQL(sql);
        db.setTransactionSuccessful();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        db.endTransaction();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (dbHelper != null)
        dbHelper.close();
    }
  }

  void deleteExpiredLogs() {
    ImpressionDbHelper dbHelper = null;

    try {
      dbHelper = new ImpressionDbHelper(context);
      SQLiteDatabase database = dbHelper.getWritableDatabase();
      // logs are kept for one week (in seconds)
      int expiredAt = Utils.getCurrentTimestamp() - 604800;

      // The in-memory map is not touched, so deleted campaigns keep their counts here until the
      // next load.
      database.execSQL(String.format(Locale.US, "DELETE FROM %s where acc_at < %d",
          "impression_log", expiredAt));
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (dbHelper != null)
        dbHelper.close();
    }
  }
}

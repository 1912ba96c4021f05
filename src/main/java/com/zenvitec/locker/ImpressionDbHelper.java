/*
 * Opens buzzlocker.db at schema version 2. A fresh database gets impression_log, keyed by c_id and
 * indexed on acc_at, plus daily_impression_log.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ImpressionDbHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "buzzlocker.db";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE impression_log (c_id INTEGER PRIMARY KEY, imp INTEGER, acc_at INTEGER);");
        db.execSQL("CREATE INDEX ix01 ON impression_log(acc_at);");
        db.execSQL("CREATE TABLE daily_impression_log (c_id INTEGER, day INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a 1-to-2 upgrade acts, adding the daily table that version 1 lacks while leaving
        // impression_log as it is; any other version pair does nothing.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("CREATE TABLE daily_impression_log (c_id INTEGER, day INTEGER);");
        }
    }

    public ImpressionDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}

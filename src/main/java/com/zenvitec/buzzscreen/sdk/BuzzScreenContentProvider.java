/*
 * Answers read-only queries for two flags held in the preference store, each returned as a one-row
 * cursor with _ID, KEY and VAL text columns. Inserts, updates, deletes and type lookups do
 * nothing.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.Utils;

public class BuzzScreenContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogHelper.i("BuzzScreenContentProvider", "uri :" + uri.toString());

        final String[] COLUMN_NAMES = {
                "_ID",
                "KEY",
                "VAL",
        };

        // A new PreferenceStore is opened on every query, so each answer reads the values stored
        // at that moment.
        PreferenceStore preferenceStore = new PreferenceStore(getContext(), false);

        MatrixCursor cursor = new MatrixCursor(COLUMN_NAMES, 3);
        // Any other path returns the cursor with its columns but no rows.
        switch (uri.getPath()) {
            case "/config/snoozed":
                // snoozed is true while now is before snooze_to, and the default 0 makes it false
                // when unset. Example: snooze_to 500 with now 400 gives "true".
                int snoozeTo = preferenceStore.getInt("snooze_to", 0);
                cursor.addRow(new String[]{"2", "snoozed", Boolean.toString(Utils.getCurrentTimestamp() < snoozeTo)});
                break;
            case "/config/enabled":
                cursor.addRow(new String[]{"1", "enabled", Boolean.toString(preferenceStore.getBoolean("enabled", false))});
                break;
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * SQLite helper for the app's local database, which holds three log tables: installs keyed by
 * package name, impressions keyed by c_id with an index on acc_at, and interstitial times keyed by
 * created_at. onCreate builds all three on a fresh install, and onUpgrade adds the ones a given
 * older schema lacks. backupDatabase copies the database file byte for byte to external storage.
 */
package com.zenvitec.adhours;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BilliDBHelper extends SQLiteOpenHelper {
	static final String DATABASE_NAME = "Billi.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each new
	 * schema step needs its own case there.
	 */
	static final int DATABASE_VERSION = 9;

	// Install log DB
	public static final String INSTALL_LOG_TABLE = "install_log";
	/**
	 * With package_name as primary key there is at most one row per package.
	 */
	static String CREATE_INSTALL_LOG_TABLE =
      "CREATE TABLE " + INSTALL_LOG_TABLE + " (package_name TEXT PRIMARY KEY, type TEXT, cam_id TEXT, installed INTEGER, date INTEGER, " +
              "is_sent_to_server INTEGER);";

  // Impression log DB
  public static final String IMPRESSION_LOG_TABLE = "impression_log";
  static String CREATE_IMPRESSION_LOG_TABLE =
      "CREATE TABLE " + IMPRESSION_LOG_TABLE + " (c_id INTEGER PRIMARY KEY, imp INTEGER, acc_at INTEGER);";
  static String CREATE_IMPRESSION_INDEX = "CREATE INDEX ix01 ON " + IMPRESSION_LOG_TABLE + "(acc_at);";

  // Interstitial log DB
  public static final String INTERSTITIAL_LOG_TABLE = "interstitial_log";
  /**
   * created_at is the primary key, so two entries with the same timestamp cannot both be stored.
   */
  static String CREATE_INTERSTITIAL_LOG_TABLE =
      "CREATE TABLE " + INTERSTITIAL_LOG_TABLE + " (created_at INTEGER PRIMARY KEY);";
      
	public BilliDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_INSTALL_LOG_TABLE);
    db.execSQL(CREATE_IMPRESSION_LOG_TABLE);
    db.execSQL(CREATE_IMPRESSION_INDEX);
    db.execSQL(CREATE_INTERSTITIAL_LOG_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  // Each case falls through to apply the remaining upgrades
	  switch (oldVersion) {
      case 3:
        db.execSQL(CREATE_INSTALL_LOG_TABLE);
      case 4:
      case 5:
      case 6:
      case 7:
        db.execSQL(CREATE_IMPRESSION_LOG_TABLE);
        db.execSQL(CREATE_IMPRESSION_INDEX);
      case 8:
        db.execSQL(CREATE_INTERSTITIAL_LOG_TABLE);
    }
	}

	/**
	 * Copies through a 1 KB buffer until read returns no more bytes, and replaces any file of the
	 * same name. The nested finally blocks close the output and then the input even when the copy
	 * fails.
	 */
	public static void backupDatabase(Context context) throws IOException {
		File source = context.getDatabasePath(BilliDBHelper.DATABASE_NAME);
		FileInputStream is = new FileInputStream(source);
		try {
		OutputStream os = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + BilliDBHelper.DATABASE_NAME);
		try {
		byte b[] = new byte[1024];
		int count;

		while( (count = is.read(b)) > 0) {
			os.write(b, 0, count);
		}
		os.flush();
		} finally {
		os.close();
		}
		} finally {
		is.close();
		}
	}
}

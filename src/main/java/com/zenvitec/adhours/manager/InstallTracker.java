/*
 * Keeps a local SQLite install_log of app packages promoted by a campaign or a list, and reports
 * each install to the server at /cpi/install/. addToInstallLog records or refreshes a package and
 * resets is_sent_to_server to 0. checkPackageInstalledFromLog then marks a recent, unsent entry as
 * installed and sends it. A server reply of either outcome sets is_sent_to_server to 1 through
 * markSentToServer. resendNotSentInstallLog first purges entries older than one hour, then retries
 * the ones that are installed but still unsent. Each database method opens and closes its own
 * BilliDBHelper and only prints exceptions, so callers never see failures.
 */
package com.zenvitec.adhours.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.BilliDBHelper;
import com.zenvitec.adhours.util.BilliLog;
import com.zenvitec.adhours.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallTracker {

    BilliApp app;

    /**
     * Tags an install entry with its source; the one-letter value is what goes into the type
     * column and the type request parameter.
     */
    public enum CpiInstallType {
        CAMPAIGN("c"),
        LIST("l");
        String value;
        CpiInstallType(String value) {
            this.value = value;
        }

        public String getString() {
            return value;
        }

        /**
         * Any value other than "c", including "l" or an unknown string, maps to LIST; a null value
         * throws NullPointerException from equals.
         */
        public static CpiInstallType getFromString(String value) {
            if(value.equals(CAMPAIGN.getString())){
                return CAMPAIGN;
            }else {
                return LIST;
            }
        }
    }

    public InstallTracker(BilliApp app) {
        this.app = app;
    }

    /**
     * Upserts the entry for packageName. An existing row gets a new date, type and campaign id and
     * goes back to unsent, but keeps its installed value; a new row starts with installed = 0.
     * Because date is refreshed, the one-hour window used when checking and purging starts again
     * from this call.
     */
    public void addToInstallLog(String packageName, CpiInstallType type, int campaignId) {
        BilliDBHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new BilliDBHelper(app);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Only the row count matters here; the selected type is never read.
            cursor = db.rawQuery(
                    "SELECT type FROM install_log WHERE package_name = ?", new String[]{packageName});
            if (cursor.getCount() > 0) {
                // Timestamp, type and campaign id are formatted into the SQL text, while
                // packageName stays a bound argument.
                db.execSQL(String.format(Locale.US, "UPDATE install_log SET date = %s, type = '%s', cam_id = '%d', is_sent_to_server = 0 " +
                        "WHERE package_name = ?", Integer.toString(TimeUtil.getCurrentTimestamp()), type.getString(), campaignId),
                        new Object[]{packageName});
                BilliLog.d("addToInstallLog", "update");
            } else {
                ContentValues values = new ContentValues();
                values.put("package_name", packageName);
                values.put("type", type.getString());
                // cam_id is stored as text, matching the String read back in
                // checkPackageInstalledFromLog.
                values.put("cam_id", Integer.toString(campaignId));
                values.put("installed", 0);
                values.put("date", TimeUtil.getCurrentTimestamp());
                values.put("is_sent_to_server", 0);
                db.insert("install_log", null, values);
                BilliLog.d("addToInstallLog", "inserted");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * Marks packageName as installed and sends it when it has an unsent entry dated within the
     * last hour. The request is issued only after the cursor and helper are closed. With no
     * matching entry, nothing is written or sent.
     */
    public void checkPackageInstalledFromLog(String packageName) {
        BilliDBHelper dbHelper = null;
        Cursor cursor = null;
        boolean isNeedUpdate = false;
        String typeStr = "";
        String campaignId = "";
        try {
            dbHelper = new BilliDBHelper(app);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Entries older than an hour are ignored: at now = 10000 the cutoff is 6400, so a row
            // dated 6400 or earlier does not match because the comparison is strict.
            final int expiredInSeconds = TimeUtil.getCurrentTimestamp() - 3600;
            cursor = db.rawQuery(
                    String.format(Locale.US, "SELECT type, cam_id FROM install_log WHERE package_name = ? and is_sent_to_server = 0 " +
                        "and date > %s", Integer.toString(expiredInSeconds)), new String[]{packageName});
            if (cursor.getCount() <= 0) {
                BilliLog.d("checkPackageInstalledFromLog", "no search data");
            } else {
                // Only the first matching row supplies the type and campaign id.
                if (cursor.moveToFirst()) {
                    isNeedUpdate = true;
                    typeStr = cursor.getString(0);
                    campaignId = cursor.getString(1);
                }
                // Sets installed on every row for the package. If the send then fails in
                // transport, the row stays installed but unsent, so resendNotSentInstallLog can
                // pick it up later.
                db.execSQL("UPDATE install_log SET installed = 1 WHERE package_name = ?", new Object[]{packageName});
                BilliLog.d("checkPackageInstalledFromLog", "update");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        // Sending with retry true allows one more attempt a minute after a transport error.
        if (isNeedUpdate) {
            CpiInstallType type = CpiInstallType.getFromString(typeStr);
            sendInstallRequest(packageName, type, campaignId, true);
        }
    }

    /**
     * Posts type and cam_id for the package through the logged-in client. A reply whose result is
     * "1" counts as success. Any other result is a failure but still marks the entry sent, so
     * rejected installs are not retried. A reply without result throws JSONException, which is
     * only printed, leaving the entry unsent and the listener uncalled.
     */
    public void sendInstallRequest(final String packageName, final CpiInstallType type, final String campaignId, final boolean retry, final InstallRequestListener listener) {
        BilliLog.d("sendInstallRequest", "packageName : " + packageName + ", type : " + type + ", campaignId : " + campaignId);
        Map<String, String> params = new HashMap<>();
        params.put("type", type.getString());
        params.put("cam_id", campaignId);
        app.getClient().requestPostWithLogin("/cpi/install/", params,
                new BilliClient.ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JSONObject response) {
                        try {
                            if (response.getString("result").equals("1")) {
                                BilliLog.d("sendInstallRequest", "success");
                                markSentToServer(packageName);
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            } else {
                                BilliLog.d("sendInstallRequest", "fail");
                                markSentToServer(packageName);
                                if (listener != null) {
                                    listener.onFail();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (listener != null) {
                            listener.onFail();
                        }
                        if (retry) {
                            BilliLog.d("sendInstallRequest", "retry");
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendInstallRequest(packageName, type, campaignId, false);
                                }
                            }, 60 * 1000);
                        }
                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }

    /**
     * Same as the listener variant, with a null listener.
     */
    public void sendInstallRequest(final String packageName, final CpiInstallType type, String campaignId, final boolean retry) {
        sendInstallRequest(packageName, type, campaignId, retry, null);
    }

    /**
     * Sets is_sent_to_server = 1 on every row of the package, which keeps it out of
     * loadUnsentPackageNames and checkPackageInstalledFromLog.
     */
    private void markSentToServer(String packageName) {
        BilliDBHelper dbHelper = null;
        try {
            dbHelper = new BilliDBHelper(app);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("update install_log set is_sent_to_server = 1 where package_name = ?", new Object[]{packageName});
            BilliLog.d("updateSentToServerInstallLog", "success");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * Passes each installed but unsent entry back through checkPackageInstalledFromLog. That
     * method applies the one-hour window again and issues its own request, so one call can start
     * several requests at once.
     */
    public void resendNotSentInstallLog() {
        ArrayList<String> packageNames = loadUnsentPackageNames();
        for (String packageName : packageNames) {
            checkPackageInstalledFromLog(packageName);
        }
    }

    /**
     * Deletes entries dated more than an hour ago, then lists packages that are installed but
     * unsent, so resends only cover recent installs. Returns an empty list when the query fails.
     */
    private ArrayList<String> loadUnsentPackageNames() {
        ArrayList<String> ret = new ArrayList<>();
        BilliDBHelper dbHelper = null;
        Cursor cursor = null;
        String packageName;
        try {
            dbHelper = new BilliDBHelper(app);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            final int expiredInSeconds = TimeUtil.getCurrentTimestamp() - 3600;
            // Example: at now = 10000, rows dated before 6400 are removed. A row dated exactly
            // 6400 stays, but checkPackageInstalledFromLog will not select it, because its test is
            // date > 6400.
            db.execSQL(String.format(Locale.US, "delete from install_log where date < %s", Integer.toString(expiredInSeconds)));
            cursor = db.rawQuery(
                    "select package_name from install_log where installed = 1 and is_sent_to_server = 0", null);
            while (cursor.moveToNext()) {
                packageName = cursor.getString(0);
                ret.add(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return ret;
    }

    /**
     * Callback for a single install report: onSuccess for result "1", onFail for any other result
     * and for a transport error.
     */
    public interface InstallRequestListener {
        void onSuccess();
        void onFail();
    }
}

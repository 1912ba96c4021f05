package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * Reads the advertising id off the main thread and reports on the main thread: onSuccess, or
 * onTempError when the lookup may work later, or onFail when Play services are missing.
 */
class AdvertisingIdClientAsyncTask extends AsyncTask<Void, Void, AdvertisingIdClient.Info> {

    interface TaskListener {
        void onSuccess(AdvertisingIdClient.Info info);

        void onTempError();

        void onFail();
    }

    private final Context context;
    private final TaskListener listener;
    private boolean permanentFailure;

    AdvertisingIdClientAsyncTask(Context context, TaskListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected AdvertisingIdClient.Info doInBackground(Void... voids) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            permanentFailure = true;
        } catch (Exception e) {
            // I/O and repairable Play services errors may pass.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info info) {
        if (info != null && info.getId() != null) {
            listener.onSuccess(info);
        } else if (permanentFailure) {
            listener.onFail();
        } else {
            listener.onTempError();
        }
    }
}

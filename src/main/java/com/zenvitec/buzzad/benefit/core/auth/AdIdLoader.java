/*
 * Fetches the device's advertising ID from Google Play Services off the main thread and reports
 * the result once. load stores the listener and starts the AsyncTask. doInBackground queries
 * AdvertisingIdClient and records whether a failure can be retried. onPostExecute then passes the
 * result to deliverInfo on the main thread, which chooses between success and error. The context
 * is held weakly; if it has been collected, the query is skipped and an error is reported.
 */
package com.zenvitec.buzzad.benefit.core.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Advertising Id loader.
 *
 */
class AdIdLoader extends AsyncTask<Void, Void, AdvertisingIdClient.Info> {

    private final WeakReference<Context> contextRef;
    private OnAdIdLoadedListener listener;
    /**
     * Starts as true, so a null result with no exception, such as when the context is gone, is
     * reported as recoverable.
     */
    private boolean recoverable = true;

    AdIdLoader(@NonNull Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected AdvertisingIdClient.Info doInBackground(Void... params) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            Context context = contextRef.get();
            if (context != null) {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            }
        } catch (IOException e) {
            Log.e(AdIdLoader.class.getSimpleName(), "Signaling connection to Google Play Services failed.");
            recoverable = true;
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(AdIdLoader.class.getSimpleName(), "There was a recoverable error connecting to Google Play Services.");
            recoverable = true;
            // Encountered a recoverable error connecting to Google Play services.
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(AdIdLoader.class.getSimpleName(), "Google Play is not installed on this device.");
            recoverable = false;
            // Google Play services is not available entirely.
        }
        return adInfo;
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info advertisingInfo) {
        deliverInfo(advertisingInfo);
    }

    protected void deliverInfo(AdvertisingIdClient.Info advertisingInfo) {
        // An empty ID counts as a failure, just like a null info object.
        if(advertisingInfo != null && !advertisingInfo.getId().isEmpty()){
            listener.onAdIdLoaded(advertisingInfo);
        } else {
            listener.onError(recoverable);
        }
    }

    /**
     * It loads advertising info asynchronously
     * @param listener Result Callback
     */
    public void load(@NonNull OnAdIdLoadedListener listener) {
        // The listener must be set before execute, because deliverInfo reads it; an AsyncTask can
        // be executed only once, so each load needs a new loader.
        this.listener = listener;

        // Returns at once; the outcome arrives later through the listener on the main thread.
        execute();
    }

    public interface OnAdIdLoadedListener {
        void onAdIdLoaded(AdvertisingIdClient.Info adInfo);
        void onError(boolean isRecoverable);
    }
}

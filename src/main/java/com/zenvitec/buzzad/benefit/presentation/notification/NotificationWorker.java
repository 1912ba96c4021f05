/*
 * Background WorkManager job that fetches notifications for each unit id the config manager lists
 * and passes each one, with its downloaded icon, to an updater built from that unit's config.
 * Every network call goes through the shared Volley queue and is made blocking by waiting on a
 * RequestFuture. Units, and the icons within a unit, are therefore handled one after another on
 * the worker thread. Fetch failures are logged and skipped, and the job still reports success.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;
import android.widget.ImageView;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.models.Notification;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.notification.NotificationsRequest;

import java.util.Collection;
import java.util.concurrent.ExecutionException;

public class NotificationWorker extends Worker {
    private static final String TAG = NotificationWorker.class.getCanonicalName();

    private final Context context;
    private final NotificationConfigManager notificationConfigManager;
    private final String appId;
    private final AuthManager authManager;
    private final RequestQueue requestQueue;

    /**
     * WorkManager calls this constructor. It reads the app id, auth manager and request queue from
     * the BuzzAdBenefit singleton's core at construction time.
     */
    public NotificationWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParameters) {
        this(context,
                workerParameters,
                Injection.getNotificationConfigManager(),
                BuzzAdBenefit.getInstance().getCore().getAppId(),
                BuzzAdBenefit.getInstance().getCore().getAuthManager(),
                BuzzAdBenefit.getInstance().getCore().getRequestQueue());
    }

    /**
     * Package-private so tests can supply their own config manager, app id, auth manager and
     * queue.
     */
    NotificationWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParameters,
            NotificationConfigManager notificationConfigManager,
            String appId,
            AuthManager authManager,
            RequestQueue requestQueue) {
        super(context, workerParameters);
        this.context = context;
        this.notificationConfigManager = notificationConfigManager;
        this.appId = appId;
        this.authManager = authManager;
        this.requestQueue = requestQueue;
    }

    @NonNull
    @Override
    public Result doWork() {
        // fetchNotifications catches interruption and execution failures itself, so one failing
        // unit does not stop the remaining units.
        for (String unitId : notificationConfigManager.getUnitIds()) {
            fetchNotifications(unitId, notificationConfigManager.getConfig(unitId));
        }
        // Success is returned even if every fetch failed, so WorkManager sees no failure to retry.
        return Result.success();
    }

    private void fetchNotifications(String unitId, NotificationConfig notificationConfig) {
        NotificationUpdater notificationUpdater = notificationConfig.buildNotificationUpdater();
        // The profile is read again for each unit, so each request carries whatever profile the
        // auth manager holds at that moment.
        UserProfile userProfile = authManager.getUserProfile();
        NotificationsRequest.Params params = new NotificationsRequest.Params(context, appId, unitId, userProfile);

        // The same future is both the success listener and the error listener: get() returns the
        // parsed collection, or throws ExecutionException wrapping the request error.
        RequestFuture<Collection<Notification>> future = newFuture();
        NotificationsRequest request = new NotificationsRequest(params, future, future);
        requestQueue.add(request);
        try {
            Collection<Notification> notifications = future.get();
            if (notifications != null) {
                for (Notification notification : notifications) {
                    // A notification with no icon URL, or whose download failed, is still updated
                    // with a null icon.
                    Bitmap icon = notification.getIconUrl() != null ? fetchBitmap(notification.getIconUrl()) : null;
                    notificationUpdater.update(context, notification, notificationConfig, icon);
                }
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Fetching notifications has been interrupted.", e);
        } catch (ExecutionException e) {
            Log.e(TAG, "Failed to fetch notifications.", e);
        }
    }

    /**
     * Each call yields a fresh future, because a future completes only once; tests can override
     * this to control responses.
     */
    @VisibleForTesting
    <T> RequestFuture<T> newFuture() {
        return RequestFuture.newFuture();
    }

    private Bitmap fetchBitmap(String imageUrl) {
        RequestFuture<Bitmap> future = newFuture();
        // A maximum width and height of 0 tell Volley not to downscale, so the image is decoded at
        // full size in ARGB_8888.
        ImageRequest request = new ImageRequest(
                imageUrl,
                future,
                0,
                0,
                ImageView.ScaleType.CENTER_CROP,
                Bitmap.Config.ARGB_8888,
                future);
        requestQueue.add(request);
        try {
            return future.get();
        } catch (InterruptedException e) {
            Log.e(TAG, "Fetching bitmap has been interrupted.", e);
        } catch (ExecutionException e) {
            Log.e(TAG, "Failed to fetch bitmap.", e);
        }
        // Reached only after a logged failure, so the caller proceeds without an icon.
        return null;
    }
}

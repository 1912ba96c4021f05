/*
 * Posts a system notification for a Notification model. update first makes sure the three
 * importance channels exist on Android O and later. It then builds the notification and posts it
 * under the model's id, so a later update with the same id replaces it. Building maps the model's
 * importance to both a channel id and a pre-O priority. It takes the small icon from the config or
 * falls back to the app icon, attaches a content intent from NotificationIntentBuilder, and adds
 * an inbox style when a summary is present.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zenvitec.buzzad.benefit.base.R;
import com.zenvitec.buzzad.benefit.core.models.Notification;

import java.io.Serializable;
import java.util.Map;

public class DefaultNotificationUpdater implements NotificationUpdater {
    private final NotificationIntentBuilder intentBuilder;

    public DefaultNotificationUpdater(NotificationIntentBuilder intentBuilder) {
        this.intentBuilder = intentBuilder;
    }

    public DefaultNotificationUpdater() {
        this(new NotificationIntentBuilder());
    }

    @Override
    public void update(Context context, Notification notification, NotificationConfig config, Bitmap icon) {
        // On Android O and later a notification posted to a channel that doesn't exist is not
        // shown, so the channels are ensured before every post. Channels that already exist are
        // skipped.
        createNotificationChannels(context);

        NotificationManagerCompat notificationManager = getNotificationManager(context);
        android.app.Notification androidNotification = buildNotification(context, notification, config, icon);
        notificationManager.notify(notification.getId(), androidNotification);
    }

    @VisibleForTesting
    android.app.Notification buildNotification(Context context, Notification notification, NotificationConfig config, Bitmap icon) {
        // This is null when the model has no link, and the notification then has no tap action.
        PendingIntent pendingIntent = buildContentIntent(context, notification, config.getExtra());
        String channelId = getChannelId(context, notification);
        // Priority only applies before Android O. From O on, the channel's importance decides.
        int priority = toPriority(notification.getImportance());

        // Tapping the notification dismisses it unless the model asks to keep it alive.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(getSmallIconResourceId(context, config))
                .setLargeIcon(icon)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getDescription())
                .setPriority(priority)
                .setAutoCancel(!notification.isKeepAlive())
                .setContentIntent(pendingIntent);

        String inboxSummary = notification.getInboxSummary();
        // The inbox style is used only when the summary is non-empty. It shows the description as
        // its single line and the title as the big title.
        if (inboxSummary != null && !inboxSummary.isEmpty()) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle()
                    .addLine(notification.getDescription())
                    .setBigContentTitle(notification.getTitle())
                    .setSummaryText(notification.getInboxSummary());
            builder.setStyle(inboxStyle);
        }
        return builder.build();
    }

    /**
     * Any importance outside the three cases falls back to default priority, just as getChannelId
     * falls back to the default channel.
     */
    private int toPriority(Notification.Importance importance) {
        switch (importance) {
            case Default:
                return NotificationCompat.PRIORITY_DEFAULT;
            case High:
                return NotificationCompat.PRIORITY_HIGH;
            case Low:
                return NotificationCompat.PRIORITY_LOW;
        }

        return NotificationCompat.PRIORITY_DEFAULT;
    }

    private PendingIntent buildContentIntent(Context context, Notification notification, Map<String, Serializable> extra) {
        Intent intent = intentBuilder.build(context, notification, extra);
        // Without an intent no PendingIntent is made, so setContentIntent receives null.
        if (intent == null) {
            return null;
        }

        // The notification id is the request code, so each id keeps its own PendingIntent; reposting
        // under the same id replaces that PendingIntent's extras with this Intent's.
        return PendingIntent.getActivity(context, notification.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    /**
     * Must map each importance to the same channel id that createNotificationChannels creates.
     */
    private String getChannelId(Context context, Notification notification) {
        switch (notification.getImportance()) {
            case Default:
                return context.getString(R.string.bz_notification_channel_default);
            case High:
                return context.getString(R.string.bz_notification_channel_high);
            case Low:
                return context.getString(R.string.bz_notification_channel_low);
        }

        return context.getString(R.string.bz_notification_channel_default);
    }

    /**
     * Skipped below Android O, which has no notification channels.
     */
    private void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context,
                    context.getString(R.string.bz_notification_channel_high),
                    context.getString(R.string.bz_notification_channel_name_high),
                    NotificationManager.IMPORTANCE_HIGH);
            createNotificationChannel(context,
                    context.getString(R.string.bz_notification_channel_default),
                    context.getString(R.string.bz_notification_channel_name_default),
                    NotificationManager.IMPORTANCE_DEFAULT);
            createNotificationChannel(context,
                    context.getString(R.string.bz_notification_channel_low),
                    context.getString(R.string.bz_notification_channel_name_low),
                    NotificationManager.IMPORTANCE_LOW);
        }
    }

    private void createNotificationChannel(Context context, String channelId, String channelName, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager == null) {
                return;
            }

            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            // An existing channel is left as it is. Only missing channels are created, each with
            // its badge turned off.
            if (channel == null) {
                channel = new NotificationChannel(channelId, channelName, importance);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @VisibleForTesting
    int getSmallIconResourceId(Context context, NotificationConfig config) {
        int iconResourceId = config.getIconResourceId();
        // Zero or a negative id means none was set. The builder's default is 0, so a config built
        // without iconResourceId uses the application's own icon.
        if (iconResourceId > 0) {
            return iconResourceId;
        }

        return context.getApplicationInfo().icon;
    }

    @VisibleForTesting
    NotificationManagerCompat getNotificationManager(Context context) {
        return NotificationManagerCompat.from(context);
    }
}

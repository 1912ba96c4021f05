/*
 * Assembles a custom-layout notification through fluent setters, then build() copies the collected
 * title, description, icons and click actions into a RemoteViews and wraps it in a
 * NotificationCompat notification. On Android O and later, build() also registers a low-importance
 * channel before creating the builder. The setters may be called in any order, but only values set
 * before build() take effect. The builder can be built more than once.
 */
package com.zenvitec.adhours.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.zenvitec.adhours.R;

public class BuzzNotificationBuilder {
    private Context context;
    private String title;
    private String description;
    /**
     * Both icon ids stay 0 unless their setters are called. build() passes them to the layout
     * unchanged, and logoIcon also becomes the small icon.
     */
    private int logoIcon;
    private int navigationIcon;
    private PendingIntent navigationClickAction;
    private PendingIntent contentClickAction;

    /**
     * Title and description start as empty strings and the click actions start as null, so build()
     * works even when only some setters are used.
     */
    public BuzzNotificationBuilder(Context context) {
        this.context = context;
        this.title = "";
        this.description = "";

        this.contentClickAction = null;
        this.navigationClickAction = null;
    }

    public BuzzNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BuzzNotificationBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public BuzzNotificationBuilder setLogoIcon(int logoIcon) {
        this.logoIcon = logoIcon;
        return this;
    }

    public BuzzNotificationBuilder setNavigationIcon(int navigationIcon) {
        this.navigationIcon = navigationIcon;
        return this;
    }

    public BuzzNotificationBuilder setNavigationClickAction(PendingIntent pendingIntent) {
        this.navigationClickAction = pendingIntent;
        return this;
    }

    public BuzzNotificationBuilder setContentClickAction(PendingIntent pendingIntent) {
        this.contentClickAction = pendingIntent;
        return this;
    }

    public Notification build() {
        // The layout ids used below must exist in notification_view; they are filled from the
        // current field values on each call.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
        contentView.setTextViewText(R.id.notification_title, title);
        contentView.setTextViewText(R.id.notification_description, description);

        contentView.setImageViewResource(R.id.logo_icon, logoIcon);
        contentView.setImageViewResource(R.id.navigation_icon, navigationIcon);
        // A click handler is attached to the navigation icon only when one was supplied; otherwise
        // taps on it fall through to the content action, if any.
        if (navigationClickAction != null) {
            contentView.setOnClickPendingIntent(R.id.navigation_icon, navigationClickAction);
        }

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = context.getString(R.string.app_name);
            String description = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            // The app name string serves as both the channel id and its visible name, so a
            // different app name, such as another translation, produces a different channel.
            // Re-creating an existing channel on every build only refreshes its name and
            // description and leaves the importance the user sees unchanged.
            NotificationChannel mChannel = new NotificationChannel(name.toString(), name, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(false);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);

            // Get a Notification Builder
            builder = new NotificationCompat.Builder(context, name.toString());
        } else {
            // Before O there are no channels, so the priority set on the builder controls
            // presentation instead.
            builder = new NotificationCompat.Builder(context).setPriority(Notification.PRIORITY_DEFAULT);
        }

        // Build the notification.
        builder.setAutoCancel(false)
                .setContent(contentView)
                .setSmallIcon(logoIcon);

        // Without a content intent, tapping the notification body does nothing.
        if (contentClickAction != null) {
            builder.setContentIntent(contentClickAction);
        }
        Notification notification = builder.build();
        return notification;
    }
}

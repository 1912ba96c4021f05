package com.zenvitec.buzzad.benefit.presentation.notification;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvitec.buzzad.benefit.core.models.Notification;

/**
 * Shows one fetched notification. Implementations are built by reflection, so they need a public
 * no-argument constructor.
 */
public interface NotificationUpdater {
    void update(Context context, Notification notification, NotificationConfig config, Bitmap icon);
}

/*
 * Builds the VIEW intent a notification opens: the notification's link becomes the data URI, and
 * each config extra is copied in. If an activity in this app's own package can handle the intent,
 * the intent is pinned to it. Otherwise the intent stays implicit.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zenvitec.buzzad.benefit.core.models.Notification;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NotificationIntentBuilder {
    public Intent build(Context context, Notification notification, Map<String, Serializable> extras) {
        String link = notification.getLink();
        // With no link there is no intent, and DefaultNotificationUpdater then posts the
        // notification without a tap action.
        if (link == null) {
            return null;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));

        if (extras != null) {
            for(String key: extras.keySet()) {
                intent.putExtra(key, extras.get(key));
            }
        }

        ComponentName componentName = findActivityComponent(context, intent);
        if (componentName != null) {
            intent.setComponent(componentName);
        }

        return intent;
    }

    private ComponentName findActivityComponent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, which are the
        // ones an implicit start could launch.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo: resolveInfoList) {
            if (resolveInfo.activityInfo == null) {
                continue;
            }

            String packageName = resolveInfo.activityInfo.packageName;
            // The first activity from this app's package wins, in the order the package manager
            // returns them.
            if (packageName != null && packageName.equals(context.getPackageName())) {
                return new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            }
        }

        return null;
    }
}

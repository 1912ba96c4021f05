/*
 * Gson target for the notifications reply; only its "notifications" array is read.
 */
package com.zenvitec.buzzad.benefit.core.notification;

import com.zenvitec.buzzad.benefit.core.models.Notification;
import com.google.gson.annotations.SerializedName;

import java.util.Collection;

class NotificationsResponse {

    @SerializedName("notifications")
    Collection<Notification> notifications;

}

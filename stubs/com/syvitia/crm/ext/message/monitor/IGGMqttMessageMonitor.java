package com.syvitia.crm.ext.message.monitor;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the CRM library's MQTT message monitor (its broker can't be had here). start
 * subscribes a user's messages: it keeps the user id and the notification that shows them, and
 * logs both. Messages arrive as the broadcast that IGGMqttMessageNotification receives.
 */
public class IGGMqttMessageMonitor {
    private static String userId;
    private static Class<? extends IGGMqttMessageNotification> notification;

    public static void start(Context context, String user, Class<? extends IGGMqttMessageNotification> shownBy) {
        Log.d("IGGMqttMessageMonitor", "start for " + user + ", shown by " + shownBy.getName());
        userId = user;
        notification = shownBy;
    }

    public static String getUserId() {
        return userId;
    }

    public static Class<? extends IGGMqttMessageNotification> getNotification() {
        return notification;
    }
}

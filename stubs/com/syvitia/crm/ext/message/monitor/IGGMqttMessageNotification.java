package com.syvitia.crm.ext.message.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the CRM library's MQTT message notification base: a receiver of the broadcast the
 * library's MQTT client sends for each arrived message. It hands the payload, with the app's
 * launch activity, to the subclass's a(...).
 */
public abstract class IGGMqttMessageNotification extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "com.syvitia.crm.mqtt.MESSAGE_ARRIVED";
    public static final String EXTRA_PAYLOAD = "payload";

    protected abstract String notificationTitle(Context context);

    protected abstract int notificationIcon(Context context);

    protected abstract void a(Context context, String payload, Class<?> launchActivity);

    @Override
    public void onReceive(Context context, Intent intent) {
        Class<?> launchActivity = null;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            launchActivity = launch == null ? null : Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // no launch activity in this process
        }
        a(context, intent.getStringExtra(EXTRA_PAYLOAD), launchActivity);
    }
}
